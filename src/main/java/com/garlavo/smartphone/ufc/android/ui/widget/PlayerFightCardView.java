/*
 * Shows the player's fight card panel, an expandable list of programs and their fights filled from
 * the shared FightCardDataManager. The view registers a passive view under a key taken from its
 * hash code; loadPrograms passes the programs that have fight cards to the manager, and the
 * passive view's callbacks later fill the adapter and switch the loading area to content, error or
 * empty. Refresh is resumed when the panel opens and paused when it closes, and also when data
 * arrives while it is hidden. setCurrentRound maps a player position to the round to highlight,
 * using start times for on-demand programs and the live state flag for live ones.
 */
package com.garlavo.smartphone.ufc.android.ui.widget;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.h6ah4i.android.widget.advrecyclerview.animator.GeneralItemAnimator;
import com.h6ah4i.android.widget.advrecyclerview.animator.RefactoredDefaultItemAnimator;
import com.h6ah4i.android.widget.advrecyclerview.expandable.RecyclerViewExpandableItemManager;
import com.h6ah4i.android.widget.advrecyclerview.expandable.UFCRecyclerViewExpandableItemManager;
import com.garlavo.engine.application.manager.ConfigurationManager;
import com.garlavo.media.control.impl.CommonControlBar;
import com.garlavo.services.bean.NLSProgram;
import com.garlavo.smartphone.ufc.android.R;
import com.garlavo.smartphone.ufc.android.application.manager.FightCardDataManager;
import com.garlavo.smartphone.ufc.android.bean.FightCard;
import com.garlavo.smartphone.ufc.android.ui.passiveview.FightCardPassiveView;
import com.garlavo.smartphone.ufc.android.ui.widget.adapter.PlayerProgramAdapter;
import com.garlavo.smartphone.ufc.android.util.ProgramUtil;
import com.garlavo.toolkit.util.ParseUtil;

import java.util.ArrayList;
import java.util.List;

public class PlayerFightCardView extends CommonControlBar {

    private PlayerFightCardViewListener listener;
    /**
     * Created in setupAdapter. It wraps programAdapter, and initViews attaches it to the list.
     */
    private RecyclerViewExpandableItemManager expandableManager;

    public PlayerFightCardView(Context context) {
        super(context);
        this.initViews();
    }

    public PlayerFightCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initViews();
    }

    private RecyclerView.Adapter setupAdapter(RecyclerView recyclerView) {
        expandableManager = new UFCRecyclerViewExpandableItemManager(null);
        programAdapter = new PlayerProgramAdapter(getContext(), expandableManager);
        // The list is given this wrapped adapter, while programAdapter keeps the programs, fights
        // and selected child.
        RecyclerView.Adapter adapter = expandableManager.createWrappedAdapter(programAdapter);

        GeneralItemAnimator animator = new RefactoredDefaultItemAnimator();
        // With change animations off, the notifyDataSetChanged calls made when the highlighted
        // round changes redraw the rows without animating them.
        animator.setSupportsChangeAnimations(false);
        recyclerView.setItemAnimator(animator);
        recyclerView.setHasFixedSize(false);
        return adapter;
    }

    private PlayerProgramAdapter programAdapter;

    private RecyclerView recyclerView;

    private NLSProgram program;

    /**
     * True while the panel is open. The passive view callbacks read it to pause refresh for a
     * hidden panel.
     */
    private boolean panelVisible;

    /**
     * True while passiveView is registered with the manager. It keeps onAttachedToWindow from
     * registering a second time after initViews has already done so.
     */
    private boolean registered;

    private TextView titleView;
    private View closeButton;

    private LoadingViewHelper loadingHelper;

    private FightCardDataManager dataManager;

    private void initViews() {
        LayoutInflater.from(this.getContext())
                .inflate(com.garlavo.smartphone.ufc.android.R.layout.comp_player_fight_card_view, this, true);

        // key and passiveView are final fields with initializers, which Java runs before the
        // constructor body, so both are set here even though they are declared further down.
        dataManager = FightCardDataManager.getInstance();
        // onDetachedFromWindow removes this registration and onAttachedToWindow adds it back.
        dataManager.registerPassiveView(key, passiveView);
        registered = true;


        titleView = findViewById(R.id.player_title_text);
        titleView.setText(ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.p.video.fightcard"));
        closeButton = findViewById(R.id.player_close);
        closeButton.setOnClickListener(closeClickListener);
        recyclerView = findViewById(R.id.list);
        adapter = setupAdapter(recyclerView);
        recyclerView.setAdapter(adapter);
        // The manager is attached after the wrapped adapter has been set on the list.
        expandableManager.attachRecyclerView(recyclerView);

        loadingHelper = new LoadingViewHelper(this, R.id.player_fight_card_layout);
    }

    private RecyclerView.Adapter adapter;

    public void setFightCardPanelListener(PlayerFightCardViewListener l) {
        this.listener = l;
    }

    public void loadPrograms(final NLSProgram selectedProgram, List<NLSProgram> programs) {
        this.program = selectedProgram;
        programAdapter.setPrograms(selectedProgram, programs);
        // The listener is handed to the adapter here, so setFightCardPanelListener must be called
        // before loadPrograms for fight selections to reach it.
        programAdapter.setListener(listener);

        if (programs != null && programs.size() > 0) {
            List<NLSProgram> fightCardPrograms = new ArrayList<>();
            for (NLSProgram program : programs) {
                if (ProgramUtil.hasFightCard(program)) {
                    fightCardPrograms.add(program);
                }
            }

            // Example: of five programs, two have fight cards, so only those two go to the
            // manager. If it returns true, loading stays on screen until a passive view callback
            // arrives; if no program qualifies, or it returns false, content is shown at once.
            if (fightCardPrograms.isEmpty() || !dataManager.updatePrograms(key, fightCardPrograms, true)) {
                loadingHelper.showContent();
            } else {
                loadingHelper.showLoading();
            }
        } else {
            // A null or empty program list goes straight to the empty state.
            loadingHelper.showEmpty();
        }
    }

    public void setCurrentRound(long position) {
        // Returns until loadPrograms has stored a selected program.
        if (program == null) {
            return;
        }
        // Example: position 120000 plus a streamOffset of 5000 gives baseTime 125000, which is
        // compared with the rounds' start positions.
        long baseTime = position + ParseUtil
                .parseLong(ConfigurationManager.NLConfigurations.getParam("streamOffset"));

        List<FightCard> rounds = programAdapter.getSelectedFightCards();
        if (rounds == null || rounds.isEmpty()) {
            return;
        }

        if (!program.isLive()) {
            // VOD
            if (selectRoundAtTime(rounds, baseTime)) {
                return;
            }
        } else {
            // Live
            if (selectLiveRound(rounds)) {
                return;
            }
        }
        // No round matched, so -1 clears the highlight.
        setCurrentRoundNum(-1);
    }

    private boolean selectLiveRound(List<FightCard> rounds) {
        for (int i = 0; i < rounds.size(); i++) {
            FightCard round = rounds.get(i);
            // Picks the first round whose state is "1"; TextUtils.equals also accepts a null
            // state.
            if (round != null && TextUtils.equals(round.getState(), "1")) {
                setCurrentRoundNum(i);
                return true;
            }
        }
        return false;
    }

    /**
     * Example: with start positions 100000, 130000 and 160000, a baseTime of 125000 falls in the
     * first gap and selects round 0, and 170000 selects the last round.
     */
    private boolean selectRoundAtTime(List<FightCard> rounds, long baseTime) {
        for (int i = 0; i < rounds.size(); i++) {
            FightCard round = rounds.get(i);
            Long roundTime = round == null ? null : round.getStartPosition(program.getBeginDateTimeGMT());

            // The last round has no upper bound, so it is selected whenever baseTime is at or past
            // its start.
            if (i >= rounds.size() - 1) {
                if (roundTime != null && baseTime >= roundTime) {
                    setCurrentRoundNum(i);
                    return true;
                }

            } else {
                FightCard nextRound = rounds.get(i + 1);
                Long nextRoundTime = nextRound == null ? null
                        : nextRound.getStartPosition(program.getBeginDateTimeGMT());

                // Half-open range [roundTime, nextRoundTime); a pair where either start time is
                // null is skipped.
                if (roundTime != null && nextRoundTime != null
                        && baseTime >= roundTime && baseTime < nextRoundTime) {
                    setCurrentRoundNum(i);
                    return true;
                }
            }
        }
        return false;
    }

    private void setCurrentRoundNum(int roundNum) {
        // The adapter is changed and rebound only when the round differs, so repeated calls with
        // the same result do not redraw the list.
        if (programAdapter != null && programAdapter.getSelectedChild() != roundNum) {
            programAdapter.setSelectedChild(roundNum);
            programAdapter.notifyDataSetChanged();
        }
    }

    public void close() {
        // The closePanel override below pauses refresh before the listener hears onPanelClosed.
        closePanel(false);
        if (listener != null) {
            listener.onPanelClosed();
        }
    }

    private final View.OnClickListener closeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only the close button uses this listener.
            switch (v.getId()) {
                case R.id.player_close:
                    close();
                    break;
            }
        }
    };

    // Identifies this view to the shared FightCardDataManager
    private final String key = String.valueOf(this.hashCode());

    /**
     * Callbacks from FightCardDataManager for this view's key.
     */
    private final FightCardPassiveView passiveView = new FightCardPassiveView() {

        @Override
        public void showFightCards(final NLSProgram nlsProgram, final ArrayList<FightCard> fightCards,
                      boolean emptyFromCache) {
            // Content replaces the loading state first; the fights are then stored under the
            // program's id.
            loadingHelper.showContent();
            if (nlsProgram != null) {
                programAdapter.setFightCards(nlsProgram.getId(), fightCards);
            }

            // When the panel is hidden, refresh is paused after each delivery, so a closed panel
            // stops asking for updates.
            if (!panelVisible) {
                dataManager.pauseRefresh(key);
            }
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
            if (!panelVisible) {
                dataManager.pauseRefresh(key);
            }
        }
    };


    @Override
    public void openPanel(boolean bByTouchEvent) {
        super.openPanel(bByTouchEvent);
        // The base class opens the panel first; then the flag is set and this key's refresh is
        // resumed.
        panelVisible = true;
        dataManager.resumeRefresh(key);
    }

    @Override
    public void closePanel(boolean bByTouchEvent) {
        // Also reached from close(), so every close pauses refresh for this key.
        super.closePanel(bByTouchEvent);
        panelVisible = false;
        dataManager.pauseRefresh(key);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Skips the first attach, because initViews has already registered.
        if (!registered) {
            dataManager.registerPassiveView(key, passiveView);
            registered = true;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregisters before the base detach; the next attach registers again because registered
        // is now false.
        dataManager.unregisterPassiveView(key);
        registered = false;
        super.onDetachedFromWindow();
    }

    public interface PlayerFightCardViewListener {

        void onPanelClosed();

        void onFightCardSelected(NLSProgram program, FightCard fightCard);
    }
}
