/*
 * Shows the live scoring panel for one program: the two fighters of the chosen fight with their
 * names and images, arrow buttons and dots to page through the card, and a FanScoreComposite for
 * the scores. Data arrives through a passive view registered with the shared FightCardDataManager
 * under a key taken from the view's hash code. setProgram asks the manager for that program's
 * fight cards, and the callback copies them into fightCards and shows the live fight, or the first
 * one. currentIndex is the single position shared by the arrows, the dots and the fight on screen.
 * Opening the panel resumes refresh; closing or detaching it pauses refresh and stops the fan
 * score component.
 */
package com.garlavo.smartphone.ufc.android.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garlavo.app.core.ui.widget.NLImageView;
import com.garlavo.media.control.impl.CommonControlBar;
import com.garlavo.services.bean.NLSProgram;
import com.garlavo.smartphone.ufc.android.R;
import com.garlavo.smartphone.ufc.android.application.manager.FightCardDataManager;
import com.garlavo.smartphone.ufc.android.bean.FightCard;
import com.garlavo.smartphone.ufc.android.ui.passiveview.FightCardPassiveView;
import com.garlavo.smartphone.ufc.android.util.AssistUtil;
import com.garlavo.smartphone.ufc.android.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

public class PlayerLiveScoringView extends CommonControlBar {
    private View leftTabButton;

    private View rightTabButton;

    private TextView leftNameView;
    private TextView rightNameView;

    private TextView vsView;

    private NLImageView leftImage;
    private NLImageView rightImage;

    /**
     * Position in fightCards of the fight on screen; the arrows move it one step at a time.
     */
    private int currentIndex;

    private ViewGroup tabsContainer;

    /**
     * Created in initViews and given the current program and fight; it is stopped whenever the
     * panel closes or the view detaches.
     */
    private FanScoreComposite fanScore;


    /**
     * Null until setProgram; the passive view ignores fight card deliveries until it is set.
     */
    private NLSProgram program;

    private LoadingViewHelper loadingHelper;

    private FightCardDataManager dataManager;

    public PlayerLiveScoringView(Context context) {
        super(context);
        this.initViews(context);
    }

    public PlayerLiveScoringView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initViews(context);
        // Only the constructor that takes attributes starts in the loading state.
        loadingHelper.showLoading();
    }

    private void initViews(Context context) {
        View mainRootLayout = LayoutInflater.from(this
                .getContext())
                .inflate(R.layout.comp_player_live_score_view, this, true);
        fanScore = new FanScoreComposite(mainRootLayout,context,true);


        dataManager = FightCardDataManager.getInstance();
        if (dataManager != null) {
            // Registers under key; onAttachedToWindow registers again under the same key.
            dataManager.registerPassiveView(key, passiveView);
        }

        ViewUtil.setTextById(this, R.id.player_title_text, "nl.p.video.livescoringtitle");


        ViewUtil.setOnClickById(this, R.id.player_close, clickListener);
        loadingHelper = new LoadingViewHelper(this, R.id.player_live_fight_card_main_container);
        leftTabButton = findViewById(R.id.player_live_fight_card_tab_btn_left);
        ViewUtil.setOnClickById(this, R.id.player_live_fight_card_tab_btn_left, clickListener);
        rightTabButton = findViewById(R.id.player_live_fight_card_tab_btn_right);
        ViewUtil.setOnClickById(this, R.id.player_live_fight_card_tab_btn_right, clickListener);
        tabsContainer = (ViewGroup) findViewById(R.id.player_live_fight_card_tabs_circle_container);

        leftNameView = (TextView) findViewById(R.id.left_name);
        rightNameView = (TextView) findViewById(R.id.right_name);
        vsView = (TextView) findViewById(R.id.vs);

        rightImage = (NLImageView) findViewById(R.id.right_image);
        leftImage = (NLImageView) findViewById(R.id.left_image);

        ViewUtil.setLocalizedText((TextView) findViewById(R.id
                .fight_card_item_live_left_aud), "nl.p.event.aud");
        ViewUtil.setLocalizedText((TextView) findViewById(R.id
                .fight_card_item_live_left_you), "nl.p.event.you");
        ViewUtil.setLocalizedText((TextView) findViewById(R.id
                        .fight_card_item_live_center_round),
                "nl.p.event.round.aka");

        ViewUtil.setLocalizedText((TextView) findViewById(R.id
                .fight_card_item_live_right_aud), "nl.p.event.aud");
        ViewUtil.setLocalizedText((TextView) findViewById(R.id
                .fight_card_item_live_right_you), "nl.p.event.you");


    }

    /**
     * The view's own copy of the fight cards, cleared and refilled by each delivery; showFightAt
     * and updateControls index into it.
     */
    private final List<FightCard> fightCards = new ArrayList<>();

    public void setFightCard(List<FightCard> events) {
        // A null or empty list leaves the fight on screen unchanged.
        if (events == null || events.isEmpty()) {
            return;
        }
        // Show the fight in progress, or the first one if none is live
        boolean selected = false;
        for (int i = 0; i < events.size(); i++) {
            if (events.get(i).getState().equals("1")) {
                selected = true;
                // showFightAt reads the fightCards field rather than events, so the index found
                // here is only right when events is that list, as it is when the passive view
                // calls this method.
                showFightAt(i);
                break;
            }
        }
        if (!selected) {
            showFightAt(0);
        }
        updateControls();
    }

    private void showFightAt(int index) {
        // Out-of-range indexes are ignored. Example: with four fights at index 3, the right arrow
        // asks for 4 and nothing changes; the same holds for -1 from the left arrow at index 0.
        if (index < 0 || index > fightCards.size() - 1) {
            return;
        }

        currentIndex = index;
        updateControls();

        // The red corner goes on the left and the blue corner on the right; the image lookup below
        // uses true for the left side.
        ViewUtil.setUpperCaseText(leftNameView, fightCards.get(index).getRedLastName());

        ViewUtil.setUpperCaseText(rightNameView, fightCards.get(index).getBlueLastName());

        ViewUtil.setLocalizedText(vsView, "nl.p.event.vs");

        String leftImageURL = AssistUtil.getFighterImageUrl(fightCards.get(index), true);
        String rightImageURL = AssistUtil.getFighterImageUrl(fightCards.get(index), false);

        if (leftImage != null) {
            leftImage.loadImage(leftImageURL);
        }

        if (rightImage != null) {
            rightImage.loadImage(rightImageURL);
        }


        if(fanScore != null)
        {
            // The fan score component gets the current fight along with the whole card.
            fanScore.bindFightCard(fightCards.get(currentIndex),fightCards);
        }

    }


    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.player_live_fight_card_tab_btn_left:
                    // Steps one fight back or forward; showFightAt does the bounds check.
                    showFightAt(currentIndex - 1);
                    break;
                case R.id.player_live_fight_card_tab_btn_right:
                    showFightAt(currentIndex + 1);
                    break;
                case R.id.player_close:
                    // onPanelClosed, further down, handles pausing refresh and stopping the fan
                    // score component.
                    closePanel(true);
                    break;
            }
        }
    };

    private void updateControls() {

        // Example: with three fights at index 1, both arrows are enabled and the dots read empty,
        // filled, empty.
        if (currentIndex == 0) {
            leftTabButton.setEnabled(false);
        } else {
            leftTabButton.setEnabled(true);
        }

        if (currentIndex == fightCards.size() - 1) {
            rightTabButton.setEnabled(false);
        } else {
            rightTabButton.setEnabled(true);
        }

        // The dots are rebuilt from scratch on each call, one per fight, with only the current one
        // filled.
        tabsContainer.removeAllViews();
        for (int i = 0; i < fightCards.size(); i++) {
            addCircleIndicator(currentIndex == i);
        }
    }

    private void addCircleIndicator(boolean filled) {
        // Inflated with attachToRoot false and then added explicitly with addView below.
        View circleView = LayoutInflater.from(getContext()).inflate(
                R.layout.item_circle, tabsContainer, false);

        ImageView imageView = (ImageView) circleView.findViewById(R.id.image);

        if (filled) {
            imageView.setImageDrawable(getResources().getDrawable(R.drawable.detail_event_live_circle_w));
        } else {
            imageView.setImageDrawable(getResources().getDrawable(R.drawable.detail_event_live_circle_dn));
        }

        tabsContainer.addView(circleView);
    }

    /**
     * True while the panel is open; the passive view reads it to pause refresh when the panel is
     * hidden.
     */
    private boolean panelShown;


    public void setProgram(NLSProgram program) {
        this.program = program;
        if (dataManager != null) {
            // True from the manager means a load is under way, so loading stays on screen until
            // the passive view is called.
            if (dataManager.updateProgram(key, program)) {
                loadingHelper.showLoading();
            }
        }

        if(fanScore != null)
        {
            fanScore.setProgram(program);
        }

    }

    @Override
    public void openPanel(boolean bByTouchEvent) {
        super.openPanel(bByTouchEvent);
        panelShown = true;
        if (dataManager != null) {
            dataManager.resumeRefresh(key);
        }

        // The fight is shown again on open only when there is no fan score component.
        if(fanScore == null)
        {
            showFightAt(currentIndex);
        }

    }

    @Override
    protected void onPanelClosed(boolean bByTouchEvent) {
        // Cleanup runs in onPanelClosed, so it happens however the panel is closed.
        super.onPanelClosed(bByTouchEvent);
        panelShown = false;
        if (dataManager != null) {
            dataManager.pauseRefresh(key);
        }

        if(fanScore != null)
        {
            // Live scores are refreshed once before the component is stopped.
            fanScore.refreshLiveScores();
            fanScore.stop();
        }
    }


    /**
     * Built from this view's hash code. The same key is used to register, update, pause, resume
     * and unregister with the manager.
     */
    private final String key = String.valueOf(this.hashCode());

    private final FightCardPassiveView passiveView = new FightCardPassiveView() {

        @Override
        public void showFightCards(final NLSProgram nlsProgram, final ArrayList<FightCard> fightCards,
                      boolean emptyFromCache) {
            // Deliveries that arrive before setProgram are dropped, and the loading state stays.
            if (PlayerLiveScoringView.this.program == null) {
                return;
            }
            loadingHelper.showContent();
            // Clearing and then copying makes the view's list match the latest delivery; a null
            // delivery leaves it empty, and setFightCard then returns without changing the screen.
            PlayerLiveScoringView.this.fightCards.clear();
            if (fightCards != null) {
                PlayerLiveScoringView.this.fightCards.addAll(fightCards);
            }

            // While the panel is hidden, refresh is paused after the delivery and the fan score
            // component is resumed.
            if (!panelShown && dataManager != null) {
                dataManager.pauseRefresh(key);
                if(fanScore != null)
                {
                    fanScore.resume();
                }
            }
            setFightCard(PlayerLiveScoringView.this.fightCards);
        }

        @Override
        public void showProgramFlags(NLSProgram nlsProgram, boolean loading, boolean emptyFromCache) {
            // When emptyFromCache is true the current state stays; otherwise the loading flag
            // chooses the error state and its absence chooses the empty state.
            if (!emptyFromCache) {
                if (loading) {
                    loadingHelper.showError();
                } else {
                    loadingHelper.showEmpty();
                }
            }
            if (!panelShown && dataManager != null) {
                dataManager.pauseRefresh(key);
                if(fanScore != null)
                {
                    fanScore.resume();
                }
            }
        }
    };

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (dataManager != null) {
            // Registers again on every attach, since onDetachedFromWindow unregisters this key.
            dataManager.registerPassiveView(key, passiveView);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregisters and stops the fan score component before the base class detaches.
        dataManager.unregisterPassiveView(key);
        if(fanScore != null)
        {
            fanScore.refreshLiveScores();
            fanScore.stop();
        }
        super.onDetachedFromWindow();
    }

    /**
     * Callbacks for reset and dismiss, plus two methods that return the blue and red totals as
     * ints.
     */
    public interface PlayerLiveScoreListener {
        void onReset();

        void onDismissed();

        int updateBlueTotal();

        int updateRedTotal();
    }
}
