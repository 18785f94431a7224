/*
 * Builds a leanback controls row for one program with five primary buttons, and a presenter that
 * turns button clicks into calls on the activity's MediaController transport controls.
 * createControlsRowAndPresenter must run first; until then getControlsRow returns null and the
 * session callback ignores every update. The callback from createMediaControllerCallback feeds
 * session changes back into that same row: the play/pause icon and current time come from the
 * playback state, and the total time comes from the metadata duration.
 */
package com.garlavo.smartphone.ufc.android.tv.exo;

import android.app.Activity;
import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.media.session.PlaybackState;

import androidx.leanback.widget.Action;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.OnActionClickedListener;
import androidx.leanback.widget.PlaybackControlsRow;
import androidx.leanback.widget.PlaybackControlsRowPresenter;

import com.garlavo.smartphone.ufc.android.tv.models.ProgramModel;

/**
 * The controls row of the old TV playback overlay: play/pause, rewind and fast-forward (skip back
 * and forward) buttons sent to the activity's media session as transport controls, with the play
 * state, position and duration read back from the session.
 */
public class PlaybackControlHelper {

    /**
     * Fixed at construction. The activity supplies the MediaController, and the program supplies
     * the row's item and description text.
     */
    private final Activity mActivity;
    private final ExoPlaybackOverlayFragment mFragment;
    private final ProgramModel mProgram;

    /**
     * Null until createControlsRowAndPresenter runs. The action fields are kept so that clicks can
     * be matched by id and the play/pause icon switched later.
     */
    private PlaybackControlsRow mControlsRow;
    private PlaybackControlsRow.PlayPauseAction mPlayPauseAction;
    private PlaybackControlsRow.RewindAction mRewindAction;
    private PlaybackControlsRow.FastForwardAction mFastForwardAction;
    private PlaybackControlsRow.SkipPreviousAction mSkipPreviousAction;
    private PlaybackControlsRow.SkipNextAction mSkipNextAction;
    private ArrayObjectAdapter mPrimaryActionsAdapter;

    public PlaybackControlHelper(Activity activity, ExoPlaybackOverlayFragment fragment, ProgramModel program) {
        mActivity = activity;
        mFragment = fragment;
        mProgram = program;
    }

    public PlaybackControlsRowPresenter createControlsRowAndPresenter() {
        mControlsRow = new PlaybackControlsRow(mProgram);
        mPlayPauseAction = new PlaybackControlsRow.PlayPauseAction(mActivity);
        mRewindAction = new PlaybackControlsRow.RewindAction(mActivity);
        mFastForwardAction = new PlaybackControlsRow.FastForwardAction(mActivity);
        mSkipPreviousAction = new PlaybackControlsRow.SkipPreviousAction(mActivity);
        mSkipNextAction = new PlaybackControlsRow.SkipNextAction(mActivity);
        // The add order below is the order the buttons are shown in: skip back, rewind,
        // play/pause, fast-forward, skip forward.
        mPrimaryActionsAdapter = new ArrayObjectAdapter(new androidx.leanback.widget.ControlButtonPresenterSelector());
        mPrimaryActionsAdapter.add(mSkipPreviousAction);
        mPrimaryActionsAdapter.add(mRewindAction);
        mPrimaryActionsAdapter.add(mPlayPauseAction);
        mPrimaryActionsAdapter.add(mFastForwardAction);
        mPrimaryActionsAdapter.add(mSkipNextAction);
        mControlsRow.setPrimaryActionsAdapter(mPrimaryActionsAdapter);

        // The title and subtitle are filled from mProgram on each bind, whatever item is passed
        // in.
        PlaybackControlsRowPresenter presenter = new PlaybackControlsRowPresenter(new androidx.leanback.widget.AbstractDetailsDescriptionPresenter() {
            @Override
            protected void onBindDescription(ViewHolder vh, Object item) {
                vh.getTitle().setText(mProgram.getName());
                vh.getSubtitle().setText(mProgram.getDescription());
            }
        });
        presenter.setOnActionClickedListener(new OnActionClickedListener() {
            @Override
            public void onActionClicked(Action action) {
                // The controller is looked up on each click, so the command goes to whatever
                // controller the activity has at that moment.
                MediaController.TransportControls controls = mActivity.getMediaController().getTransportControls();
                // Actions are told apart by id, and an id matching none of the five is ignored.
                // Play/pause asks the session for its state rather than reading the button icon,
                // so a stale icon still sends the right command.
                if (action.getId() == mPlayPauseAction.getId()) {
                    if (isMediaPlaying()) {
                        controls.pause();
                    } else {
                        controls.play();
                    }
                } else if (action.getId() == mRewindAction.getId()) {
                    controls.rewind();
                } else if (action.getId() == mFastForwardAction.getId()) {
                    controls.fastForward();
                } else if (action.getId() == mSkipPreviousAction.getId()) {
                    controls.skipToPrevious();
                } else if (action.getId() == mSkipNextAction.getId()) {
                    controls.skipToNext();
                }
            }
        });
        return presenter;
    }

    public PlaybackControlsRow getControlsRow() {
        return mControlsRow;
    }

    /**
     * True only when a controller exists, it reports a playback state, and that state is
     * STATE_PLAYING. Paused, buffering or no session all count as not playing, so a click then
     * sends play.
     */
    public boolean isMediaPlaying() {
        MediaController controller = mActivity.getMediaController();
        PlaybackState state = controller == null ? null : controller.getPlaybackState();
        return state != null && state.getState() == PlaybackState.STATE_PLAYING;
    }

    /** Follows the session: the play/pause button, the position and the duration. */
    public MediaController.Callback createMediaControllerCallback() {
        return new MediaController.Callback() {
            @Override
            public void onPlaybackStateChanged(PlaybackState state) {
                // A null state or a row not yet built is ignored, so the callback may be
                // registered before the row exists.
                if (state == null || mControlsRow == null) {
                    return;
                }
                // While playing the button shows PAUSE, otherwise PLAY, so it offers the opposite
                // of the current state.
                mPlayPauseAction.setIndex(state.getState() == PlaybackState.STATE_PLAYING
                        ? PlaybackControlsRow.PlayPauseAction.PAUSE : PlaybackControlsRow.PlayPauseAction.PLAY);
                // Setting the index does not redraw the button, so the adapter is told that one
                // slot changed. From the add order, play/pause sits at index 2.
                mPrimaryActionsAdapter.notifyArrayItemRangeChanged(mPrimaryActionsAdapter.indexOf(mPlayPauseAction), 1);
                // The position in milliseconds is cast to int, which holds values up to 2^31 − 1
                // ms, about 24.8 days.
                mControlsRow.setCurrentTime((int) state.getPosition());
            }

            @Override
            public void onMetadataChanged(MediaMetadata metadata) {
                if (metadata != null && mControlsRow != null) {
                    // The duration is cast to int the same way. Metadata without a duration key
                    // yields 0.
                    mControlsRow.setTotalTime((int) metadata.getLong(MediaMetadata.METADATA_KEY_DURATION));
                }
            }
        };
    }
}
