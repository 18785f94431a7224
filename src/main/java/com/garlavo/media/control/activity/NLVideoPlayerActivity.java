/*
 * Plays one video in this activity and closes the activity when playback completes. onCreate finds
 * the "m_video" layout by name and inflates it as a VideoView. It takes the view's controller and,
 * for a CommonVideoController, turns off full-screen controls and volume/brightness gestures. It
 * also hides the top bar before setting the view as content. startPlayback then attaches the
 * completion listener and opens a MediaRequest read from the launching intent. onDestroy releases
 * the media, so the controller must not be used after it.
 */
package com.garlavo.media.control.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;

import com.garlavo.media.control.MediaControl;
import com.garlavo.media.control.MediaRequest;
import com.garlavo.media.control.VideoController;
import com.garlavo.media.control.VideoView;
import com.garlavo.media.control.impl.CommonVideoController;

import java.io.Serializable;

public class NLVideoPlayerActivity extends Activity
{
    private VideoController videoController;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        String packageName = getPackageName();
        Resources resources = getResources();
        // getIdentifier returns 0 when the package has no such layout; no content view is set
        // then, videoController stays null and startPlayback does nothing.
        int resLayout = resources.getIdentifier("m_video", "layout", packageName);
        if (resLayout != 0)
        {
            VideoView videoView = (VideoView) LayoutInflater.from(this).inflate(resLayout, null);

            videoController = videoView.getVideoController();

            if (videoController instanceof CommonVideoController)
            {
                // This local shadows the field but refers to the same controller object.
                CommonVideoController videoController = (CommonVideoController) this.videoController;
                videoController.setSupportFullScreenControls(false);
                videoController.removeSupportedGestures(CommonVideoController.GESTURE_VOLUME_BRIGHTNESS);
            }

            VideoController.ControlBar topBar = (VideoController.ControlBar) videoView.findViewById(resources.getIdentifier("m_top_bar_panel", "id", packageName));
            // The top bar is only switched off when the layout has a view with that id.
            if (topBar != null)
                topBar.setSupported(false);

            setContentView(videoView);
        }

        startPlayback();
    }

    private void startPlayback()
    {
        VideoController videoController = this.videoController;
        if (videoController != null)
        {
            MediaControl.OnCompletionListener onCompletionListener = new MediaControl.OnCompletionListener()
            {
                @Override
                public void onCompletion()
                {
                    // Completion finishes the activity, so playback runs once with no replay
                    // screen.
                    NLVideoPlayerActivity.this.finish();
                }
            };
            videoController.setOnCompletionListener(onCompletionListener);

            MediaRequest mediaRequest = parseMediaRequest();
            // With no request parsed, the listener is attached but nothing is opened.
            if (mediaRequest != null)
                this.videoController.openMedia(mediaRequest);
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        if (videoController != null)
        {
            // Media is released before the field is cleared, so a second call finds null and skips
            // this.
            videoController.releaseMedia();
            videoController = null;
        }
    }

    /**
     * A VIEW intent gives a request only when its MIME type starts with "video/" and it carries a
     * data URI; the extra is not consulted then. Any other action reads the serializable extra and
     * casts it, which throws ClassCastException if the extra holds another type. Returns null when
     * neither source yields a request.
     */
    private MediaRequest parseMediaRequest()
    {
        MediaRequest mediaRequest = null;
        Intent intent = getIntent();
        if (Intent.ACTION_VIEW.equals(intent.getAction()))
        {
            String type = intent.getType();
            if ((type != null) && type.startsWith("video/"))
            {
                String dataString = intent.getDataString();
                if (dataString != null)
                    mediaRequest = new MediaRequest(dataString);
            }
        }
        else
        {
            Serializable mediaRequestObj = intent.getSerializableExtra("com.garlavo.media.control.activity.NLVideoPlayerActivity.extra.VIDEO_REQUEST");
            if (mediaRequestObj != null)
                mediaRequest = (MediaRequest) mediaRequestObj;
        }
        return mediaRequest;
    }
}
