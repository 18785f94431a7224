/*
 * Base class for cast controller widgets that keeps a view in step with the active cast session
 * and its remote media client. On attach it registers with the cast manager for connection changes
 * and binds itself as media and progress listener, and on detach it undoes both. A connection
 * change rebinds or unbinds the client and shows or hides the view. Subclasses override the empty
 * media callbacks to react to status and progress. The provider set through setProvider is shared
 * state that isCurrentContentCasting compares against what the manager reports as casting.
 */
package com.garlavo.android.chromecast.ui.player.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.garlavo.android.chromecast.NLCast;
import com.garlavo.android.chromecast.NLCastManager;
import com.garlavo.android.chromecast.interfaces.OnCastConnectionChangeListener;
import com.garlavo.android.chromecast.provider.NLCastProvider;

public abstract class CastControllerBaseView extends FrameLayout implements RemoteMediaClient.Listener, RemoteMediaClient.ProgressListener, OnCastConnectionChangeListener, ICastControl {

    public CastControllerBaseView(Context context) {
        super(context);
    }

    public CastControllerBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CastControllerBaseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CastControllerBaseView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registering for connection changes before binding lets a later connect rebind the client
        // even if none exists yet at attach time.
        NLCast.getManager().addConnectionChangeListener(this);
        bindRemoteClient();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        getCastManager().removeConnectionChangeListener(this);
        unbindRemoteClient();
    }

    /**
     * Removing before adding keeps the view registered once, even though binding runs on attach
     * and again on every connect; progress callbacks are requested every 1000 ms. Nothing happens
     * when there is no manager or client.
     */
    private void bindRemoteClient() {
        RemoteMediaClient remoteMediaClient = getCastManager() == null ? null : getCastManager().getRemoteMediaClient();
        if (null != remoteMediaClient) {
            remoteMediaClient.removeListener(this);
            remoteMediaClient.addListener(this);

            remoteMediaClient.removeProgressListener(this);
            remoteMediaClient.addProgressListener(this, 1000);
        }
    }

    /**
     * Public so owners can stop callbacks early; it only touches the client the manager returns at
     * the moment of the call.
     */
    public void unbindRemoteClient() {
        RemoteMediaClient remoteMediaClient = getCastManager() == null ? null : getCastManager().getRemoteMediaClient();
        if (null != remoteMediaClient) {
            remoteMediaClient.removeListener(this);
            remoteMediaClient.removeProgressListener(this);
        }
    }

    public NLCastManager getCastManager() {
        return NLCast.getManager();
    }

    /**
     * Visibility follows the session: connecting rebinds and shows this view, and disconnecting
     * unbinds it and sets it to GONE.
     */
    @Override
    public void onConnectionChanged(boolean connected) {
        if (connected) {
            bindRemoteClient();
            showView(this);
        } else {
            unbindRemoteClient();
            hideView(this);
        }
    }

    private NLCastProvider provider;

    @Override
    public void setProvider(NLCastProvider provider) {
        this.provider = provider;
    }

    /**
     * True only when a manager and a provider both exist and the manager reports the provider's
     * content id as casting.
     */
    protected boolean isCurrentContentCasting() {
        return getCastManager() != null && provider != null && getCastManager().isCastingApp(provider.getContentId());
    }

    /**
     * Left empty so subclasses override only the callbacks they need.
     */
    @Override
    public void onAdBreakStatusUpdated() {

    }

    @Override
    public void onMetadataUpdated() {

    }

    @Override
    public void onQueueStatusUpdated() {

    }

    @Override
    public void onPreloadStatusUpdated() {

    }

    @Override
    public void onSendingRemoteMediaRequest() {

    }

    @Override
    public void onStatusUpdated() {

    }

    @Override
    public void onProgressUpdated(long progressMs, long durationMs) {

    }

    /**
     * Both helpers ignore null and only call setVisibility when the value would change; hideView
     * uses GONE, so hidden views take no layout space.
     */
    protected void showView(View view) {
        if (null != view && view.getVisibility() != View.VISIBLE) {
            view.setVisibility(View.VISIBLE);
        }
    }

    protected void hideView(View view) {
        if (null != view && View.GONE != view.getVisibility()) {
            view.setVisibility(View.GONE);
        }
    }

}
