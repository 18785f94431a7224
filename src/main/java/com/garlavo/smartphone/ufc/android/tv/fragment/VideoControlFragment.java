/*
 * A playback-controls overlay that mirrors a MediaController's state and sends user actions to its
 * transport controls. onAttach registers a callback on the activity's controller, and onDetach
 * removes it. onViewCreated builds the controls row, and the callback flips the play/pause icon on
 * each change between playing and paused. While playing, a Handler-driven Runnable advances the
 * shown time locally between state updates. A MediaController callback can resync that time at any
 * moment. The shared fields mRunnable and mCurrentPlaybackState decide whether the ticker is
 * running and whether a state change is new.
 */
package com.garlavo.smartphone.ufc.android.tv.fragment;

import android.app.Activity;
import android.content.Context;
import android.media.session.MediaController;
import android.media.session.PlaybackState;
import android.os.Bundle;
import android.os.Handler;
import androidx.leanback.app.PlaybackSupportFragment;
import androidx.leanback.widget.Action;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.ClassPresenterSelector;
import androidx.leanback.widget.ControlButtonPresenterSelector;
import androidx.leanback.widget.OnActionClickedListener;
import androidx.leanback.widget.PlaybackControlsRow;
import androidx.leanback.widget.PlaybackControlsRowPresenter;
import android.view.View;

import com.garlavo.smartphone.ufc.android.R;

public class VideoControlFragment extends PlaybackSupportFragment
{
    /**
     * Argument key for the total duration; initComponent reads it with getInt, so a missing key
     * yields 0.
     */
    public static final String KEY_DURATION = "com.garlavo.android.tv.player.duration";

    /**
     * Tick used when the view has no width yet or the duration is unknown.
     */
    private static final int DEFAULT_UPDATE_PERIOD = 1000;
    /**
     * Lower bound for the tick, so very short videos on wide screens do not spin faster than this.
     */
    private static final int UPDATE_PERIOD = 16;
    /**
     * false keeps the secondary actions row visible.
     */
    private static final boolean HIDE_MORE_ACTIONS = false;

    /**
     * The buffered bar is always drawn this many milliseconds ahead of the current time, since no
     * real buffer level is read.
     */
    private static final int SIMULATED_BUFFERED_TIME = 10 * 1000;

    private MediaController.Callback mMediaControllerCallback = new MediaControllerCallback();
    private PlaybackControlsRow.PlayPauseAction mPlayPauseAction;
    private PlaybackControlsRow.FastForwardAction mFastForwardAction;
    private PlaybackControlsRow.RewindAction mRewindAction;
    private PlaybackControlsRow.ClosedCaptioningAction mClosedCaptionAction;
    private ArrayObjectAdapter mRowsAdapter;
    private ArrayObjectAdapter mPrimaryActionsAdapter;
    private ArrayObjectAdapter mSecondaryActionsAdapter;
    private PlaybackControlsRow mPlaybackControlsRow;
    private Handler mHandler;
    private Runnable mRunnable;
    private int mCurrentPlaybackState;
    private int mVideoDuration;
    private MediaController mMediaController;

    /**
     * Maps clicks to transport commands, then advances any multi-state action and refreshes its
     * cell.
     */
    private OnActionClickedListener mActionClickListener = new OnActionClickedListener() {
        @Override
        public void onActionClicked(Action action) {
            final long id = action.getId();

            if (id == mPlayPauseAction.getId()) {
                // The index still shows the state before this click: PLAY means the user asked to
                // play.
                if (mPlayPauseAction.getIndex() == PlaybackControlsRow.PlayPauseAction.PLAY) {
                    // Fading stays on while playing and off while paused, so controls remain
                    // visible on pause.
                    setFadingEnabled(true);
                    mMediaController.getTransportControls().play();

                } else {
                    setFadingEnabled(false);
                    mMediaController.getTransportControls().pause();
                }
            } else if (id == mFastForwardAction.getId()) {
                mMediaController.getTransportControls().fastForward();

            } else if (id == mRewindAction.getId()) {
                mMediaController.getTransportControls().rewind();
            }

            // nextIndex cycles the icon; the cell is refreshed in whichever adapter holds the
            // action.
            if (action instanceof PlaybackControlsRow.MultiAction) {
                ((PlaybackControlsRow.MultiAction) action).nextIndex();

                if (mPrimaryActionsAdapter.indexOf(action) >= 0) {
                    mPrimaryActionsAdapter.notifyArrayItemRangeChanged(mPrimaryActionsAdapter.indexOf(action), 1);

                } else if (mSecondaryActionsAdapter.indexOf(action) >= 0) {
                    mSecondaryActionsAdapter.notifyArrayItemRangeChanged(mSecondaryActionsAdapter.indexOf(action), 1);
                }
            }
        }
    };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Requires the hosting activity to already have a media controller, because it is used
        // right away.
        mMediaController = getActivity().getMediaController();
        mMediaController.registerCallback(mMediaControllerCallback);

    }

    @Override
    public void onDetach() {
        if (mMediaController != null) {
            mMediaController.unregisterCallback(mMediaControllerCallback);
        }
        super.onDetach();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mHandler = new Handler();

        setFadingEnabled(true);

        setBackgroundType(PlaybackSupportFragment.BG_NONE);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts local ticking only if the last seen state was playing.
        if (mCurrentPlaybackState == PlaybackState.STATE_PLAYING) {
            startProgressAutomation();
        }
    }

    @Override
    public void onStop() {
        // Cancels pending ticks so the Runnable does not keep running while stopped.
        stopProgressAutomation();
        mRowsAdapter = null;
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initComponent();
    }

    /**
     * Adds a closed-caption toggle to the secondary row: channel 0 sets it to OFF, any other
     * channel to ON. It must run after initComponent, and each call appends another action.
     */
    void onClosedCaptionDetected(int channel) {
        mClosedCaptionAction = new PlaybackControlsRow.ClosedCaptioningAction(getActivity());
        mClosedCaptionAction.setIndex(channel == 0 ? PlaybackControlsRow.ClosedCaptioningAction.OFF : PlaybackControlsRow.ClosedCaptioningAction.ON);
        mSecondaryActionsAdapter.add(mClosedCaptionAction);
    }

    /**
     * Builds the single controls row and its presenter, then the primary actions in order rewind,
     * play/pause, fast-forward. The row must exist before updatePlaybackRow, and the adapter is
     * set last.
     */
    private void initComponent() {
        PlaybackControlsRowPresenter playbackRowPresenter = new PlaybackControlsRowPresenter();
        playbackRowPresenter.setProgressColor(getActivity().getResources().getColor(R.color.dark_grey));
        playbackRowPresenter.setOnActionClickedListener(mActionClickListener);
        playbackRowPresenter.setSecondaryActionsHidden(VideoControlFragment.HIDE_MORE_ACTIONS);

        ClassPresenterSelector ps = new ClassPresenterSelector();
        ps.addClassPresenter(PlaybackControlsRow.class, playbackRowPresenter);
        mRowsAdapter = new ArrayObjectAdapter(ps);

        mPlaybackControlsRow = new PlaybackControlsRow();
        mRowsAdapter.add(mPlaybackControlsRow);
        updatePlaybackRow();

        mVideoDuration = getArguments().getInt(KEY_DURATION);
        mPlaybackControlsRow.setTotalTime(mVideoDuration);

        ControlButtonPresenterSelector presenterSelector = new ControlButtonPresenterSelector();
        mPrimaryActionsAdapter = new ArrayObjectAdapter(presenterSelector);
        mSecondaryActionsAdapter = new ArrayObjectAdapter(presenterSelector);
        mPlaybackControlsRow.setPrimaryActionsAdapter(mPrimaryActionsAdapter);
        mPlaybackControlsRow.setSecondaryActionsAdapter(mSecondaryActionsAdapter);

        final Context context = getActivity();
        mPlayPauseAction = new PlaybackControlsRow.PlayPauseAction(context);
        // Starts with the pause icon showing; the callback corrects it on the first paused state.
        mPlayPauseAction.setIndex(PlaybackControlsRow.PlayPauseAction.PAUSE);

        mFastForwardAction = new PlaybackControlsRow.FastForwardAction(context);

        mRewindAction = new PlaybackControlsRow.RewindAction(context);

        mPrimaryActionsAdapter.add(mRewindAction);
        mPrimaryActionsAdapter.add(mPlayPauseAction);
        mPrimaryActionsAdapter.add(mFastForwardAction);

        setAdapter(mRowsAdapter);
    }

    /**
     * Resets current and buffered time to 0 and refreshes the only row, at index 0.
     */
    private void updatePlaybackRow() {
        mPlaybackControlsRow.setCurrentTime(0);
        mPlaybackControlsRow.setBufferedProgress(0);
        mRowsAdapter.notifyArrayItemRangeChanged(0, 1);
    }

    private class MediaControllerCallback extends MediaController.Callback {
        @Override
        public void onPlaybackStateChanged(PlaybackState state) {
            // Update the internal state of play button (PLAY / PAUSE) and start/stop simulated
            // progressing and fading.
            if (state.getState() == PlaybackState.STATE_PLAYING && mCurrentPlaybackState != PlaybackState.STATE_PLAYING) {
                mCurrentPlaybackState = PlaybackState.STATE_PLAYING;

                startProgressAutomation();
                setFadingEnabled(true);
                mPlayPauseAction.setIndex(PlaybackControlsRow.PlayPauseAction.PAUSE);
                mPlayPauseAction.setIcon(mPlayPauseAction.getDrawable(PlaybackControlsRow.PlayPauseAction.PAUSE));
                notifyChanged(mPlayPauseAction);

            } else if (state.getState() == PlaybackState.STATE_PAUSED && mCurrentPlaybackState != PlaybackState.STATE_PAUSED) {
                mCurrentPlaybackState = PlaybackState.STATE_PAUSED;

                stopProgressAutomation();
                setFadingEnabled(false);
                mPlayPauseAction.setIndex(PlaybackControlsRow.PlayPauseAction.PLAY);
                mPlayPauseAction.setIcon(mPlayPauseAction.getDrawable(PlaybackControlsRow.PlayPauseAction.PLAY));
                notifyChanged(mPlayPauseAction);
            }

            // Runs for every state update, so the controller's position always overrides locally
            // ticked time. For example, position 42000 sets the buffered bar to 52000.
            int currentTime = (int) state.getPosition();
            mPlaybackControlsRow.setCurrentTime(currentTime);
            mPlaybackControlsRow.setBufferedProgress(currentTime + SIMULATED_BUFFERED_TIME);
        }
    }

    /**
     * The null check keeps a second Runnable from being posted while one is live.
     */
    private void startProgressAutomation() {
        if (mRunnable == null) {
            mRunnable = new Runnable() {
                @Override
                public void run() {
                    final int updatePeriod = getUpdatePeriod();
                    // Each tick adds one period to the shown time. It stops once the time reaches
                    // a positive total; with total 0 it keeps ticking.
                    int currentTime = mPlaybackControlsRow.getCurrentTime() + updatePeriod;
                    int totalTime = mPlaybackControlsRow.getTotalTime();
                    mPlaybackControlsRow.setCurrentTime(currentTime);
                    mPlaybackControlsRow.setBufferedProgress(currentTime + SIMULATED_BUFFERED_TIME);

                    if (totalTime > 0 && totalTime <= currentTime) {
                        stopProgressAutomation();

                    } else {
                        mHandler.postDelayed(this, updatePeriod);
                    }
                }
            };
            mHandler.postDelayed(mRunnable, getUpdatePeriod());
        }
    }

    /**
     * Clearing mRunnable lets a later startProgressAutomation create a fresh ticker.
     */
    private void stopProgressAutomation() {
        if (mHandler != null && mRunnable != null) {
            mHandler.removeCallbacks(mRunnable);
            mRunnable = null;
        }
    }

    /**
     * Aims for roughly one tick per pixel of width. For example, 3600000 ms over 1920 px gives
     * 1875 ms, while 10000 ms over 1920 px gives 5, raised to 16.
     */
    private int getUpdatePeriod() {
        if (getView() == null || mPlaybackControlsRow.getTotalTime() <= 0 || getView().getWidth() == 0) {
            return DEFAULT_UPDATE_PERIOD;
        }
        return Math.max(UPDATE_PERIOD, mPlaybackControlsRow.getTotalTime() / getView().getWidth());
    }

    /**
     * Checks the primary adapter first, then the secondary one; an action found in neither is
     * ignored.
     */
    private void notifyChanged(Action action) {
        int index;

        index = mPrimaryActionsAdapter.indexOf(action);
        if (index >= 0) {
            mPrimaryActionsAdapter.notifyArrayItemRangeChanged(index, 1);
            return;
        }

        index = mSecondaryActionsAdapter.indexOf(action);
        if (index >= 0) {
            mSecondaryActionsAdapter.notifyArrayItemRangeChanged(index, 1);
        }
    }
}
