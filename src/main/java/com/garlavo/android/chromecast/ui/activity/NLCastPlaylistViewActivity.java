/*
 * Shows the receiver's queue in a list fragment under a toolbar, with a label shown while the
 * queue is empty. Listeners are attached in onResume and removed in onPause. The session listener
 * follows session start, resume, suspend and end, and the remote listener follows status and queue
 * changes of the current connected session's RemoteMediaClient. Both listeners update the shared
 * remoteMediaClient field, and each queue or status callback re-reads MediaStatus to show or hide
 * the empty label depending on whether the queue has items.
 */
package com.garlavo.android.chromecast.ui.activity;

import android.os.Bundle;
import androidx.annotation.NonNull;
import com.google.android.material.appbar.AppBarLayout;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.Session;
import com.google.android.gms.cast.framework.SessionManager;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.garlavo.android.chromecast.NLCast;
import com.garlavo.android.chromecast.NLCastManager;
import com.garlavo.android.chromecast.NLCastTextProvider;
import com.garlavo.android.chromecast.R;
import com.garlavo.android.chromecast.ui.fragment.QueueListViewFragment;
import com.garlavo.android.chromecast.utils.CastUtil;

import java.util.List;

/**
 * An activity to show the current queue of playing including the current to play one.
 */
public class NLCastPlaylistViewActivity extends AppCompatActivity {

    /**
     * Client of the current connected session, or null. It is re-resolved on session start and
     * resume, and cleared on pause, suspend and end.
     */
    private RemoteMediaClient remoteMediaClient;

    private final RemoteMediaClient.Listener remoteListener = new MyRemoteMediaClientListener();
    private final SessionManagerListener<CastSession> sessionListener = new MySessionManagerListener();
    /**
     * Label shown over the list while the queue is empty or no client is attached.
     */
    private TextView emptyView;
    /**
     * Set in onCreate and used by onResume, onPause and key dispatch.
     */
    private CastContext castContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CastUtil.applyOrientation(this);
        setContentView(R.layout.cast_queue_activity);

        Log.d("NLCastPlaylistViewActivity", "onCreate() was called");
        QueueListViewFragment queueFragment = new QueueListViewFragment();
        queueFragment.setCastManager(getCastManager());
        // add the fragment to the container
        if (savedInstanceState == null) {
            // On recreation, the fragment manager restores the fragment added earlier, so adding
            // it only on a fresh start keeps a second copy out of the container.
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, queueFragment, "list view").commit();
        }

        // set up the Toolbar
        setupToolbar();

        emptyView = (TextView) findViewById(R.id.empty);
        emptyView.setText(NLCastTextProvider.getInstance().getText(this, R.string.nl_cast_queueempty));

        // When getSharedInstance throws IllegalStateException, the activity finishes instead of
        // going on without a cast context.
        try {
            castContext = CastContext.getSharedInstance(this);
        } catch (IllegalStateException imse) {
            imse.printStackTrace();
            finish();
        }

    }

    /**
     * Uses the theme's action bar when there is one. Otherwise it inflates the cast toolbar into
     * the app bar and installs it, so the title and up arrow below always have a bar to act on.
     */
    private void setupToolbar() {
        if (getSupportActionBar() == null) {
            AppBarLayout appBarLayout = (AppBarLayout) findViewById(R.id.appbar);
            Toolbar toolbar = (Toolbar) getLayoutInflater().inflate(R.layout.cast_toolbar,
                    appBarLayout, false);
            appBarLayout.addView(toolbar);
            setSupportActionBar(toolbar);
        }
        getSupportActionBar().setTitle(NLCastTextProvider.getInstance().getText(this, R.string.nl_cast_queue));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    protected void onPause() {
        // Dropping the client here pairs with onResume, which resolves it again. While the
        // activity is paused, no queue updates reach the empty label.
        if (remoteMediaClient != null) {
            remoteMediaClient.removeListener(remoteListener);
        }
        remoteMediaClient = null;

        // removing listener for session events
        castContext.getSessionManager().removeSessionManagerListener(sessionListener,
                CastSession.class);

        super.onPause();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_cast_playlist, menu);

        getCastManager().addMediaRouterButton(this, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up closes this screen. Every item, handled or not, reports true, so the selection goes
        // no further.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return true;
    }

    @Override
    public boolean dispatchKeyEvent(@NonNull KeyEvent event) {
        // The cast context gets the key first and returns true when it consumes it. Only in that
        // case is normal dispatch skipped.
        return castContext.onDispatchVolumeKeyEventBeforeJellyBean(event)
                || super.dispatchKeyEvent(event);
    }

    @Override
    protected void onResume() {
        // for listening to events
        castContext.getSessionManager().addSessionManagerListener(sessionListener,
                CastSession.class);

        // find a RemoteMediaClient
        if (remoteMediaClient == null) {
            // onPause drops the client, so it is resolved again here from the current session.
            emptyView.setVisibility(View.VISIBLE);
            remoteMediaClient = findRemoteMediaClient();
        }

        if (remoteMediaClient != null) {
            // add listener
            remoteMediaClient.addListener(remoteListener);

            // hide the empty view when the queue has items
            MediaStatus mediaStatus = remoteMediaClient.getMediaStatus();
            List<MediaQueueItem> list = mediaStatus == null
                    ? null : mediaStatus.getQueueItems();
            // This only hides the view. With no status or an empty queue, it stays visible.
            if (list != null && !list.isEmpty()) {
                emptyView.setVisibility(View.GONE);
            }
        }
        super.onResume();
    }

    /**
     * Registered only while a client is held. Status and queue updates both recompute the empty
     * label.
     */
    private class MyRemoteMediaClientListener implements RemoteMediaClient.Listener {

        @Override
        public void onStatusUpdated() {
            refreshEmptyView();
        }

        @Override
        public void onMetadataUpdated() {

        }

        @Override
        public void onQueueStatusUpdated() {
            refreshEmptyView();
        }

        @Override
        public void onPreloadStatusUpdated() {
        }

        @Override
        public void onSendingRemoteMediaRequest() {
        }

        @Override
        public void onAdBreakStatusUpdated() {

        }

        /**
         * Reads the held client, which is set whenever this listener is registered. The label is
         * visible with no status or no items and hidden otherwise, so unlike onResume this can
         * show it again.
         */
        private void refreshEmptyView() {
            MediaStatus mediaStatus = remoteMediaClient.getMediaStatus();
            List<MediaQueueItem> items = mediaStatus == null
                    ? null : mediaStatus.getQueueItems();
            if (items == null || items.isEmpty()) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Start and resume re-resolve and attach the client, while suspend and end detach it; end also
     * shows the empty label. The other events do nothing.
     */
    private class MySessionManagerListener implements SessionManagerListener {

        @Override
        public void onSessionEnded(Session session, int error) {
            clearOnEnded((CastSession) session, error);
        }

        @Override
        public void onSessionResumed(Session session, boolean wasSuspended) {
            attachOnResumed((CastSession) session, wasSuspended);
        }

        @Override
        public void onSessionResumeFailed(Session session, int error) {
            handleResumeFailed((CastSession) session, error);
        }

        @Override
        public void onSessionStarted(Session session, String sessionId) {
            attachOnStarted((CastSession) session, sessionId);
        }

        @Override
        public void onSessionStartFailed(Session session, int error) {
            handleStartFailed((CastSession) session, error);
        }

        @Override
        public void onSessionStarting(Session session) {
            handleStarting((CastSession) session);
        }

        @Override
        public void onSessionEnding(Session session) {
            handleEnding((CastSession) session);
        }

        @Override
        public void onSessionResuming(Session session, String sessionId) {
            handleResuming((CastSession) session, sessionId);
        }

        @Override
        public void onSessionSuspended(Session session, int reason) {
            detachOnSuspended((CastSession) session, reason);
        }

        public void handleStarting(CastSession session) {}
        public void handleEnding(CastSession session) {}
        public void handleStartFailed(CastSession session, int error) {}
        public void handleResuming(CastSession session, String sessionId) {}
        public void handleResumeFailed(CastSession session, int error) {}

        /**
         * Shows the label at once, because no queue can be read after the session ends.
         */
        public void clearOnEnded(CastSession session, int error) {
            // removing listener
            if (remoteMediaClient != null) {
                remoteMediaClient.removeListener(remoteListener);
            }
            remoteMediaClient = null;
            emptyView.setVisibility(View.VISIBLE);
        }

        /**
         * Resolves the client from the session manager's current session, not from the session
         * passed in, and leaves it null when that session is not connected.
         */
        public void attachOnResumed(CastSession session, boolean wasSuspended) {
            // adding listener
            remoteMediaClient = findRemoteMediaClient();
            if (remoteMediaClient != null) {
                remoteMediaClient.addListener(remoteListener);
            }
        }

        public void attachOnStarted(CastSession session, String sessionId) {
            // adding listener
            remoteMediaClient = findRemoteMediaClient();
            if (remoteMediaClient != null) {
                remoteMediaClient.addListener(remoteListener);
            }
        }

        /**
         * Unlike clearOnEnded, this leaves the label as it is.
         */
        public void detachOnSuspended(CastSession session, int reason) {
            // removing listener
            if (remoteMediaClient != null) {
                remoteMediaClient.removeListener(remoteListener);
            }
            remoteMediaClient = null;
        }


    }

    /**
     * Returns the current session's client only when that session is connected, and null
     * otherwise; callers treat null as having no session.
     */
    private RemoteMediaClient findRemoteMediaClient() {
        SessionManager sessionManager = castContext.getSessionManager();
        CastSession castSession = sessionManager.getCurrentCastSession();
        if (castSession == null || !castSession.isConnected()) {
            return null;
        }
        return castSession.getRemoteMediaClient();
    }

    /**
     * Returns the library-wide manager, which is used for the route button and handed to the queue
     * fragment.
     */
    @Deprecated
    protected NLCastManager getCastManager() {
        return NLCast.getManager();
    }

}
