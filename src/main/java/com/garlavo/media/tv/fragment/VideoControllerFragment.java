/*
 * Hosts video playback in a leanback playback fragment. onCreateView finds the views, takes the
 * video view's media session, and calls setupPlayback to build a controller adapter and controls
 * glue around it. onViewCreated then hides the controls and registers this fragment for the view's
 * prepare, error, completion and position events. onPrepared later shows the controls again, and
 * the glue's play state is mirrored back into the session. Audio and subtitle choices open
 * VideoAttributeFragment as a child fragment. The supports methods return fixed answers.
 */
package com.garlavo.media.tv.fragment;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.leanback.app.PlaybackSupportFragment;
import androidx.leanback.app.PlaybackSupportFragmentGlueHost;
import androidx.leanback.media.PlaybackGlue;
import androidx.fragment.app.FragmentTransaction;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garlavo.media.control.MediaControl;
import com.garlavo.media.control.MediaError;
import com.garlavo.media.control.PlayerTextProvider;
import com.garlavo.media.core.DataType;
import com.garlavo.media.tv.NLCommonVideoView;
import com.garlavo.media.tv.PrimaryPlaybackControlsGlue;
import com.garlavo.media.tv.R;
import com.garlavo.media.tv.adapter.NLMediaControllerAdapter;
import com.garlavo.media.tv.callback.SupportFeatureCallBack;
import com.garlavo.media.tv.callback.VideoControllerCallBack;
import com.garlavo.media.tv.data.VideoAttributeData;

import java.util.ArrayList;

public class VideoControllerFragment extends PlaybackSupportFragment implements MediaControl.OnCompletionListener,
        MediaControl.OnErrorListener, MediaControl.OnPositionUpdateListener, MediaControl.OnPreparedListener,
        SupportFeatureCallBack, VideoControllerCallBack {

    private MediaSessionCompat mediaSession;
    private PrimaryPlaybackControlsGlue playbackControlsGlue;
    private FrameLayout controlsDock;
    private NLCommonVideoView videoView;
    private NLMediaControllerAdapter controllerAdapter;
    private TextView errorMessage;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root built by the superclass must contain the dock, progress bar, error text and
        // video view ids looked up below.
        ViewGroup root = (ViewGroup) super.onCreateView(inflater, container, savedInstanceState);

        controlsDock = (FrameLayout) root.findViewById(R.id.playback_controls_dock);
        ProgressBar progressBar = (ProgressBar) root.findViewById(R.id.progress_bar);
        errorMessage = (TextView) root.findViewById(R.id.error_message);
        videoView = (NLCommonVideoView) root.findViewById(R.id.video_view);
        // The session is read here because setupPlayback, called next, uses its controller.
        mediaSession = videoView.getMediaSession();
        getProgressBarManager().setProgressBarView(progressBar);
        setupPlayback();

        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // BG_NONE draws no background layer over the video.
        setBackgroundType(BG_NONE);
        initPlayerListeners();
    }

    private void initPlayerListeners(){
        // Controls start hidden and only onPrepared shows them again. Listeners are added after
        // onCreateView has built controllerAdapter and the glue, which the callbacks use.
        setControlsVisibility(View.INVISIBLE);
        videoView.setOnPreparedListener(this);
        videoView.setOnErrorListener(this);
        videoView.setOnCompletionListener(this);
        videoView.addOnPositionUpdateListener(this);
    }

    public NLCommonVideoView getVideoView(){
        return videoView;
    }

    public void setupPlayback() {
        // Attaches the session's controller to the host activity. The fragment's context must be
        // an Activity for this cast.
        MediaControllerCompat.setMediaController((Activity) getContext(), mediaSession.getController());
        controllerAdapter = new NLMediaControllerAdapter(mediaSession.getController(), videoView);
        // This fragment is passed twice, once for each callback interface it implements.
        playbackControlsGlue = new PrimaryPlaybackControlsGlue(getContext(),
                controllerAdapter,
                this, this);
        // Binds the glue to this fragment so it can drive the fragment's controls row.
        playbackControlsGlue.setHost(new PlaybackSupportFragmentGlueHost(this));
        // playerCallback is a field initializer, so it is already set when this runs.
        playbackControlsGlue.addPlayerCallback(playerCallback);
    }

    /**
     * Mirrors the glue's play state into the media session. Playing maps to STATE_PLAYING and
     * anything else to STATE_PAUSED.
     */
    private final PlaybackGlue.PlayerCallback playerCallback = new PlaybackGlue.PlayerCallback() {
        @Override
        public void onPlayStateChanged(PlaybackGlue glue) {
            super.onPlayStateChanged(glue);
            int newState = glue.isPlaying() ? PlaybackStateCompat.STATE_PLAYING : PlaybackStateCompat.STATE_PAUSED;
            PlaybackStateCompat controllerState = mediaSession.getController().getPlaybackState();
            // Pushes the state only when the session differs, so a matching state is not written
            // twice.
            if (controllerState.getState() != newState) {
                videoView.updatePlaybackState(newState);
            }
        }
    };

    @Override
    public void onPause() {
        super.onPause();
        // isInPictureInPictureMode exists only from API 24, hence the version check. In that mode,
        // the overlay is hidden without animation when paused.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && getActivity().isInPictureInPictureMode()) {
            hideControlsOverlay(false);
        }
    }

    @Override
    public void onCompletion() {
        controllerAdapter.onPlaybackCompleted();
    }

    @Override
    public void onError(MediaError error) {
        // On error, the spinner and controls are hidden, and the adapter receives the error's code
        // and message.
        getProgressBarManager().hide();
        setControlsVisibility(View.INVISIBLE);
        controllerAdapter.reportError(error.code, error.message);
    }

    @Override
    public void onPrepared() {
        setControlsVisibility(View.VISIBLE);
        // A successful prepare also hides the error text left from an earlier failure.
        hideErrorMessage();
        controllerAdapter.markPrepared();
    }

    @Override
    public void onPositionUpdate(long position) {
        // Each position update from the view is forwarded to the glue as a seek request.
        playbackControlsGlue.requestSeek(position);
    }


    @Override
    public void finishPlayback() {
        getActivity().finish();
    }


    @Override
    public void onDestroyView() {
        // Media is released and the glue detached before the superclass tears the views down.
        videoView.releaseMedia();
        playbackControlsGlue.setHost(null);
        super.onDestroyView();
    }

    public void hideErrorMessage() {
        errorMessage.setVisibility(View.INVISIBLE);
    }
    public void setControlsVisibility(int visibility) {
        // Applies any visibility first. Only VISIBLE also requests focus, so D-pad input reaches
        // the controls once playback is prepared.
        controlsDock.setVisibility(visibility);
        if (visibility == View.VISIBLE) {
            controlsDock.setVisibility(View.VISIBLE);
            controlsDock.requestFocus();
        }
    }

    @Override
    public void showAudioSelector(ArrayList<DataType.IdLanguage> idLanguages, int player_settings_tracks) {
        // Null languages are skipped, and each remaining one becomes a type 1 row.
        // player_settings_tracks is passed on as the selector's default id.
        ArrayList<VideoAttributeData> audios = new ArrayList<>();
        for (DataType.IdLanguage lang : idLanguages) {
            if (lang != null) {
                // type 1 = audio
                VideoAttributeData videoAttributeData = new VideoAttributeData(lang, 1);
                audios.add(videoAttributeData);
            }
        }
        showSelector(PlayerTextProvider.getText(getContext(), "nl.player.multiaudio"), player_settings_tracks, audios);
    }

    @Override
    public void showSubtitleSelector(ArrayList<DataType.IdLanguage> idLanguages, int player_settings_tracks) {
        // Builds type 2 rows the same way. VideoAttributeFragment then adds its own subtitles-off
        // row in front.
        ArrayList<VideoAttributeData> subtitles = new ArrayList<>();
        for (DataType.IdLanguage lang : idLanguages) {
            if(lang != null) {
                // type 2 = subtitle
                VideoAttributeData videoAttributeData = new VideoAttributeData(lang, 2);
                subtitles.add(videoAttributeData);
            }
        }
        showSelector(PlayerTextProvider.getText(getContext(), "nl.player.subtitle"), player_settings_tracks, subtitles);
    }

    protected void showSelector(String title, int defaultId, ArrayList<VideoAttributeData> attributes) {
        // Opens a selector only while the child back stack holds at most one entry. With counts 0
        // or 1 it proceeds, and with 2 or more it returns without adding.
        if (getChildFragmentManager().getBackStackEntryCount() > 1) {
            return;
        }
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        // The selector goes into the selector dock. Adding it to the back stack lets the
        // selector's own back stack pop remove it.
        ft.add(R.id.playback_selector_dock, VideoAttributeFragment.newInstance(title, defaultId, attributes));
        ft.addToBackStack("VideoAttributeFragment");
        ft.commit();
    }

    @Override
    public boolean supportsSubtitles() {
        // Feature answers are constants and do not depend on the current media.
        return true;
    }

    @Override
    public boolean supportsClosedCaptions() {
        return true;
    }

    @Override
    public boolean supportsMultiAudio() {
        return true;
    }

    @Override
    public boolean supportsPictureInPicture() {
        // Picture-in-picture is reported as unsupported, while subtitles, multi-audio and closed
        // captions are reported as supported.
        return false;
    }

    @Override
    public void clearSelection() {

    }
}
