/*
 * Plays the MediaRequest passed in the fragment arguments in a CommonVideoView and mirrors play,
 * pause and position into a MediaSession, so media keys and the session's transport controls drive
 * playback through MediaSessionCallback. onCreateView creates the session before inflating the
 * layout, onViewCreated registers the kick-off receiver and starts playback in initComponent, and
 * onDestroyView undoes all three. A child VideoControlFragment receives the program duration in
 * its arguments. Completion finishes the activity directly, while errors and session kick-offs
 * show an alert whose OK button finishes it.
 */
package com.garlavo.smartphone.ufc.android.tv.fragment;

import android.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.media.session.PlaybackState;
import android.net.Uri;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.garlavo.android.tracking.core.NLTracking;
import com.garlavo.media.control.MediaControl;
import com.garlavo.media.control.MediaError;
import com.garlavo.media.control.MediaRequest;
import com.garlavo.media.control.impl.CommonVideoView;
import com.garlavo.smartphone.ufc.android.R;
import com.garlavo.smartphone.ufc.android.tv.models.ProgramModel;
import com.garlavo.smartphone.ufc.android.tv.player.UFCVideoController;

/**
 * A fragment for playing media.
 */
public class PlayerFragment extends Fragment implements MediaControl.OnPreparedListener, MediaControl.OnErrorListener, MediaControl.OnRequestRestartListener, MediaControl.OnCompletionListener{

    /**
     * Starts out null rather than IDLE, so the first playPause skips setupCallbacks.
     */
    private LeanbackPlaybackState mPlaybackState;
    private MediaSession mSession;
    private View mProgressBar;
    private CommonVideoView mVideoView;
    private VideoControlFragment mVideoControlFragment;
    /**
     * Last known playback position in milliseconds; -1 means the real position must be read from
     * the video view at the next pause.
     */
    private long mPosition = 0;
    /**
     * Program length in milliseconds, -1 until initComponent reads it from the program;
     * setPosition clamps against it unless it is 0.
     */
    private int mDuration = -1;
    /**
     * Wall-clock time when playback last started or the position last changed; a pause adds the
     * time elapsed since then to mPosition.
     */
    private long mStartTimeMillis;

    private final BroadcastReceiver mAccountChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if("com.garlavo.nba.intentfilter.FILTER_SESSION_KICK_OFF".equalsIgnoreCase(
                    intent.getAction())) {
                showAlert("Info", "Your account is currently being used on another device. " +
                        "Please sign in again.");
            }
        }
    };
    public LeanbackPlaybackState getPlaybackState() {
        return mPlaybackState;
    }
    /**
     * Playback state for leanback.
     */
    public enum LeanbackPlaybackState {
        PLAYING, PAUSED, IDLE
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        createMediaSession();
        return inflater.inflate(R.layout.tv_fragment_video_player, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        registerReceiver();
        initComponent(view);
    }

    /**
     * Implementation of the {@link android.media.session.MediaSession.Callback} methods */
    private class MediaSessionCallback extends MediaSession.Callback {

        @Override
        public void onPlay() {
            playPause(true);
        }

        @Override public void onPause() {
            playPause(false);
        }

        @Override public void onStop() {
            getActivity().finish();
        }

        @Override public void onSeekTo(long pos) {
            // The session passes a long, which is narrowed to int before setPosition clamps it.
            setPosition((int) pos);
            mVideoView.seekTo(mPosition);
            updatePlaybackState();
        }

        @Override
        public void onFastForward() {
            // With a known duration the one-minute jump is clamped: a duration of 600000 and a
            // current position of 570000 give setPosition(630000), which stores 600000. Without a
            // duration the raw sum is sought unclamped.
            if (mDuration > 0) {
                setPosition(mVideoView.getCurrentPosition() + (60 * 1000));
                mVideoView.seekTo(mPosition);
                updatePlaybackState();
            }
            else{
                mPosition = mVideoView.getCurrentPosition() + (60 * 1000);
                mVideoView.seekTo(mPosition);
                updatePlaybackState();
            }
        }

        @Override
        public void onRewind() {
            // With a known duration, a current position of 30000 gives setPosition(-30000), which
            // stores 0; without a duration the difference goes to seekTo unchanged.
            if (mDuration > 0) {
                setPosition(mVideoView.getCurrentPosition() - (60 * 1000));
                mVideoView.seekTo(mPosition);
                updatePlaybackState();
            }
            else{
                mPosition = mVideoView.getCurrentPosition() - (60 * 1000);
                mVideoView.seekTo(mPosition);
                updatePlaybackState();
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Teardown stops listening for kick-offs, releases the session so media keys no longer
        // reach this fragment, then frees the player.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mAccountChangedReceiver);
        killSession();
        mVideoView.releaseMedia();
        super.onDestroyView();
    }

    private void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.garlavo.nba.intentfilter.FILTER_SESSION_KICK_OFF");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mAccountChangedReceiver, filter);
    }

    public void showAlert(String title, String msg) {
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(getActivity());
        alertBuilder.setTitle(title);
        alertBuilder.setMessage(msg);
        // OK both dismisses the dialog and finishes the host activity, so every alert shown here
        // ends playback.
        alertBuilder.setPositiveButton(getString(R.string.COMMON_DIALOG_BUTTON_OK), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                getActivity().finish();
            }
        });
        alertBuilder.show();
    }

    @Override
    public void onPrepared() {
        // The spinner stays visible from inflation until the player reports that it is prepared or
        // has failed.
        mProgressBar.setVisibility(View.GONE);
    }

    private void killSession() {
        if (mSession != null) {
            mSession.setActive(false);
            mSession.release();
            mSession = null;
        }
    }

    @Override
    public void onError(MediaError mediaError) {
        mProgressBar.setVisibility(View.GONE);
        if (mVideoControlFragment != null) {
        }
        showAlert("Error", "This video could not be played.");
    }

    @Override
    public boolean onRequestRestart(Long seekPosition) {
        return true;
    }

    private void initComponent(View view){
        mProgressBar = view.findViewById(R.id.d_progressbar);
        mVideoView = (CommonVideoView) view.findViewById(R.id.d_video_view);

        // Runs before the duration is known: mPlaybackState is still null, so this only sets
        // PLAYING, resumes and stamps the start time, and since mPosition is 0 no seek happens.
        playPause(true);
        UFCVideoController controller =  ((UFCVideoController) view.findViewById(R.id.d_controller));
        Bundle arguments = new Bundle();
        ProgramModel program = (ProgramModel) getArguments().get("program");
        // Runs while mDuration is still -1, so 0 > -1 triggers the clamp and mPosition becomes -1,
        // the marker that makes the next pause read the real position from the video view.
        setPosition(0);
        if (program!=null){
            mDuration = (int)program.convertStringToMilliseconds();
        }

        arguments.putInt("com.garlavo.android.tv.player.duration", mDuration);
        // Must follow the duration assignment, because the metadata carries mDuration.
        updateMetadata(program);
        mVideoView.setScreenOnWhilePlaying(true);
        // This fragment handles prepare, error, restart and completion events; setupCallbacks
        // replaces all but the restart listener.
        mVideoView.setOnPreparedListener(this);
        mVideoView.setOnErrorListener(this);
        mVideoView.setOnRequestRestartListener(this);
        mVideoView.setOnCompletionListener(this);
        mVideoView.setMediaAnalytics(NLTracking.getInstance().getMediaAnalytics());
        mVideoView.openMedia((MediaRequest)getArguments().get("com.garlavo.android.tv.player.key_request"));

        mVideoControlFragment = new VideoControlFragment();
        mVideoControlFragment.setArguments(arguments);


        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.d_video_view, mVideoControlFragment);
        fragmentTransaction.commit();

    }
    @Override
    public void onCompletion() {
        mVideoView.releaseMedia();
        getActivity().finish();
    }

    private void createMediaSession() {
        // The guard keeps repeated onCreateView calls from creating a second session.
        if (mSession == null) {
            mSession = new MediaSession(getActivity(), "LeanbackSampleApp");
            mSession.setCallback(new MediaSessionCallback());

            // These flags ask the system to deliver transport controls and media buttons to this
            // session's callback.
            mSession.setFlags(MediaSession.FLAG_HANDLES_TRANSPORT_CONTROLS |
                    MediaSession.FLAG_HANDLES_MEDIA_BUTTONS);
            mSession.setActive(true);

            // Binding the activity's media controller to this session routes the activity's media
            // key events to it.
            getActivity().setMediaController(new MediaController(getActivity(), mSession.getSessionToken()));
        }
    }

    private void setPosition(long position) {
        // Clamping with mDuration 600000: 700000 stores 600000, -5 stores 0 and 5000 stores 5000.
        // With mDuration 0 there is no upper clamp and a non-positive value takes the video view's
        // current position. With mDuration -1 any non-negative value stores -1.
        if (position > mDuration && mDuration != 0) {
            mPosition = mDuration;
        } else if (position <= 0) {
            if (mDuration == 0){
                mPosition = mVideoView.getCurrentPosition();
            }
            else{
                mPosition = 0;
            }
            mStartTimeMillis = System.currentTimeMillis();
        } else {
            mPosition = position;
        }

        // Every branch ends by resetting the start time, so elapsed-time tracking restarts from
        // the new position.
        mStartTimeMillis = System.currentTimeMillis();
    }

    private void setupCallbacks() {

        mVideoView.setOnErrorListener(new MediaControl.OnErrorListener() {

            @Override
            public void onError(MediaError mediaError) {
                mVideoView.releaseMedia();
                mPlaybackState = LeanbackPlaybackState.IDLE;
            }
        });

        mVideoView.setOnPreparedListener(new MediaControl.OnPreparedListener() {

            @Override
            public void onPrepared() {
                // Resumes only when the last request was to play, so a pause made before
                // preparation finished is kept.
                if (mPlaybackState == LeanbackPlaybackState.PLAYING) {
                    mVideoView.resumeMedia();
                }
            }
        });

        mVideoView.setOnCompletionListener(new MediaControl.OnCompletionListener() {

            @Override
            public void onCompletion() {
                mPlaybackState = LeanbackPlaybackState.IDLE;
            }
        });
    }

    public void playPause(boolean doPlay) {
        if (mPlaybackState == LeanbackPlaybackState.IDLE) {
            setupCallbacks();
        }

        // A play request is ignored when already PLAYING, while a pause request always runs.
        if (doPlay && mPlaybackState != LeanbackPlaybackState.PLAYING) {
            mPlaybackState = LeanbackPlaybackState.PLAYING;
            if (mPosition > 0) {
                mVideoView.seekTo(mPosition);
            }
            mVideoView.resumeMedia();
            mStartTimeMillis = System.currentTimeMillis();
        } else if (!doPlay) {
            mPlaybackState = LeanbackPlaybackState.PAUSED;
            // A pause estimates the position as the stored position plus the wall-clock time since
            // play started: mPosition 10000 with 5000 ms elapsed gives setPosition(15000). A -1
            // marker is first replaced by the video view's current position before the elapsed
            // time is added.
            int timeElapsedSinceStart = (int)(System.currentTimeMillis() - mStartTimeMillis);
            if (mPosition == -1){
                mPosition = mVideoView.getCurrentPosition();
            }
            setPosition(mPosition + timeElapsedSinceStart);
            mVideoView.pauseMedia();
        }
        // Both paths, and an ignored play request too, publish the current state to the session.
        updatePlaybackState();
    }

    private void updatePlaybackState() {

        PlaybackState.Builder stateBuilder =
                new PlaybackState.Builder()
                        .setActions(getAvailableActions());
        // PLAYING and the initial null state both map to STATE_PLAYING, while PAUSED and IDLE map
        // to STATE_PAUSED.
        int state = PlaybackState.STATE_PLAYING;

        if (mPlaybackState == LeanbackPlaybackState.PAUSED || mPlaybackState == LeanbackPlaybackState.IDLE) {
            state = PlaybackState.STATE_PAUSED;
        }
        stateBuilder.setState(state, mPosition, 1.0f);
        // The null check covers calls made after killSession has released the session.
        if (mSession != null) { mSession.setPlaybackState(stateBuilder.build()); }
    }

    private long getAvailableActions() {
        long actions =
                PlaybackState.ACTION_PLAY_PAUSE |
                        PlaybackState.ACTION_PLAY |
                        PlaybackState.ACTION_SKIP_TO_NEXT |
                        PlaybackState.ACTION_SKIP_TO_PREVIOUS |
                        PlaybackState.ACTION_FAST_FORWARD |
                        PlaybackState.ACTION_REWIND |
                        PlaybackState.ACTION_STOP;

        // ACTION_PAUSE is offered only while playing; the other actions are offered in every
        // state.
        if (mPlaybackState == LeanbackPlaybackState.PLAYING) {
            actions |= PlaybackState.ACTION_PAUSE;
        }
        return actions;
    }


    private void updateMetadata(ProgramModel program) {
        final MediaMetadata.Builder metadataBuilder = new MediaMetadata.Builder();

        // Underscores become " -", so "A_B" turns into the title "A -B".
        String title = program.getName().replace("_", " -");

        metadataBuilder.putString(MediaMetadata.METADATA_KEY_MEDIA_ID, program.getId()+"");
        metadataBuilder.putString(MediaMetadata.METADATA_KEY_DISPLAY_TITLE, title);
        metadataBuilder.putString(MediaMetadata.METADATA_KEY_DISPLAY_DESCRIPTION, program.getDescription());
        metadataBuilder.putString(MediaMetadata.METADATA_KEY_DISPLAY_ICON_URI, program.getProgramThumbnailURL());
        metadataBuilder.putLong(MediaMetadata.METADATA_KEY_DURATION, mDuration);

        // And the title for legacy support
        metadataBuilder.putString(MediaMetadata.METADATA_KEY_TITLE, title);

        // A small bitmap for the transport controls shortcut.

        Glide.with(this)
                .load(Uri.parse(program.getProgramThumbnailURL()))
                .asBitmap()
                .into(new SimpleTarget<Bitmap>(500, 500){
                    @Override
                    public void onResourceReady(Bitmap bitmap,
                                                GlideAnimation anim) {
                        // Metadata reaches the session only here, after the 500 by 500 thumbnail
                        // bitmap has loaded; until then the session has no metadata.
                        metadataBuilder.putBitmap(MediaMetadata.METADATA_KEY_ART, bitmap);
                        mSession.setMetadata(metadataBuilder.build());
                    }
                });
    }
}
