/*
 * Extends the shared video view with a MediaSessionCompat, stepwise seeking for fast-forward and
 * rewind, switching between closed captions and subtitles, and a seek-progress model for UI
 * observers. openMedia publishes metadata and an initial paused state before opening the media.
 * That session state is what isPlayBack reads, so seeking and seek-state updates depend on
 * updatePlaybackState being kept current. fastForward and rewind feed a MultiClickDetector whose
 * callbacks step an offset from a snapshot of the position, preview each step through
 * trackSeekGroupDragging, and seek once in finishSeekGroupDragging. updateSeekState fills one
 * shared SeekState from the seek range, the live flag and any drag progress, then hands that same
 * instance to every observer.
 */
package com.garlavo.media.tv;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.util.AttributeSet;

import com.garlavo.media.control.MediaRequest;
import com.garlavo.media.control.PlayerTextProvider;
import com.garlavo.media.control.VideoController;
import com.garlavo.media.control.assist.MultiClickDetector;
import com.garlavo.media.control.impl.CommonMediaTimeFormat;
import com.garlavo.media.control.impl.CommonVideoView;
import com.garlavo.media.core.DataType;
import com.garlavo.media.tv.callback.NLMediaControllerCallback;

import java.util.ArrayList;

public class NLCommonVideoView extends CommonVideoView implements NLMediaControllerCallback {
    /**
     * Action mask published with every updatePlaybackState call, while the initial state set in
     * openMedia advertises only play/pause.
     */
    public static final long AVAILABLE_MEDIA_ACTIONS = 519L;
    public static final int TYPE_OFF = 0;
    private static final int CLOSEDCAPTION_TYPE_CC = 1;
    /**
     * Step added or subtracted per fastForward or rewind click; it is added to a position taken
     * from getCurrentPosition, so it uses the same units.
     */
    private int DEFAULT_FORWARD_REWIND_OFFSET = 30000;
    private MediaSessionCompat mMediaSessionCompat;

    private final VideoController.SeekState mSeekState = new VideoController.SeekState();
    /**
     * Each observer receives the same mSeekState instance on every change, not a copy.
     */
    private final ArrayList<VideoController.SeekStateObserver> mSeekStateObservers = new ArrayList<>();

    /**
     * Selected caption channel; TYPE_OFF means closed captions are off.
     */
    private int mClosedCaptionChannel = TYPE_OFF;
    private final MultiClickDetector mMultiClickDetector = new MultiClickDetector() {

        // clickPosition is measured from the seek range's begin time and clickDuration is the
        // range length; both are captured when a multi-click starts.
        private long clickPosition;
        private long clickDuration;
        private boolean multiClickActive;

        @Override
        protected void onStartMultiClick() {
            // A multi-click becomes active only while the session reports a playback state and the
            // seek range has positive length; otherwise later clicks and the finish are ignored.
            boolean startMultiClick = false;

            if(isPlayBack())
            {
                DataType.SeekRange seekRange = getSeekRange();
                if (seekRange != null) {
                    final long seekDuration = seekRange.endTime - seekRange.beginTime;
                    if (seekDuration > 0) {
                        startMultiClick = true;
                        clickPosition = getCurrentPosition() - seekRange.beginTime;
                        clickDuration = seekDuration;
                    }
                }
            }

            multiClickActive = startMultiClick;
        }

        @Override
        protected void onSingleClick(int clickType) {
            if (!multiClickActive) {
                return;
            }

            // clickType is applied as a signed position offset.
            clickPosition += clickType;
            // Restrict the position to current seek range.
            clickPosition = Math.min(Math.max(clickPosition, 0), clickDuration);

            // Example: with a range length of 100000 and a snapshot at 90000, one 30000 step
            // clamps to 100000, giving a preview progress of 1.0.
            final float progress = (float) clickPosition / clickDuration;
            trackSeekGroupDragging(null, progress);
        }

        @Override
        protected void onFinishMultiClick() {
            if (!multiClickActive) {
                return;
            }

            // Deactivates before seeking so further callbacks are ignored until a new multi-click
            // starts; the -1 position makes finishSeekGroupDragging derive the target from
            // progress.
            onCancelMultiClick();

            final float progress = (float) clickPosition / clickDuration;
            finishSeekGroupDragging(progress, -1);
        }

        @Override
        protected void onCancelMultiClick() {
            multiClickActive = false;
        }
    };


    public NLCommonVideoView(Context context) {
        super(context);
        initialize();
    }

    public NLCommonVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public NLCommonVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize();
    }

    private void initialize()
    {
        // The session is set to handle media buttons and transport controls, but no callback is
        // attached here.
        setSurfaceViewRequestFocus(false);
        mMediaSessionCompat = new MediaSessionCompat(getContext(), "CommonVideoView");
        mMediaSessionCompat.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS | MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);

    }


    public void openMedia(MediaRequest mediaRequest, String cover, String title) {

        MediaMetadataCompat.Builder metaData = new MediaMetadataCompat.Builder()
                .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE, cover)
                .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE, title);

        mMediaSessionCompat.setMetadata(metaData.build());

        // Init State
        PlaybackStateCompat.Builder stateBuilder =
                new PlaybackStateCompat.Builder()
                        .setState(PlaybackStateCompat.STATE_PAUSED, 0, 1.f)
                        .setActions(PlaybackStateCompat.ACTION_PLAY_PAUSE);

        // Starting in STATE_PAUSED at position 0 makes isPlayBack true as soon as media opens, so
        // seeking and seek-state updates work before any other state is published.
        mMediaSessionCompat.setPlaybackState(stateBuilder.build());
        openMedia(mediaRequest);
    }

    @Override
    protected void onDetachedFromWindow() {

        mMediaSessionCompat.release();
        mMediaSessionCompat.setCallback(null);
        super.onDetachedFromWindow();
    }

    @Override
    public void releaseMedia() {
        super.releaseMedia();
        // STATE_STOPPED makes isPlayBack false, so later updateSeekState calls publish placeholder
        // texts.
        updatePlaybackState(PlaybackStateCompat.STATE_STOPPED);
    }

    public void play() {
        resumeMedia();
    }

    public void pause() {
        pauseMedia();
    }

    @Override
    public void seekTo(long position) {
        super.seekTo(position);
    }

    @Override
    public boolean isPlaying() {
        return super.isPlaying();
    }

    @Override
    public long getCurrentPosition() {
        return super.getCurrentPosition();
    }

    @Override
    public int getDuration() {
        return super.getDuration();
    }

    /**
     * Within this view, onSingleClick only previews the new position; the actual seekTo happens in
     * onFinishMultiClick.
     */
    public void fastForward() {
        mMultiClickDetector.onClick(DEFAULT_FORWARD_REWIND_OFFSET);
    }

    public void rewind() {
        mMultiClickDetector.onClick(-DEFAULT_FORWARD_REWIND_OFFSET);
    }

    public void pictureInPicture() {
            enterPictureInPictureMode();
    }

    public void enterPictureInPictureMode() {
        // The context is cast to Activity; both picture-in-picture methods act only on API 24 and
        // later and skip an activity that is finishing.
        final Activity activity = (Activity) getContext();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (activity != null && !activity.isFinishing() && !activity.isInPictureInPictureMode()) {
                activity.enterPictureInPictureMode();
            }
        }
    }

    public void exitPictureInPictureMode() {
        final Activity activity = (Activity) getContext();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (activity != null && !activity.isFinishing() && activity.isInPictureInPictureMode()) {
                // Leaves picture-in-picture by starting the same activity class with
                // FLAG_ACTIVITY_REORDER_TO_FRONT, which brings the running instance to the front.
                final Intent intent = new Intent(activity, activity.getClass());
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                activity.startActivity(intent);
            }
        }
    }

    public void onClosedCaptionDetected(int channel) {
        // Only records the channel; nothing is switched until chooseClosedCaption or clearCC runs.
        mClosedCaptionChannel = channel;
    }

    public void chooseClosedCaption() {
        // Subtitles are turned off first so captions and subtitles are not both selected; the
        // channel then toggles between off and CC, and any other recorded channel value toggles to
        // CC.
        clearSubtitle();

        if (mClosedCaptionChannel == CLOSEDCAPTION_TYPE_CC) {
            mClosedCaptionChannel = TYPE_OFF;
        } else {
            mClosedCaptionChannel = CLOSEDCAPTION_TYPE_CC;
        }

        switchClosedCaption(mClosedCaptionChannel);
    }

    public void setSubtitle(DataType.IdLanguage language) {
        // Choosing a subtitle turns closed captions off first.
        clearCC();
        switchSubtitle(language);
    }

    private void clearCC() {
        mClosedCaptionChannel = TYPE_OFF;
        switchClosedCaption(TYPE_OFF);
    }

    private void clearSubtitle() {
        String subtitlesOff = PlayerTextProvider.getText(getContext(), "nl.player.subtitlesoff");
        // Selects an IdLanguage whose id is TYPE_OFF, using the localized "subtitles off" text for
        // both name fields.
        switchSubtitle(new DataType.IdLanguage(TYPE_OFF, subtitlesOff, subtitlesOff));
    }

    public void trackSeekGroupDragging(VideoController.SeekStateProvider provider, float progress) {
        final VideoController.SeekState seekState = mSeekState;
        // Setting dragging makes updateSeekState show the position implied by progress, while the
        // current* fields keep the real playback position.
        seekState.progress = progress;
        seekState.dragging = true;
        seekState.seekStateProvider = provider;

        updateSeekState(getCurrentPosition());
    }

    private void finishSeekGroupDragging(float progress, long position) {
        final VideoController.SeekState seekState = mSeekState;
        seekState.progress = progress;
        seekState.dragging = false;
        // Ends the drag; with no seek range this returns without seeking or refreshing the seek
        // state.
        seekState.seekStateProvider = null;

        final DataType.SeekRange seekRange = getSeekRange();
        if (seekRange == null) {
            return;
        }

        final long scaleBegin = seekRange.beginTime;
        final long scaleDuration = seekRange.endTime - seekRange.beginTime;
        if (scaleDuration > 0) {
            // A negative position means the target comes from progress: a range of 0..3600000 with
            // progress 0.25 seeks to 900000. With a zero-length range no seek happens, but the
            // seek state is still refreshed.
            if (position < 0) {
                position = scaleBegin + (long) (progress * scaleDuration);
            }

            seekTo(position);
        }

        updateSeekState(getCurrentPosition());
    }

    public MediaSessionCompat getMediaSession() {
        return mMediaSessionCompat;
    }

    public void updatePlaybackState(int state) {
        // Every published state carries the current playback position and a speed of 1.0.
        PlaybackStateCompat.Builder builder = new PlaybackStateCompat.Builder()
                .setActions(AVAILABLE_MEDIA_ACTIONS)
                .setState(state, getCurrentPosition(), 1.f);

        mMediaSessionCompat.setPlaybackState(builder.build());
    }

    public boolean isPlayBack() {

        // Reads the state back through the session's own controller, so it reflects what openMedia
        // or updatePlaybackState last set; paused counts as playback, but stopped, none or error
        // do not.
        MediaControllerCompat controller = mMediaSessionCompat.getController();
        PlaybackStateCompat state = controller.getPlaybackState();

        if(state == null)
            return false;
        else {
            final int st = state.getState();
            return (st == PlaybackStateCompat.STATE_PLAYING
                    || st == PlaybackStateCompat.STATE_BUFFERING
                    || st == PlaybackStateCompat.STATE_FAST_FORWARDING
                    || st == PlaybackStateCompat.STATE_REWINDING
                    || st == PlaybackStateCompat.STATE_PAUSED
            );
        }
    }

    public void updateSeekState() {
        updateSeekState(getCurrentPosition());
    }

    public void updateSeekState(long position) {

        final VideoController.MediaTimeFormat mediaTimeFormat = new CommonMediaTimeFormat(getContext());
        final VideoController.SeekState seekState = mSeekState;

        // Placeholders are set and published here, and the method returns without further
        // updates.
        if(!isPlayBack())
        {
            CharSequence playbackNotAvailable = mediaTimeFormat.getPlaceholderText();
            seekState.durationText = playbackNotAvailable;
            seekState.positionText = playbackNotAvailable;
            seekState.currentPositionText = playbackNotAvailable;

            notifySeekStateChanged();
            return;
        }

        final DataType.SeekRange seekRange = getSeekRange();
        final boolean isLive = isLive();
        // A missing seek range is treated as 0..0, which falls into the unseekable branch below.
        final long scaleBegin = seekState.beginTime = seekRange != null ? seekRange.beginTime : 0L;
        final long scaleStop = seekState.endTime = seekRange != null ? seekRange.endTime : 0L;
        final long scaleDuration = seekState.duration = scaleStop - scaleBegin;

        if (scaleDuration > 0) {
            seekState.seekable = true;
            seekState.hasProgress = true;
            seekState.durationText = mediaTimeFormat.formatDuration(scaleDuration, isLive);

            // Example: a range of 1000..11000 and position 6000 give offset 5000 and progress 0.5;
            // for live, the offset becomes 5000 - 10000 = -5000 and progress is 1 + (-0.5) = 0.5.
            long cachePosition = position;
            long offset = cachePosition - scaleBegin; // media position offset
            float progress = 1.0f; // 0.0 ~ 1.0

            if (!seekState.completed) {
                if (isLive) {
                    // In live playback, the offset value should always be negative.
                    offset = offset - scaleDuration;
                    progress += offset / (float) scaleDuration;
                }else{
                    progress = offset / (float) scaleDuration;
                }
            }else{
                // Completed media pins the bar to its end: the offset is the full duration for
                // non-live and 0 for live, the position is the range end, and progress stays 1.0.
                if (!isLive) {
                    offset = scaleDuration;
                } else {
                    offset = 0;
                }
                cachePosition = scaleStop;
            }

            CharSequence offsetText = mediaTimeFormat.formatPosition(offset, isLive);
            // The current* fields always describe real playback, while the fields set below may
            // describe a drag target instead.
            seekState.currentPosition = cachePosition;
            seekState.currentOffset = offset;
            seekState.currentPositionText = offsetText;

            if (seekState.dragging) {
                // While dragging, progress 0.25 on the 1000..11000 range gives offset 2500 and
                // position 3500, or offset -7500 for live; the stored drag progress is left
                // untouched.
                offset = (long) (scaleDuration * seekState.progress);
                cachePosition = offset + scaleBegin;
                if (isLive) {
                    offset = offset - scaleDuration;
                }
                offsetText = mediaTimeFormat.formatPosition(offset, isLive);
            }else{
                seekState.progress = progress;
            }

            seekState.position = cachePosition;
            seekState.offset = offset;
            seekState.positionText = offsetText;

            notifySeekStateChanged();
        }else{
            // Reached when the range length is zero or negative; the offset is still taken from
            // the range begin, which is 0 when there is no range.
            long offset = position - scaleBegin; // media position offset

            // Unseekable media shows a full bar. The position text appears only when
            // checkExtraFeatures(FEATURE_POSITION_TEXT) allows it.
            seekState.seekable = false;
            seekState.currentPosition = position;
            seekState.position = position;
            seekState.currentOffset = offset;
            seekState.offset = offset;
            // secondaryProgress is set only here; the seekable branch leaves whatever value it
            // already held.
            seekState.secondaryProgress = 1.0f; // 1.0 means 100%
            seekState.progress = 1.0f;
            seekState.durationText = mediaTimeFormat.formatDuration(scaleDuration, isLive);

            CharSequence offsetText = checkExtraFeatures(FEATURE_POSITION_TEXT) ? mediaTimeFormat.formatPosition(offset, false) : mediaTimeFormat.getPlaceholderText();
            seekState.currentPositionText = offsetText;
            seekState.positionText = offsetText;

            notifySeekStateChanged();
        }
    }

    public VideoController.SeekState getSeekState() {
        return mSeekState;
    }

    public void notifySeekStateChanged() {
        final VideoController.SeekState seekState = mSeekState;
        // Walks the live list, so adding or removing an observer from inside a callback would
        // throw ConcurrentModificationException.
        for (VideoController.SeekStateObserver observer : mSeekStateObservers) {
            observer.onSeekStateChanged(seekState);
        }
    }

    public void addSeekStateObserver(VideoController.SeekStateObserver observer) {
        if (observer == null) {
            return;
        }
        // A new observer gets the current state immediately; duplicates are not checked, so an
        // observer added twice is notified twice per change.
        observer.onSeekStateChanged(mSeekState);
        mSeekStateObservers.add(observer);
    }

    public void removeSeekStateObserver(VideoController.SeekStateObserver observer) {
        if (observer == null) {
            return;
        }
        // Removes only the first matching occurrence.
        mSeekStateObservers.remove(observer);
    }
}
