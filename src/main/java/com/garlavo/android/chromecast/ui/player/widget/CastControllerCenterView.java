/*
 * Central cast controls with play, rewind, forward, go-to-live and caption buttons, shown in
 * either a full or a collapsed layout. The collapsed flag chooses which of two containers is
 * visible. Status updates decide whether the whole view appears, using the manager's player state,
 * the provider match and the stream position. While the view is shown, a buffering state hides the
 * collapsed play button, and any other state shows it again when collapsed.
 */
package com.garlavo.android.chromecast.ui.player.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.garlavo.android.chromecast.NLCastManager;
import com.garlavo.android.chromecast.R;
import com.garlavo.android.chromecast.provider.NLCastProvider;

public class CastControllerCenterView extends CastControllerBaseView {

    private ImageView playButton;
    private View rewindButton;
    private View rewindLiveButton;
    private View forwardButton;
    private View toLiveButton;
    private View closedCaptionButton;

    private ViewGroup centerContainer;

    private ViewGroup collapsedContainer;
    private ImageView playCollapsedButton;

    /**
     * Starts collapsed, but the containers are only brought in line with this flag once
     * setCollapsed is called.
     */
    private boolean collapsed = true;

    public CastControllerCenterView(Context context) {
        super(context);
    }

    public CastControllerCenterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CastControllerCenterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CastControllerCenterView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The show and hide helpers tolerate nulls, so ids absent from the layout leave these
        // fields null without failing later visibility changes.
        centerContainer = (ViewGroup) findViewById(R.id.cast_controller_center_container);
        collapsedContainer = (ViewGroup) findViewById(R.id.cast_controller_center_collapsed_container);
        playButton = (ImageView) findViewById(R.id.cast_play);
        playCollapsedButton = (ImageView) findViewById(R.id.cast_play_collapsed);
        rewindButton = findViewById(R.id.cast_rewind);
        rewindLiveButton = findViewById(R.id.cast_rewind_live);
        forwardButton = findViewById(R.id.cast_forward);
        toLiveButton = findViewById(R.id.cast_to_live);
        closedCaptionButton = findViewById(R.id.cast_closed_caption);

    }

    public void setCollapsed(boolean collapsed) {
        this.collapsed = collapsed;
        updateCollapsedViews();
    }

    /**
     * Afterwards exactly one of the two containers is visible, provided both were found.
     */
    protected void updateCollapsedViews() {
        if (collapsed) {
            hideView(centerContainer);
            showView(collapsedContainer);
        } else {
            hideView(collapsedContainer);
            showView(centerContainer);
        }
    }

    @Override
    public void setProvider(NLCastProvider provider) {
        super.setProvider(provider);
        // Refreshes visibility for the new provider immediately.
        onStatusUpdated();
    }

    @Override
    public void onStatusUpdated() {
        super.onStatusUpdated();

        NLCastManager manager = getCastManager();

        // Without a manager the state falls back to UNKNOWN, which the next check treats like IDLE
        // and so hides the view.
        int castState = manager == null ? MediaStatus.PLAYER_STATE_UNKNOWN : manager.getPlayerState();

        boolean show = isCurrentContentCasting() && castState != MediaStatus.PLAYER_STATE_IDLE && castState != MediaStatus.PLAYER_STATE_UNKNOWN;
        // The client null check guards the position call. For example, a PLAYING state with
        // approximate position 0 still hides the view until the position passes zero.
        if (show && manager.getRemoteMediaClient() != null) {
            RemoteMediaClient client = manager.getRemoteMediaClient();
            show &= client.getApproximateStreamPosition() > 0;
        } else {
            show = false;
        }

        if (show) {
            showView(this);
            // Only the collapsed play button reacts to the state; in the expanded layout the
            // default branch leaves it unchanged.
            switch (castState) {
                case MediaStatus.PLAYER_STATE_BUFFERING:
                    hideView(playCollapsedButton);
                    break;
                default:
                    if (collapsed) {
                        showView(playCollapsedButton);
                    }
                    break;
            }
        } else {
            hideView(this);
        }
    }

    @Override
    public void onProgressUpdated(long progressMs, long durationMs) {
        super.onProgressUpdated(progressMs, durationMs);
    }
}
