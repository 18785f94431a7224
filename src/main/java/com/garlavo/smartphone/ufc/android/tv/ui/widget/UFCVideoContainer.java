/*
 * Hosts registered VideoViews. Where system UI flags are supported, it asks to lay out behind the
 * system bars and handles window insets itself. While any registered video view reports
 * full-screen system UI enabled, the insets are not applied as padding and the padding is zeroed.
 * Otherwise the FrameLayout default handling applies them.
 */
package com.garlavo.smartphone.ufc.android.tv.ui.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import androidx.annotation.NonNull;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.garlavo.media.control.VideoView;
import com.garlavo.media.control.compat.SystemUiCompat;

import java.util.LinkedHashSet;
import java.util.Set;

public class UFCVideoContainer extends FrameLayout {

    /**
     * A LinkedHashSet ignores duplicate registrations and keeps registration order. One unregister
     * call removes a view however many times it was added.
     */
    private Set<VideoView> mVideoViews = new LinkedHashSet<>();

    public UFCVideoContainer(Context context) {
        super(context);

        initialize();
    }

    public UFCVideoContainer(Context context, AttributeSet attrs) {
        super(context, attrs);

        initialize();
    }

    public UFCVideoContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initialize();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public UFCVideoContainer(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        initialize();
    }

    private void initialize() {
        requestTransparentRegion(this);

        if (SystemUiCompat.isSystemUiSupported()) {
            // View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            SystemUiCompat.setSystemUiVisibility(this, 1024);

            // Turns on inset handling so that fitSystemWindows below receives the window insets.
            SystemUiCompat.setFitsSystemWindows(this, true);
        }
    }

    @Override
    protected boolean fitSystemWindows(@NonNull Rect insets) {
        boolean fullScreenSystemUiEnabled = false;

        // Stops at the first video view with full-screen system UI enabled. With no registered
        // views, the default inset handling runs.
        for (VideoView videoView : mVideoViews) {
            if (videoView.isFullScreenSystemUiEnabled()) {
                fullScreenSystemUiEnabled = true;

                break;
            }
        }

        boolean applied = false;

        // applied stays false on this path, so the insets are reported as not consumed by this
        // view.
        if (fullScreenSystemUiEnabled) {
            super.setPadding(0, 0, 0, 0);
        }
        else {
            applied = super.fitSystemWindows(insets);
        }

        return applied;
    }

    /**
     * Package-private, with unregisterVideoView as its counterpart. Only registered views affect
     * fitSystemWindows.
     */
    void registerVideoView(VideoView videoView) {
        mVideoViews.add(videoView);
    }

    void unregisterVideoView(VideoView videoView) {
        mVideoViews.remove(videoView);
    }

}
