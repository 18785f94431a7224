/*
 * Exposes the cast manager's current session as a MediaConnection and builds an NLCastControl for
 * each media request. It keeps the session and RemoteMediaClient, rereads both from the manager on
 * every connection change, and marks itself available exactly when a client exists. release must
 * be called to unregister the connection listener added at construction.
 */
package com.garlavo.android.chromecast.nlplayer;

import android.content.Context;

import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.garlavo.android.chromecast.NLCast;
import com.garlavo.android.chromecast.NLCastManager;
import com.garlavo.android.chromecast.interfaces.OnCastConnectionChangeListener;
import com.garlavo.android.chromecast.provider.NLCastProvider;
import com.garlavo.media.control.MediaConnection;
import com.garlavo.media.control.MediaControl;
import com.garlavo.media.control.MediaRequest;

public class NLCastMediaConnection extends MediaConnection.AbstractMediaConnection {

    private final Context context;
    private final NLCastManager castManager;
    /**
     * The connected flag is ignored; the current session and client are always pulled from the
     * manager.
     */
    private final OnCastConnectionChangeListener connectionListener = new OnCastConnectionChangeListener() {
        @Override
        public void onConnectionChanged(boolean connected) {
            updateSession(castManager.getCurrentSession(), castManager.getRemoteMediaClient());
        }
    };

    private CastSession castSession;
    private RemoteMediaClient remoteClient;

    public NLCastMediaConnection(Context context) {
        this.context = context;
        this.castManager = NLCast.getManager();
        // An already connected session is synced before listening, because no change event will
        // arrive for it.
        if (castManager.isSessionConnected()) {
            updateSession(castManager.getCurrentSession(), castManager.getRemoteMediaClient());
        }
        castManager.addConnectionChangeListener(connectionListener);
    }

    @Override
    public MediaConnection.RemoteControl createRemoteControl(MediaControl control, MediaRequest request) {
        return createControlFromRequest(control, request);
    }

    public void updateSession(CastSession castSession, RemoteMediaClient remoteClient) {
        // Only a changed session or client updates state; availability follows the client, so a
        // session whose client is null is unavailable.
        if (this.castSession != castSession || this.remoteClient != remoteClient) {
            if (this.castSession != null && this.remoteClient != null) {
                this.remoteClient = null;
            }
            if (null != remoteClient) {
                this.remoteClient = remoteClient;
            }
            this.castSession = castSession;
            this.remoteClient = remoteClient;
            setAvailable(null != remoteClient);
        }
    }

    public NLCastControl createControl(NLCastProvider provider) {
        return new NLCastControl(context, this, provider);
    }

    public NLCastControl createControlFromRequest(MediaControl control, MediaRequest request) {
        // The request's extra under NLCastProvider.KEY must be an NLCastProvider or null; any
        // other type throws ClassCastException.
        return createControl((NLCastProvider) request.getExtra(NLCastProvider.KEY));
    }

    public void release() {
        if (castManager != null) {
            castManager.removeConnectionChangeListener(connectionListener);
        }
    }
}
