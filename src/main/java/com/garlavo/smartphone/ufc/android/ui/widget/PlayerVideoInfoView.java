/*
 * Hosts four player side panels, fight card, customize, live stats and live scoring, and switches
 * between them. Each panel is looked up once after inflation and may be absent, so most methods
 * null-check it before use. Events flow upward: the panels' listeners call back into this view,
 * which either changes which panel is shown or passes the event on to the
 * PlayerVideoInfoPanelListener set from outside. bindProgram pushes one program to all panels and
 * sets which customize options are enabled, and hiding the container reports onPanelClose.
 */
package com.garlavo.smartphone.ufc.android.ui.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.garlavo.services.bean.NLSProgram;
import com.garlavo.smartphone.ufc.android.R;
import com.garlavo.smartphone.ufc.android.bean.Camera;
import com.garlavo.smartphone.ufc.android.bean.FightCard;
import com.garlavo.smartphone.ufc.android.util.ProgramUtil;

import java.util.List;

/**
 * This view is mainly used in player.
 * It shows different panels when selected.
 */
public class PlayerVideoInfoView extends FrameLayout {

    private PlayerFightCardView fightCardView;
    private PlayerCustomizeView customizeView;
    private PlayerLiveStatsView liveStatsView;
    private PlayerLiveScoringView liveScoringView;
    private PlayerVideoInfoPanelListener infoListener;

    public PlayerVideoInfoView(Context context) {
        super(context);
        initViews();
    }

    public PlayerVideoInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public PlayerVideoInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public PlayerVideoInfoView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    /**
     * Initialization
     */
    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.comp_player_video_info_view, this, true);

        fightCardView = (PlayerFightCardView) findViewById(R.id.m_controller_video_info_fight_card);
        if (fightCardView != null) {
            // The listener fields are already assigned here because instance field initializers
            // run right after the super constructor and before initViews.
            fightCardView.setFightCardPanelListener(fightCardListener);
        }
        customizeView = (PlayerCustomizeView) findViewById(R.id.m_controller_video_info_customize);
        if (customizeView != null) {
            customizeView.setCustomizePanelListener(customizeListener);
        }
        liveStatsView = (PlayerLiveStatsView) findViewById(R.id.m_controller_video_info_live_stats);
        if (liveStatsView != null) {
            liveStatsView.setLiveStatsListener(liveStatsListener);
        }
        // No listener is attached to the live scoring panel, so none of its events are routed
        // through this view.
        liveScoringView = (PlayerLiveScoringView) findViewById(R.id.m_controller_video_live_score_fight_card);

    }

    /**
     * Event will be delivered to the listener. This should be set, if want to change some UI outside of this view.
     */
    public void setVideoInfoListener(PlayerVideoInfoPanelListener listener) {
        infoListener = listener;
    }


    public void resetCameraSelection() {
        if (customizeView != null) {
            customizeView.resetCameraSelection();
        }
    }

    public void setCameras(final List<Camera> camera) {
        if (customizeView != null) {
            customizeView.setCameras(camera);
        }
    }

    public void bindProgram(NLSProgram program, List<NLSProgram> programs) {
        // A null program, or one without a fight card, changes nothing, so every panel keeps
        // whatever it showed before.
        if (program == null || !ProgramUtil.hasFightCard(program)) {
            return;
        }
        if (customizeView != null) {
            // Live scoring is enabled only for live or upcoming programs that support live stats;
            // live stats needs only that support. A finished program with support gets stats but
            // not scoring.
            customizeView.setLiveScoreEnable((program.isLive() || program.isUpcoming()) && !ProgramUtil.isLiveStatsUnsupported(program));
            customizeView.setLiveStatsEnable(!ProgramUtil.isLiveStatsUnsupported(program));
        }
        if (fightCardView != null) {
            fightCardView.loadPrograms(program, programs);
        }
        if (liveStatsView != null) {
            liveStatsView.setProgram(program);
        }
        if (liveScoringView != null) {
            liveScoringView.setProgram(program);
        }
    }

    public Camera getCurrentCamera() {
        // Null when there is no customize panel; otherwise whatever that panel reports.
        return customizeView == null ? null : customizeView.getCurrentCamera();
    }

    public void hidePanels() {
        // Hiding the container first fires onPanelClose through setVisibility; the panels are then
        // hidden without animation.
        setVisibility(GONE);
        if (fightCardView != null) {
            fightCardView.hide(false);
        }
        if (customizeView != null) {
            customizeView.hide(false);
        }
        if (liveStatsView != null) {
            liveStatsView.hide(false);
        }
        if (liveScoringView != null) {
            liveScoringView.hide(false);
        }
    }

    public void showCustomizePanel() {
        // The three other panels are hidden first, and only the chosen one opens with animation.
        setVisibility(VISIBLE);
        hideFightCardPanel();
        hideLiveStatsPanel();
        hideLiveScoringPanel();
        if (customizeView != null) {
            customizeView.show(true);
        }
    }

    public void hideCustomizeOnly() {
        if (customizeView != null) {
            customizeView.hide(false);
        }
    }

    public void showFightCardPanel() {
        setVisibility(VISIBLE);
        hideLiveStatsPanel();
        hideCustomizeOnly();
        hideLiveScoringPanel();
        if (fightCardView != null) {
            fightCardView.show(true);
        }
    }

    public void hideFightCardPanel() {
        if (fightCardView != null) {
            fightCardView.hide(false);
        }
    }

    public void showLiveStatsPanel() {
        setVisibility(VISIBLE);
        // Only the fight card panel is hidden here, so the customize panel that triggers this
        // through onLiveStatsClicked is not closed, and live scoring is left as it is.
        hideFightCardPanel();
        if (liveStatsView != null) {
            liveStatsView.show(true);
        }
    }

    public void showLiveScoringPanel() {
        setVisibility(VISIBLE);
        // As with live stats, only the fight card panel is hidden, so the customize and live stats
        // panels keep their state.
        hideFightCardPanel();
        if (liveScoringView != null) {
            liveScoringView.show(true);
        }
    }

    public void setCurrentRound(long round) {
        fightCardView.setCurrentRound(round);
    }

    public void hideLiveStatsPanel() {
        if (liveStatsView != null) {
            liveStatsView.hide(false);
        }
    }

    public void hideLiveScoringPanel() {
        if (liveScoringView != null) {
            liveScoringView.hide(false);
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Any change to a value other than VISIBLE, INVISIBLE as well as GONE, notifies the
        // listener, and repeat calls while already hidden notify again; the show methods pass
        // VISIBLE and so never notify.
        if (visibility != VISIBLE && infoListener != null) {
            infoListener.onPanelClose();
        }
    }

    public interface PlayerVideoInfoPanelListener {
        void onFightCardSelected(NLSProgram program, FightCard fightCard);

        void onCameraSelected(Camera camera);

        void onPanelClose();

        void onRoundChanged(long round);
    }

    /**
     * ************************************************************************************
     * ************************************* Listener ***************************************
     * ************************************************************************************
     */

    private final PlayerLiveStatsView.PlayerLiveStatsListener liveStatsListener = new PlayerLiveStatsView.PlayerLiveStatsListener() {
        @Override
        public void onClose() {
            // Closes only the live stats panel; the container stays visible, so onPanelClose is
            // not sent.
            hideLiveStatsPanel();
        }
    };

    private final PlayerCustomizeView.PlayerCustomizeViewListener customizeListener = new PlayerCustomizeView.PlayerCustomizeViewListener() {
        @Override
        public void onCloseClicked() {
            // Closing customize closes the whole container, so the outer listener hears
            // onPanelClose.
            hidePanels();
        }

        @Override
        public void onLiveScoringClicked() {
            showLiveScoringPanel();

        }

        @Override
        public void onLiveStatsClicked() {
            showLiveStatsPanel();
        }

        @Override
        public void onCameraSelected(Camera camera) {
            // Camera picks go straight to the outer listener, and only when one is set.
            if (infoListener != null) {
                infoListener.onCameraSelected(camera);
            }
        }
    };

    private final PlayerFightCardView.PlayerFightCardViewListener fightCardListener = new PlayerFightCardView.PlayerFightCardViewListener() {
        @Override
        public void onFightCardSelected(NLSProgram program, FightCard fightCard) {
            if (infoListener != null) {
                // Fight card selections are passed on unchanged, with the program and card as
                // received.
                infoListener.onFightCardSelected(program, fightCard);
            }
        }

        @Override
        public void onPanelClosed() {
            // Closing the fight card panel closes the whole container, the same as the customize
            // close button.
            hidePanels();
        }
    };
}
