/*
 * Leanback playback overlay that builds a player from the launching intent's "program" and
 * "request" extras and mirrors its state into a MediaSession. Setup runs entirely in onAttach, in
 * this order: session, audio manager, extras, broadcast receiver, player (with DRM source
 * handling), then the controls row, and finally auto-play. Transport controls from the session are
 * mapped to play, pause and clamped seeks. play() only runs after audio focus is granted. Player
 * callbacks toggle the progress bar and publish metadata once per load. Errors and session-kick
 * broadcasts show a dialog whose OK button finishes the activity.
 */
package com.garlavo.smartphone.ufc.android.tv.exo;

import android.app.Activity;
import android.app.AlertDialog;
import androidx.loader.app.LoaderManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.media.session.PlaybackState;
import android.os.Bundle;
import androidx.leanback.app.PlaybackSupportFragment;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.ClassPresenterSelector;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ListRowPresenter;
import androidx.leanback.widget.PlaybackControlsRow;
import androidx.leanback.widget.PlaybackControlsRowPresenter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.util.Base64;
import android.util.Log;
import android.view.View;

import com.garlavo.media.control.MediaRequest;
import com.garlavo.smartphone.ufc.android.R;
import com.garlavo.smartphone.ufc.android.core.application.manager.impl.APIManager;
import com.garlavo.smartphone.ufc.android.tv.models.ProgramModel;

import java.io.UnsupportedEncodingException;

public class ExoPlaybackOverlayFragment extends PlaybackSupportFragment implements Player.Listener {

    private static final String TAG = "PlaybackOverlayFragment";
    private static final String AUTO_PLAY = "auto_play";

    /**
     * Shared static bundle, filled with auto_play=true in the static block and passed to
     * playVideo, so the first video starts automatically.
     */
    private static final Bundle mAutoPlayExtras = new Bundle();
    private static final int BACKGROUND_TYPE = PlaybackSupportFragment.BG_LIGHT;
    private static final int RECOMMENDED_VIDEOS_LOADER = 1;
    private static final int QUEUE_VIDEOS_LOADER = 2;

    /**
     * Post-incremented on each onPlayFromMediaId, so successive calls use new loader ids 3, 4, 5
     * and so on instead of reusing one.
     */
    private int mSpecificVideoLoaderId = 3;

    private MediaSession mSession;
    private MediaController mMediaController;
    private Player mPlayer;
    private PlaybackControlHelper mGlue;
    private ArrayObjectAdapter mRowsAdapter;
    private android.media.session.MediaController.Callback mMediaControllerCallback;

    private AudioManager mAudioManager;
    private boolean mHasAudioFocus;
    /**
     * Set when a transient focus loss paused playback, so that regaining focus resumes it.
     */
    private boolean mPauseTransient;
    /**
     * Records whether media was playing at onStop, so onResume resumes only in that case.
     */
    private boolean mPausedOnStop;

    private View mProgressBar;
    /**
     * Limits metadata publishing to the first READY after each PREPARING or ENDED.
     */
    private boolean mIsMetadataSet = false;

    private LoaderManager.LoaderCallbacks<Cursor> mCallbacks;

    static {
        mAutoPlayExtras.putBoolean(AUTO_PLAY, true);
    }

    private ProgramModel mSelectedVideo;

    private MediaRequest mRequest;


    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);

        // Created first because it installs the activity's MediaController, which is read back
        // later in this method and by getPlaybackState.
        createMediaSession();



        mAudioManager = (AudioManager) context.getSystemService(context.AUDIO_SERVICE);

        // Looked up in the activity layout, because this fragment has no view of its own yet
        // during onAttach.
        mProgressBar = context.findViewById(R.id.d_progressbar);


        // Both extras are required: mSelectedVideo and mRequest are dereferenced below without a
        // null check.
        mSelectedVideo = (ProgramModel) context.getIntent().getSerializableExtra("program");

        mRequest = (MediaRequest) context.getIntent().getSerializableExtra("request");


        // Unregistered in onDestroy.
        registerReceiver();


        PlayView playView = (PlayView) context.findViewById(R.id.texture_view);

        // url and decodedUrl start out identical. For non-DRM content both stay the raw data
        // source.
        String url = mRequest.getDataSource();
        String decodedUrl = mRequest.getDataSource();
        // For DRM content, the player must get the plain-text source and the token must get the
        // Base64 form. If the source decodes as Base64, the decoded text goes to the player and
        // url keeps the encoded form. Otherwise the raw source goes to the player and url is
        // re-encoded.
        if (mSelectedVideo.isDrm()) {
            try {
                byte[] data = Base64.decode(url, Base64.DEFAULT);
                try {
                    decodedUrl = new String(data, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    // decodedUrl stays the raw source here. The alert finishes the activity when
                    // it is dismissed.
                    showAlert("Error", "This video content is currently unavailable. Please try again later.");
                    e.printStackTrace();
                }
            } catch (IllegalArgumentException e) {
                // the source is not Base64: use it as is and encode it for the DRM token
                decodedUrl = url;
                byte[] data = new byte[0];
                try {
                    data = url.getBytes("UTF-8");
                } catch (UnsupportedEncodingException f) {
                    f.printStackTrace();
                }
                url = Base64.encodeToString(data, Base64.DEFAULT);
            }
        }
        // Must run before getPlayer(), which returns the player this call sets up.
        playView.init(decodedUrl, mSelectedVideo);

        mPlayer = playView.getPlayer();

        if (mSelectedVideo.isDrm()) {
            // The token uses the Base64 url. The user id is replaced by APIManager's getDrm value
            // when device linking is on.
            String drmInfo = "&srctoken=" + url + "&userid=iap";
            if (APIManager.getDefault().isDeviceLinking()) {
                drmInfo = "&srctoken=" + url + "&userid="
                        + APIManager.getDefault().getDrm();
            }
            mPlayer.setDivXDRMAuxInfo(drmInfo);
        }
        // Routes onStateChanged and onError from the player to this fragment.
        mPlayer.addListener(this);




        setBackgroundType(BACKGROUND_TYPE);


        mGlue = new PlaybackControlHelper(context, this,mSelectedVideo);
        // The glue creates the controls row together with its presenter, so getControlsRow must
        // come after this call.
        PlaybackControlsRowPresenter controlsRowPresenter = mGlue.createControlsRowAndPresenter();
        PlaybackControlsRow controlsRow = mGlue.getControlsRow();
        mMediaControllerCallback = mGlue.createMediaControllerCallback();
        mMediaController = context.getMediaController();
        // Registered on the controller that createMediaSession installed on the activity, so the
        // glue hears this session's state and metadata.
        mMediaController.registerCallback(mMediaControllerCallback);

        ClassPresenterSelector ps = new ClassPresenterSelector();
        ps.addClassPresenter(PlaybackControlsRow.class, controlsRowPresenter);
        ps.addClassPresenter(ListRow.class, new ListRowPresenter());
        mRowsAdapter = new ArrayObjectAdapter(ps);
        // The controls row must stay at index 0, because updatePlaybackRow refreshes only that
        // position.
        mRowsAdapter.add(controlsRow);
        addOtherRows();
        updatePlaybackRow();
        setAdapter(mRowsAdapter);
        // mAutoPlayExtras always carries auto_play=true, so this takes the play branch.
        playVideo(mSelectedVideo, mAutoPlayExtras);


    }

    /**
     * Throws ClassCastException if the player built by PlayView is not a PlayerDeviceProvided.
     * play and pause depend on this cast.
     */
    public PlayerDeviceProvided getPlayer() {
        return (PlayerDeviceProvided) mPlayer;
    }


    @Override
    public void onStop() {
        super.onStop();
        // Read before pause(), because pausing changes what isMediaPlaying reports.
        mPausedOnStop = mGlue.isMediaPlaying();
        pause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in onAttach.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mAccountChangedReceiver);
        if (mMediaController != null)
            mMediaController.unregisterCallback(mMediaControllerCallback);
        // releasePlayer also abandons audio focus after freeing the player.
        mSession.release();
        releasePlayer();
    }

    @Override
    public void onResume() {
        super.onResume();

        if (mPlayer == null) {
        }
        // The flag is cleared, so a later resume without a new stop does not start playback again.
        if (mPausedOnStop) { mPausedOnStop = false; play(); }

    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
    }
    @Override
    public void onPause() {
        super.onPause();

    }






    /* Lead back to current position to the Player */
    private void setPosition(long position) {
        //this prevent to jump to a negative position if player is in the edge of the initial position
        if (mPlayer.getDuration() != -1 && position > mPlayer.getDuration())
            mPlayer.seekTo(mPlayer.getDuration());
        else if (position < 0)
            mPlayer.seekTo(0);
        else
            mPlayer.seekTo(position);
    }

    private void createMediaSession() {
        // The null check makes repeat calls do nothing. It needs an attached activity, because
        // getActivity() is used for the session and the controller.
        if (mSession == null) {
            mSession = new MediaSession(getActivity(), "LeanbackSampleApp");
            mSession.setCallback(new MediaSessionCallback());
            mSession.setFlags(MediaSession.FLAG_HANDLES_MEDIA_BUTTONS
                    | MediaSession.FLAG_HANDLES_TRANSPORT_CONTROLS);
            mSession.setActive(true);
            // Installing a controller on the activity routes media keys to this session, and it
            // lets getPlaybackState read back what setPlaybackState publishes.
            getActivity().setMediaController(
                    new MediaController(getActivity(), mSession.getSessionToken()));
            setPlaybackState(PlaybackState.STATE_NONE);

        }
    }

    private class MediaSessionCallback extends MediaSession.Callback {
        @Override
        public void onPlay() {
            play();
        }
        @Override
        public void onPlayFromMediaId(String mediaId, Bundle extras) {
            Bundle args = new Bundle();

            // Uses empty args and a new loader id on each call, because of the post-increment.
            getLoaderManager().initLoader(mSpecificVideoLoaderId++, args, mCallbacks);

        }
        @Override
        public void onPause() {
            pause();
        }
        @Override
        public void onSkipToNext() {
            // A duration of -1 marks live playback. Forward skips are blocked for live streams,
            // while backward skips stay allowed.
            if(mPlayer.getDuration() != - 1) {//its not a live playback
                int prevState = getPlaybackState();
                // The seeking state is published only for the jump, then the previous state is
                // restored. For example, at 30,000 ms this seeks to 150,000 ms, clamped by
                // setPosition to the duration.
                setPlaybackState(PlaybackState.STATE_FAST_FORWARDING);
                setPosition(mPlayer.getCurrentPosition() + 120000L);
                setPlaybackState(prevState);
            }
        }
        @Override
        public void onSkipToPrevious() {
            int prevState = getPlaybackState();
            setPlaybackState(PlaybackState.STATE_REWINDING);
            // Negative targets are clamped by setPosition: at 50,000 ms, 50,000 − 120,000 =
            // −70,000, so the seek goes to 0.
            setPosition(mPlayer.getCurrentPosition() - 120000L);
            setPlaybackState(prevState);
        }
        @Override
        public void onFastForward() {
            if(mPlayer.getDuration() != -1) {//its not a live playback
                int prevState = getPlaybackState();
                setPlaybackState(PlaybackState.STATE_FAST_FORWARDING);
                // A 10-second step, against 120 seconds for skip-to-next.
                setPosition(mPlayer.getCurrentPosition() + 10000L);
                setPlaybackState(prevState);
            }
        }
        @Override
        public void onRewind() {
            int prevState = getPlaybackState();
            setPlaybackState(PlaybackState.STATE_REWINDING);
            setPosition(mPlayer.getCurrentPosition() - 10000L);
            setPlaybackState(prevState);
        }
        @Override
        public void onSeekTo(long position) {
            setPosition(position);
        }
    }

    private long getAvailableActions(int nextState) {
        // Action set advertised to controllers with every published state.
        long actions = PlaybackState.ACTION_PAUSE |
                PlaybackState.ACTION_PLAY |
                PlaybackState.ACTION_SKIP_TO_PREVIOUS |
                PlaybackState.ACTION_SKIP_TO_NEXT |
                PlaybackState.ACTION_PLAY_FROM_MEDIA_ID |
                PlaybackState.ACTION_PLAY_FROM_SEARCH;
        if (nextState == PlaybackState.STATE_PLAYING) { actions |= PlaybackState.ACTION_PAUSE; }
        return actions;
    }
    public long getCurrentPosition() { return mPlayer != null ? mPlayer.getCurrentPosition() : 0; }
    /**
     * Always 0: no buffered position is reported.
     */
    public long getBufferedPosition() { return 0; }
    /**
     * Returns -1 without a player, the same value the session callbacks treat as live.
     */
    public long getDuration() { return mPlayer != null ? mPlayer.getDuration() : -1; }
    /**
     * Audio focus is requested first, and without it play() does nothing. The isMediaPlaying check
     * avoids a second resume while media is already playing.
     */
    private void play() {
        requestAudioFocus();
        if (!mHasAudioFocus) return;
        if (mPlayer == null) {
            setPlaybackState(PlaybackState.STATE_NONE);

        } else if (!mGlue.isMediaPlaying()) {
            getPlayer().resume();
            setPlaybackState(PlaybackState.STATE_PLAYING);
        }
    }

    private void pause() {
        // Always clears the transient flag. The focus listener therefore sets that flag after
        // calling pause().
        mPauseTransient = false;
        if (mPlayer == null) {
            setPlaybackState(PlaybackState.STATE_NONE);

        } else if (mGlue.isMediaPlaying()) {
            getPlayer().pause();
            setPlaybackState(PlaybackState.STATE_PAUSED);

        }
    }
    private void requestAudioFocus() {
        if (!mHasAudioFocus) {
            // Requested only while focus is not held. A denied request pauses playback.
            int result = mAudioManager.requestAudioFocus(mOnAudioFocusChangeListener,
                    AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN);
            if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                mHasAudioFocus = true;
            } else pause();
        }
    }
    private final AudioManager.OnAudioFocusChangeListener mOnAudioFocusChangeListener
            = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    // The flag is set after pause(), because pause() resets it.
                    if (mGlue.isMediaPlaying()) { pause(); mPauseTransient = true; }
                    break;
                case AudioManager.AUDIOFOCUS_LOSS:
                    // Permanent loss clears mHasAudioFocus, so the next play() requests focus
                    // again.
                    abandonAudioFocus();
                    pause();
                    break;
                case AudioManager.AUDIOFOCUS_GAIN:
                    // Resumes only if the pause came from a transient loss, not from the user.
                    if (mPauseTransient) { mPauseTransient = false; play(); }
                    break;
            }
        }
    };
    private void abandonAudioFocus() { mHasAudioFocus = false; mAudioManager.abandonAudioFocus(mOnAudioFocusChangeListener); }
    /**
     * Refreshes only position 0, where the controls row sits.
     */
    void updatePlaybackRow() { mRowsAdapter.notifyArrayItemRangeChanged(0, 1); }
    private void addOtherRows() {

    }
    private void preparePlayer() {
        if (mPlayer == null) {

            mPlayer.seekTo(0);
            mPlayer.prepare();

        } else {
            // An existing player is paused and rewound to 0 before preparing, so playback restarts
            // from the beginning.
            mPlayer.pause();
            mPlayer.seekTo(0);
            mPlayer.prepare();

        }

        mPlayer.resume();

    }
    private void releasePlayer() {
        if (mPlayer != null) {
            mPlayer.release();
            // Cleared so that getCurrentPosition and getDuration fall back to 0 and -1.
            mPlayer = null;
        }
        abandonAudioFocus();
    }
    @Override
    public void onStateChanged(boolean playWhenReady, int playbackState) {
        // PREPARING and BUFFERING show the progress bar. READY hides it and sets metadata once per
        // load. ENDED hides it and resets the metadata flag.
        switch (playbackState) {
            case Player.STATE_PREPARING:
                mProgressBar.setVisibility(View.VISIBLE);
                // Clearing the flag here lets the next READY publish metadata for the new load.
                mIsMetadataSet = false;
                break;
            case Player.STATE_BUFFERING:
                mProgressBar.setVisibility(View.VISIBLE);
                break;
            case Player.STATE_READY:
                mProgressBar.setVisibility(View.GONE);
                // Metadata is rebuilt only once until a PREPARING or ENDED clears the flag.
                if (!mIsMetadataSet) {
                    updateMetadata(mSelectedVideo);
                    mIsMetadataSet = true;
                }
                break;
            case Player.STATE_ENDED:
                mIsMetadataSet = false;
                mProgressBar.setVisibility(View.GONE);
                break;
        }
    }
    @Override
    public void onError(Exception e) {
        Log.e(TAG , "An error occurred: " + e);
        // Any player error ends the screen, because the alert's OK button finishes the activity.
        showAlert("Error", "This video content is currently unavailable. Please try again later.");
    }


    @Override
    public void onVideoLevelChanged(int bitrate, int width, int height) {

    }

    @Override
    public void onSeekRangeChange(long start, long end) {

    }

    @Override
    public void onPlayRateChange(double playRate) {

    }

    @Override
    public void onAspectRatioChange(final float newRatio) {
    }
    @Override
    public void onBandwidthEvent(long bandwidth) {


    }


    private void registerReceiver() {
        IntentFilter fil = new IntentFilter();
        fil.addAction("com.garlavo.nba.intentfilter.FILTER_SESSION_KICK_OFF");
        // Local broadcasts only; getActivity() is already available here because it is called from
        // onAttach.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mAccountChangedReceiver,
                fil);
    }

    private final BroadcastReceiver mAccountChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The action is compared case-insensitively, and the alert shows only for purchasable
            // programs.
            if ("com.garlavo.nba.intentfilter.FILTER_SESSION_KICK_OFF".equalsIgnoreCase(intent
                    .getAction()) && mSelectedVideo.isPurchasable()) {
                showAlert("Info", "Your account is currently being used on another device. Please sign in again.");
            }
        };
    };

    public void showAlert(String title, String msg) {
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(getActivity());
        alertBuilder.setTitle(title);
        alertBuilder.setMessage(msg);
        alertBuilder.setPositiveButton(getString(R.string.COMMON_DIALOG_BUTTON_OK),new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Every alert therefore closes the playback activity once it is acknowledged.
                getActivity().finish();
            }
        });
        alertBuilder.show();
    }

    private int getPlaybackState() {
        // STATE_NONE is returned when there is no activity or no state has been published yet.
        int i = PlaybackState.STATE_NONE;
        Activity activity = getActivity();
        if(activity != null) {
            // Reads back the state published through mSession, using the controller installed in
            // createMediaSession.
            PlaybackState state = activity.getMediaController().getPlaybackState();
            if(state != null){
                i = state.getState();
            }
        }

        return i;
    }

    private void setPlaybackState(int state) {
        long currPosition = getCurrentPosition();
        PlaybackState.Builder stateBuilder = new PlaybackState.Builder().setActions(getAvailableActions(state));
        // The position is sampled when this is called and the speed is fixed at 1, whatever the
        // state.
        stateBuilder.setState(state, currPosition, 1);
        mSession.setPlaybackState(stateBuilder.build());
    }

    private void updateMetadata(ProgramModel video) {
        MediaMetadata.Builder metadataBuilder = new MediaMetadata.Builder();
        // The media id key takes a String, so the numeric id is converted.
        metadataBuilder.putString(MediaMetadata.METADATA_KEY_MEDIA_ID, String.valueOf(video.getId()));
        metadataBuilder.putString(MediaMetadata.METADATA_KEY_DISPLAY_TITLE, video.getName());
        metadataBuilder.putString(MediaMetadata.METADATA_KEY_DISPLAY_DESCRIPTION, video.getDescription());
        metadataBuilder.putString(MediaMetadata.METADATA_KEY_DISPLAY_ICON_URI, video.getProgramThumbnailURL());
        mSession.setMetadata(metadataBuilder.build());
    }

    private void playVideo(ProgramModel video, Bundle extras) {
        mSelectedVideo = video;
        preparePlayer();
        // PAUSED is published before play(), so if focus is denied the session shows paused rather
        // than STATE_NONE.
        setPlaybackState(PlaybackState.STATE_PAUSED);
        if (extras.getBoolean(AUTO_PLAY)) { play(); } else { pause(); }
    }

}
