/*
 * Frame layout that follows a cast session for one piece of content and reports completion and
 * errors to its listeners. On attach it takes the manager from NLCast and registers progress,
 * connection and media-status listeners, and release, which runs on detach, removes them. Progress
 * updates keep currentPosition current. Status updates either detect finished playback and call
 * checkCompletion, or report NO_CONNECTION and DIFFERENT_VIDEO to the CastControllerListener.
 * setCurrentVideo stores the content and pushes it into every ICastControl descendant, and a lost
 * connection hides the whole view.
 */
package com.garlavo.android.chromecast.ui.player;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;

import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.cast.framework.media.uicontroller.UIMediaController;
import com.garlavo.android.chromecast.NLCast;
import com.garlavo.android.chromecast.NLCastManager;
import com.garlavo.android.chromecast.R;
import com.garlavo.android.chromecast.interfaces.OnCastConnectionChangeListener;
import com.garlavo.android.chromecast.interfaces.OnPlayNowListener;
import com.garlavo.android.chromecast.provider.NLCastProvider;
import com.garlavo.android.chromecast.ui.player.listener.OnCastCompletionListener;
import com.garlavo.android.chromecast.ui.player.widget.CastControllerCenterView;
import com.garlavo.android.chromecast.ui.player.widget.CastControllerConnectionView;
import com.garlavo.android.chromecast.ui.player.widget.ICastControl;
import com.garlavo.android.chromecast.utils.CastUtil;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;

public class CastVideoController extends FrameLayout {

    /**
     * Content this view is bound to; strict mode and checkCompletion compare it against what the
     * manager is casting.
     */
    private NLCastProvider currentVideo;
    /**
     * Package-private so SeekOnResultCallback can seek through it.
     */
    NLCastManager castManager;
    private UIMediaController mediaController;
    /**
     * Last progress position in ms, or the stream duration once playback is detected as finished.
     */
    private long currentPosition;
    private CastControllerListener castControllerListener;

    private OnCastCompletionListener completionListener;
    /**
     * When true, a status update on a receiver casting other content reports DIFFERENT_VIDEO; the
     * default is on.
     */
    private boolean strictMode = true;

    private CastControllerCenterView centerView;


    private final RemoteMediaClient.Listener mediaClientListener = new RemoteMediaClient.Listener(){

        // Finished playback is recognised only when the player is idle for reason FINISHED, the
        // position has reset to 0 and the duration is positive; any other update runs the error
        // checks instead.
        @Override
        public void onStatusUpdated() {
            // Idle because playback finished: treat the stream as completed
            if(MediaStatus.PLAYER_STATE_IDLE == castManager.getPlayerState()
                && MediaStatus.IDLE_REASON_FINISHED == castManager.getIdleReason()
                && castManager.getRemoteMediaClient() != null
                && castManager.getRemoteMediaClient().getApproximateStreamPosition() == 0 && castManager.getRemoteMediaClient().getStreamDuration() > 0){
                // The receiver reports position 0 after finishing, so the duration is stored
                // instead; for a 600000 ms stream getCurrentPosition then returns 600000.
                currentPosition = castManager.getRemoteMediaClient().getStreamDuration();
                checkCompletion();
            }else {
                // These checks run on every status update, not only on changes, so a listener can
                // get the same error repeatedly and both errors in one update.
                if(castControllerListener != null) {
                    RemoteMediaClient remoteMediaClient = castManager.getRemoteMediaClient();
                    if(remoteMediaClient == null || !remoteMediaClient.hasMediaSession() || !castManager.isCasting()) {
                        castControllerListener.onError(CastControllerListener.ErrorType.NO_CONNECTION);
                    }
                    // A null currentVideo skips this check even in strict mode.
                    if (strictMode && currentVideo != null && !castManager.isCastingApp(currentVideo.getContentId())) {
                        castControllerListener.onError(CastControllerListener.ErrorType.DIFFERENT_VIDEO);
                    }
                }
            }
        }

        @Override
        public void onAdBreakStatusUpdated() {

        }

        @Override
        public void onMetadataUpdated() {

        }

        @Override
        public void onPreloadStatusUpdated() {

        }

        @Override
        public void onQueueStatusUpdated() {

        }

        @Override
        public void onSendingRemoteMediaRequest() {

        }
    };

    private final OnCastConnectionChangeListener connectionListener = new OnCastConnectionChangeListener() {
        @Override
        public void onConnectionChanged(boolean isConnected) {
            // Only a disconnect acts here; a later reconnect does not make the view visible again.
            if(!isConnected){
                hide();
            }
        }
    };

    private final OnPlayNowListener playNowListener = new OnPlayNowListener() {
        @Override
        public boolean onPlayNow() {
            // Plays currentVideo on the receiver at once; the return value is always false.
            castManager.playNow(currentVideo);
            return false;
        }
    };

    private final RemoteMediaClient.ProgressListener progressListener = new RemoteMediaClient.ProgressListener() {
        @Override
        public void onProgressUpdated(long l, long l1) {
            // l is the progress in ms; l1, the duration, is not kept.
            currentPosition = l;
        }
    };

    private View loadingView;
    private CastControllerConnectionView connectionView;

    public CastVideoController(Context context) {
        super(context);
    }

    public CastVideoController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CastVideoController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CastVideoController(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Both views are looked up by id after inflation, so a layout without these ids leaves
        // them null.
        loadingView = findViewById(R.id.cast_controller_loading_view);
        connectionView = (CastControllerConnectionView) findViewById(R.id.m_connection_panel);
    }

    public void setCurrentVideo(NLCastProvider provider){
        currentVideo = provider;
        // Only views already in the tree receive the provider; children added later do not.
        applyProvider(this, provider);
    }

    // Passes the provider to every ICastControl in the view tree
    private void applyProvider(View v, NLCastProvider provider){
        // Depth-first walk: a view that is both an ICastControl and a ViewGroup gets the provider
        // before its children. A null provider is stored in currentVideo but pushed to no child.
        if(v != null && provider != null){
            if(v instanceof ICastControl){
                ((ICastControl)v).setProvider(provider);
            }
            if(v instanceof ViewGroup){
                ViewGroup vg = (ViewGroup) v;
                int count = vg.getChildCount();
                if(count > 0){
                    for(int index = 0; index < count; index++){
                        applyProvider(vg.getChildAt(index), provider);
                    }
                }
            }
        }
    }

    public long getCurrentPosition(){
        return currentPosition;
    }

    public void setOnCastCompletionListener(OnCastCompletionListener listener){
        completionListener = listener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Listeners are registered every time the view enters the window; the position and status
        // are tracked only while a session's remote client exists at that moment.
        castManager = NLCast.getManager();
        castManager.addProgressListener(progressListener);
        castManager.addConnectionChangeListener(connectionListener);
        if (castManager.getRemoteMediaClient() != null) {
            castManager.getRemoteMediaClient().addListener(mediaClientListener);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Detaching undoes the registrations, and attaching again registers them anew.
        release();
    }

    public void setCollapsed(boolean collapsed){
        if(centerView != null){
            centerView.setCollapsed(collapsed);
        }
    }

    /**
     * Disposes the media controller if one is set and removes the listeners added in
     * onAttachedToWindow; it runs on detach and may also be called directly.
     */
    public void release(){
        if(mediaController != null){
            mediaController.setPostRemoteMediaClientListener(null);
            mediaController.dispose();
        }
        if(castManager != null){
            castManager.removeProgressListener(progressListener);
            castManager.removeConnectionChangeListener(connectionListener);
            if (castManager.getRemoteMediaClient() != null) {
                castManager.getRemoteMediaClient().removeListener(mediaClientListener);
            }
        }
    }

    public void setStrictMode(boolean mode){
        strictMode = mode;
    }

    public CastControllerListener getCastControllerListener() {
        return castControllerListener;
    }

    public void setCastControllerListener(CastControllerListener castControllerListener) {
        this.castControllerListener = castControllerListener;
    }

    public void hide() {
        setVisibility(View.GONE);
    }

    /**
     * Completion is reported only when the manager's current provider is the same content as
     * currentVideo, so a different stream finishing does not notify the listener.
     */
    protected void checkCompletion(){
        if(castManager == null || currentVideo == null)
            return;
        if(CastUtil.isSameContent(castManager.getCurrentProvider(), currentVideo)) {
            if (completionListener != null) {
                completionListener.onCastCompletion();
            }
        }
    }

    /**
     * Seeks the controller's cast manager to position once a media request returns; controller
     * must be set before the result arrives.
     */
    static class SeekOnResultCallback implements ResultCallback {
        long position;
        CastVideoController controller;

        @Override
        public void onResult(@NonNull Result result) {
            // The result is cast to MediaChannelResult, so a result of another type throws.
            onSeekResult((RemoteMediaClient.MediaChannelResult) result);
        }

        public void onSeekResult(@NonNull RemoteMediaClient.MediaChannelResult result){
            // A position of 0 or less skips the seek and leaves playback where the loaded media
            // starts; the seek passes no callback, so its outcome is not checked.
            if(result != null && position > 0){
                controller.castManager.seek(position, null);
            }
        }
    }
}
