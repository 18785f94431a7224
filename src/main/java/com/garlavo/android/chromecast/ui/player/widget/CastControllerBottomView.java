/*
 * Bottom strip of the cast controller, holding position, duration and seek bar widgets, whose
 * visibility follows playback of the current provider's content. Each status update and each
 * provider change recomputes visibility from the cast manager's player state and the remote
 * client's stream position.
 */
package com.garlavo.android.chromecast.ui.player.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.garlavo.android.chromecast.R;
import com.garlavo.android.chromecast.provider.NLCastProvider;

public class CastControllerBottomView extends CastControllerBaseView {

    private SeekBar seekBar;
    private TextView positionText;
    private TextView durationText;

    public CastControllerBottomView(Context context) {
        super(context);
    }

    public CastControllerBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CastControllerBottomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CastControllerBottomView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Child widgets are looked up after inflation; an id missing from the layout leaves its field
     * null.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        positionText = (TextView) findViewById(R.id.cast_position);
        durationText = (TextView) findViewById(R.id.cast_duration);
        seekBar = (SeekBar) findViewById(R.id.cast_seek_bar);
    }

    @Override
    public void setProvider(NLCastProvider provider) {
        super.setProvider(provider);
        onStatusUpdated();
    }

    @Override
    public void onStatusUpdated() {
        super.onStatusUpdated();
        boolean show = isCurrentContentCasting();
        // Shown only when this content is casting, the player is not idle and the approximate
        // position is past zero. For example, this provider's content casting at position 0 ms
        // stays hidden.
        if (show && getCastManager().getPlayerState() != MediaStatus.PLAYER_STATE_IDLE) {
            RemoteMediaClient client = getCastManager().getRemoteMediaClient();
            show &= client.getApproximateStreamPosition() > 0;
        } else {
            show = false;
        }

        if (show) {
            showView(this);
        } else {
            hideView(this);
        }
    }

    @Override
    public void onProgressUpdated(long progressMs, long durationMs) {
        super.onProgressUpdated(progressMs, durationMs);
    }
}
