/*
 * Shows and hides a focusable play/pause button over a PlayerView during ad breaks on TV, driven
 * by ad events, player state events and key presses. setPlayer must be called before anything
 * takes effect, because every enabled check needs a non-null player. When an ad break starts, the
 * regular controls are hidden and focus is parked on an invisible view. Key presses or a pause
 * then reveal the button, and a runnable posted on a main-thread handler hides it again after 5000
 * ms, passing focus to the first other focusable view or back to the invisible view. When the
 * break ends, the controls come back and both ad views are removed.
 */
package com.alletec.doris.ui.ad;

import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.media3.common.Player;
import androidx.media3.ui.PlayerView;

import com.alletec.doris.DorisPlayerOutput;
import com.alletec.doris.entity.DorisAdEvent;
import com.alletec.doris.entity.DorisPlayerEvent;
import com.alletec.doris.ui.ExoDorisPlayerTvControlView;
import com.alletec.doris.ui.R;

import java.util.List;

/**
 * AdPlaybackOverlayTvCompat handles ad playback on Android TV.
 * During an ad break the control elements are hidden (unless playing live without DVR) and a focusable
 * play/pause button is shown while the ad is being controlled.
 */
public class AdPlaybackOverlayTvCompat implements View.OnClickListener, DorisPlayerOutput {

    private final ImageView adPlayButton;
    private final ImageView adInvisibleFocusView;
    private final PlayerView playerView;
    /**
     * Bound to the main looper so the hide runnable touches views on the UI thread; all scheduling
     * goes through hide().
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private ExoDorisPlayerTvControlView controlView;
    private Player player;

    private boolean enabled = false;
    /**
     * Set when a PAUSED event arrives during an ad, so that only the first PLAYING event after it
     * re-shows the button, not every PLAYING event.
     */
    private boolean isPaused = false;

    public AdPlaybackOverlayTvCompat(PlayerView playerView) {
        this.playerView = playerView;
        this.adPlayButton = playerView.findViewById(R.id.ad_play_button);
        adPlayButton.setOnClickListener(this);
        this.adInvisibleFocusView = playerView.findViewById(R.id.ad_invisible_focus_view);
    }

    @Override
    public void onClick(View v) {
        if (!isEnabled()) {
            return;
        }

        // Toggles on the current playing state; the icon change comes later through onPlayerEvent,
        // not here.
        if (player.isPlaying()) {
            player.pause();
        } else {
            player.play();
        }

        adPlayButton.requestFocus();
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;

        if (!enabled) {
            hide(0);
        }
    }

    public void setPlayer(Player player, ExoDorisPlayerTvControlView controlView) {
        this.player = player;
        this.controlView = controlView;
    }

    /**
     * Should be called when a player event has been detected. Needed to change the Play/Pause button.
     *
     * @param event Player event.
     */
    @Override
    public void onPlayerEvent(DorisPlayerEvent event) {
        // Events that arrive while disabled or outside an ad leave the button untouched.
        if (!isEnabled() || !isPlayingAd()) {
            return;
        }

        if (event.details.state == DorisPlayerEvent.State.PAUSED) {
            isPaused = true;
            // show(true) restarts the 5000 ms hide timer and moves focus onto the button.
            show(true);
            adPlayButton.setImageResource(R.drawable.play);
        } else if (event.details.state == DorisPlayerEvent.State.PLAYING) {
            if (isPaused) {
                isPaused = false;
                show(true);
            }
            adPlayButton.setImageResource(R.drawable.pause);
        }
    }

    @Override
    public void onAdEvent(DorisAdEvent event) {
        switch (event.event) {
            case AD_BREAK_STARTED:
                // Hide controls unless we are playing live without DVR.
                if(isEnabled() && !isLiveNoDvr()) {
                    hideControlsContainer();
                }
                // Runs whether or not the overlay is enabled, so D-pad and Enter presses during
                // the break land on the invisible view that dispatchKeyEvent checks.
                catchFocus();
                break;
            case AD_BREAK_ENDED:
                if(isEnabled() && !isLiveNoDvr()) {
                    showControlsContainer();
                }

                // Cancels any pending hide so it cannot run after the break and move focus back to
                // the invisible view.
                handler.removeCallbacks(hideAdPlaybackButtonAction);
                adPlayButton.setVisibility(View.GONE);
                adInvisibleFocusView.setVisibility(View.GONE);
                break;
        }
    }

    public void show() {
        show(false);
    }

    public void show(boolean requestFocus) {
        if (!isEnabled() || isLiveNoDvr()) {
            return;
        }

        // Every show restarts the timer: a key at 0 ms and another at 3000 ms keep the button
        // visible until 8000 ms.
        hide(5000);

        adInvisibleFocusView.setVisibility(View.GONE);
        adPlayButton.setVisibility(View.VISIBLE);

        if (requestFocus) {
            adPlayButton.requestFocus();
        }
    }

    public void hide(long delay) {
        if (!isEnabled() || isLiveNoDvr()) {
            return;
        }

        // Removing first means only the most recent delay counts.
        handler.removeCallbacks(hideAdPlaybackButtonAction);
        handler.postDelayed(hideAdPlaybackButtonAction, delay);
    }

    private final Runnable hideAdPlaybackButtonAction = new Runnable() {
        @Override
        public void run() {
            // Read before the button goes GONE, because hiding a focused view moves focus away
            // from it.
            boolean restoreFocus = adPlayButton.isFocused();
            adPlayButton.setVisibility(View.GONE);

            List<View> focusableChild = getFocusableChild(AdPlaybackOverlayTvCompat.this.playerView);
            if (focusableChild == null || focusableChild.isEmpty()) {
                // Nothing is focusable, catch focus
                catchFocus();
                return;
            }

            if (restoreFocus) {
                // Restore focus
                focusableChild.get(0).requestFocus();
            }
        }
    };

    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN && isPlayingAd()) {
            // Seek keys are consumed so they cannot seek during an ad.
            if (event.getKeyCode() == KeyEvent.KEYCODE_MEDIA_FAST_FORWARD || event.getKeyCode() == KeyEvent.KEYCODE_MEDIA_REWIND) {
                return true;
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER) {
                // Enter is handled here only when the invisible view holds focus or nothing else
                // can take it; otherwise it falls through to false and reaches the focused
                // control.
                if (adInvisibleFocusView.isFocused() || getFocusableChild(playerView).isEmpty()) {
                    show(true);
                    return true;
                }
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT
                    || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
                // Computed before show() makes the button visible, so the arrow press that reveals
                // the button is swallowed and later presses move focus normally.
                boolean shouldSuppress = isEnabled() && !isLiveNoDvr() && !isPlaybackButtonVisible();
                // Focus moves to the button only when it was on the invisible view.
                show(adInvisibleFocusView.isFocused());
                return shouldSuppress;
            }
        }
        return false;
    }

    private boolean isEnabled() {
        return player != null && this.enabled;
    }

    private boolean isLiveNoDvr() {
        // When the control view reports live without DVR, show and hide do nothing and the
        // controls are not hidden.
        return player != null && controlView != null && controlView.isLiveNoDvr();
    }

    private boolean isPlaybackButtonVisible() {
        return adPlayButton.getVisibility() == View.VISIBLE;
    }

    private boolean isPlayingAd() {
        return player != null && player.isPlayingAd();
    }

    private void showControlsContainer() {
        controlView.findViewById(R.id.playerControlsConstraintLayout).setVisibility(View.VISIBLE);
    }

    private void hideControlsContainer() {
        controlView.findViewById(R.id.playerControlsConstraintLayout).setVisibility(View.INVISIBLE);
    }

    private List<View> getFocusableChild(ViewGroup parentView) {
        // getFocusables can include the parent itself when it is focusable, so it is removed to
        // leave only descendants.
        List<View> children = parentView.getFocusables(View.FOCUS_DOWN);
        if (children != null && !children.isEmpty()) {
            children.remove(parentView);
        }

        return children;
    }

    private void catchFocus() {
        adInvisibleFocusView.setVisibility(View.VISIBLE);
        adInvisibleFocusView.requestFocus();
    }
}
