/*
 * Shows live statistics for one fight at a time from a program's fight card, inside a player
 * control bar. setProgram hands the program to the shared FightCardDataManager under a
 * per-instance key, and the manager answers through the passive listener, which copies the cards
 * into the local list and selects one. The selected index drives the fighter names and images, the
 * stats list, the two arrow buttons and one dot per card. show and hide resume and pause the
 * manager's refresh for this key, and the shown flag lets a callback that arrives while hidden
 * pause it again.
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

public class PlayerLiveStatsView extends CommonControlBar
{

    private NLImageView leftImage;
    private NLImageView rightImage;
    private TextView leftName;
    private TextView rightName;
    private TextView vsText;
    private FightCardLiveStatsView fightCardLiveStatsView;
    private LoadingViewHelper loadingHelper;
    private ViewGroup circleContainer;
    private View leftButton;
    private View rightButton;

    private FightCardDataManager dataManager;
    /**
     * Local copy of the cards from the latest callback; currentIndex points into it, and it is
     * cleared and refilled in place rather than replaced.
     */
    private final List<FightCard> fightCards = new ArrayList<>();
    private int currentIndex;
    private PlayerLiveStatsListener listener;
    /**
     * Computed once from hashCode() at construction and reused for every register, unregister,
     * update and refresh call, so all of them address the same entry in the manager.
     */
    private final String viewKey;
    /**
     * True between show and hide; both passive callbacks read it to decide whether to pause
     * refresh again.
     */
    private boolean shown;

    public PlayerLiveStatsView(final Context context)
    {
        super(context);
        this.viewKey = String.valueOf(this.hashCode());
        init();
    }

    public PlayerLiveStatsView(final Context context, final AttributeSet attrs)
    {
        super(context, attrs);
        this.viewKey = String.valueOf(this.hashCode());
        init();
    }

    @SuppressWarnings("ConstantConditions")
    private void init()
    {
        LayoutInflater.from(getContext()).inflate(R.layout.comp_player_live_stats_view, this, true);
        dataManager = FightCardDataManager.getInstance();
        // passiveListener and clickListener are already assigned here because instance field
        // initializers run right after the super constructor, before init is called.
        // onAttachedToWindow registers again under the same key.
        dataManager.registerPassiveView(viewKey, passiveListener);
        ViewUtil.setTextById(this, R.id.player_title_text, "nl.p.video.livestatstitle");
        ViewUtil.setOnClickById(this, R.id.player_close, clickListener);
        fightCardLiveStatsView = (FightCardLiveStatsView) findViewById(R.id.player_live_fight_card_view);
        loadingHelper = new LoadingViewHelper(this, R.id.player_live_fight_card_main_container);
        leftButton = findViewById(R.id.player_live_fight_card_tab_btn_left);
        ViewUtil.setOnClickById(this, R.id.player_live_fight_card_tab_btn_left, clickListener);
        rightButton = findViewById(R.id.player_live_fight_card_tab_btn_right);
        ViewUtil.setOnClickById(this, R.id.player_live_fight_card_tab_btn_right, clickListener);
        circleContainer = (ViewGroup) findViewById(R.id.player_live_fight_card_tabs_circle_container);
        leftName = (TextView) findViewById(R.id.left_name);
        rightName = (TextView) findViewById(R.id.right_name);
        vsText = (TextView) findViewById(R.id.vs);
        rightImage = (NLImageView) findViewById(R.id.right_image);
        leftImage = (NLImageView) findViewById(R.id.left_image);
    }

    public void setLiveStatsListener(final PlayerLiveStatsListener listener)
    {
        this.listener = listener;
    }

    public void close()
    {
        hide(false);
        if (listener != null) {
            listener.onClose();
        }
    }

    private void setFightCard(final List<FightCard> fightCards)
    {
        // A null or empty list returns without touching the display, so the previous fight's
        // names, images and dots stay on screen.
        if (fightCards == null || fightCards.isEmpty()) {
            return;
        }
        boolean isFind = false;
        // Picks the first card whose state equals "1", otherwise index 0; for example states 0, 0,
        // 1, 1 select index 2.
        for (int i = 0; i < fightCards.size(); i++) {
            if (fightCards.get(i).getState().equals("1")) {
                isFind = true;
                selectFightCard(i);
                break;
            }
        }
        if (!isFind) {
            selectFightCard(0);
        }
        updateTabs();
    }

    private void selectFightCard(final int index)
    {
        // Out-of-range indexes are ignored, which is what stops the arrows at either end: a left
        // click at index 0 asks for -1, a right click at the last index asks for size, and both
        // return here unchanged.
        if (index < 0 || index > fightCards.size() - 1) {
            return;
        }
        // Stored before updateTabs because the arrow and dot state is read from currentIndex.
        currentIndex = index;
        updateTabs();
        leftName.setText(fightCards.get(index).getRedLastName());
        rightName.setText(fightCards.get(index).getBlueLastName());
        ViewUtil.setLocalizedText(vsText, "nl.p.event.vs");
        fightCardLiveStatsView.populate(fightCards.get(index), R.layout.item_player_fight_card_live);
        // The boolean picks the side; the URL for true goes to the left image and the one for
        // false to the right.
        String leftImageUrl = AssistUtil.getFighterImageUrl(fightCards.get(index), true);
        String rightImageUrl = AssistUtil.getFighterImageUrl(fightCards.get(index), false);
        if (leftImage != null) {
            leftImage.loadImage(leftImageUrl);
        }
        if (rightImage != null) {
            rightImage.loadImage(rightImageUrl);
        }
    }

    private final OnClickListener clickListener = new OnClickListener()
    {
        @Override
        public void onClick(final View v)
        {
            // Arrow clicks step the index by one and rely on selectFightCard's range check at the
            // ends.
            switch (v.getId()) {
                case R.id.player_live_fight_card_tab_btn_left:
                    selectFightCard(currentIndex - 1);
                    break;
                case R.id.player_live_fight_card_tab_btn_right:
                    selectFightCard(currentIndex + 1);
                    break;
                case R.id.player_close:
                    close();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Enables each arrow unless the index sits at that end, then redraws the dots. With one card
     * both arrows are disabled, since index 0 is also the last; with three cards at index 1 both
     * are enabled and the dots read off, on, off.
     */
    private void updateTabs()
    {
        if (currentIndex == 0) {
            leftButton.setEnabled(false);
        }
        else {
            leftButton.setEnabled(true);
        }
        if (currentIndex == fightCards.size() - 1) {
            rightButton.setEnabled(false);
        }
        else {
            rightButton.setEnabled(true);
        }
        // Removing every dot first keeps the count equal to the current list size after a refresh
        // adds or drops cards.
        circleContainer.removeAllViews();
        for (int i = 0; i < fightCards.size(); i++) {
            addTabCircle(currentIndex == i);
        }
    }

    private void addTabCircle(final boolean checked)
    {
        // Inflated with attachToRoot false so the container's layout params apply, and added
        // explicitly below.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.item_circle, circleContainer, false);
        ImageView image = (ImageView) view.findViewById(R.id.image);
        if (checked) {
            image.setImageDrawable(getResources().getDrawable(R.drawable.detail_event_live_circle_w));
        }
        else {
            image.setImageDrawable(getResources().getDrawable(R.drawable.detail_event_live_circle_dn));
        }
        circleContainer.addView(view);
    }

    public void setProgram(final NLSProgram program)
    {
        // The loading indicator is shown only when the manager returns true; either passive
        // callback hides it again.
        if (dataManager.updateProgram(viewKey, program)) {
            loadingHelper.showLoading();
        }
    }

    public interface PlayerLiveStatsListener
    {
        void onClose();
    }

    @Override
    public void show(final boolean anim)
    {
        super.show(anim);
        shown = true;
        dataManager.resumeRefresh(viewKey);
    }

    @Override
    public void hide(final boolean anim)
    {
        // close() comes through here as well, so closing also pauses refresh for this key.
        super.hide(anim);
        shown = false;
        dataManager.pauseRefresh(viewKey);
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        dataManager.registerPassiveView(viewKey, passiveListener);
    }

    @Override
    protected void onDetachedFromWindow()
    {
        // Unregisters before the superclass detach; a later re-attach registers again under the
        // same key.
        dataManager.unregisterPassiveView(viewKey);
        super.onDetachedFromWindow();
    }

    // Receives fight card updates from the data manager.
    private final FightCardPassiveView passiveListener = new FightCardPassiveView()
    {
        @Override
        public void showFightCards(final NLSProgram program, final ArrayList<FightCard> cards, final boolean extended)
        {
            loadingHelper.hideLoading();
            // A null card list leaves the local list empty, and setFightCard then returns without
            // changing the display.
            fightCards.clear();
            if (cards != null) {
                fightCards.addAll(cards);
            }
            setFightCard(fightCards);
            // While hidden, refresh is paused again right after data arrives, so only a shown view
            // keeps refreshing.
            if (!shown) {
                dataManager.pauseRefresh(viewKey);
            }
        }

        @Override
        public void showProgramFlags(final NLSProgram program, final boolean cardDetails, final boolean isLive)
        {
            // Ends loading and applies the same hidden check, but leaves the card list and
            // selection untouched.
            loadingHelper.hideLoading();
            if (!shown) {
                dataManager.pauseRefresh(viewKey);
            }
        }
    };
}
