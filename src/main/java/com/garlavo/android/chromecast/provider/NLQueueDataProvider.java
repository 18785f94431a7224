/*
 * Keeps a process-wide mirror of the cast receiver's media queue and sends queue edits to the
 * receiver. The constructor registers a session listener, and each session start or resume runs
 * syncQueue, which attaches a client listener and copies the receiver's items, current item,
 * repeat mode and preloaded item. Later status, queue and preload callbacks rebuild that state
 * from the latest MediaStatus and then notify the single OnQueueDataChangedListener. Remove and
 * jump requests go to the RemoteMediaClient of the current connected session, and the local list
 * changes when the receiver reports back; moveItem also reorders the local list at once. When the
 * session ends, the local queue is cleared and the listener is told.
 */
package com.garlavo.android.chromecast.provider;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.Session;
import com.google.android.gms.cast.framework.SessionManager;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A singleton QueueDataProvider class to hold a list of MediaQueueItem and provide all queue operations.
 */
public class NLQueueDataProvider {

    /**
     * Created lazily by getInstance, and one instance serves the whole process from then on.
     */
    private static NLQueueDataProvider instance;

    /**
     * Application context, so the singleton holds no reference to the activity that first asked
     * for it.
     */
    private final Context appContext;

    /**
     * Only one listener is held: setting a new one replaces the old, and null silences
     * notifications.
     */
    private OnQueueDataChangedListener queueDataChangedListener;

    /**
     * Copy-on-write list: each refresh replaces its contents, and a reader iterating it sees a
     * snapshot, so UI code can walk it while callbacks rewrite it.
     */
    private final List<MediaQueueItem> queueItems = new CopyOnWriteArrayList<>();

    /**
     * Only removeItemAt synchronizes on this lock; the other methods read and write the list
     * without it.
     */
    private final Object lock = new Object();

    /**
     * Item the receiver reports as current. It is null until a status with one arrives, and again
     * after clearQueue.
     */
    private MediaQueueItem currentItem;

    /**
     * Item the receiver has preloaded to play next, set by syncQueue and onPreloadStatusUpdated.
     */
    private MediaQueueItem upcomingItem;

    private final SessionManagerListener<CastSession> sessionListener = new MySessionManagerListener();

    private final RemoteMediaClient.Listener remoteListener = new MyRemoteMediaClientListener();

    /**
     * Receiver's queue repeat mode. It starts at off and is copied from each MediaStatus that is
     * present.
     */
    private int repeatMode;

    /**
     * Becomes false only when a non-empty queue arrives. refreshQueue sets it to true when no
     * media status is available.
     */
    private boolean queueEmpty = true;

    private boolean queueSynced;

    /**
     * The session listener is registered before syncQueue runs. A session that is already
     * connected is mirrored here, and later sessions are picked up through the listener.
     */
    private NLQueueDataProvider(Context context) {
        appContext = context.getApplicationContext();
        repeatMode = MediaStatus.REPEAT_MODE_REPEAT_OFF;
        queueSynced = false;
        currentItem = null;
        CastContext castContext = CastContext.getSharedInstance(appContext);
        SessionManager sessionManager = castContext.getSessionManager();
        sessionManager.addSessionManagerListener(sessionListener, CastSession.class);
        syncQueue();
    }

    /**
     * Removes the given item and every item after it in one receiver request. Example: with five
     * items and the given item at index 2, itemIds has 5 - 2 = 3 entries, the ids at indices 2, 3
     * and 4. Nothing is sent when no session is connected or the id is not in the local queue.
     */
    public void removeFollowingItems(View view, MediaQueueItem item) {
        RemoteMediaClient remoteMediaClient = getRemoteMediaClient();
        if (remoteMediaClient == null) {
            return;
        }
        int targetIndex = indexOfItemId(item.getItemId());
        if (targetIndex < 0) {
            return;
        }
        int[] itemIds = new int[getQueueSize() - targetIndex];
        for (int i = 0; i < itemIds.length; i++) {
            itemIds[i] = queueItems.get(i + targetIndex).getItemId();
        }
        remoteMediaClient.queueRemoveItems(itemIds, null);
    }

    /**
     * Asks the receiver to make the item with this id current. The local currentItem changes only
     * when the next status update arrives.
     */
    public void jumpToItem(View view, MediaQueueItem item) {
        RemoteMediaClient remoteMediaClient = getRemoteMediaClient();
        if (remoteMediaClient == null) {
            return;
        }
        remoteMediaClient.queueJumpToItem(item.getItemId(), null);
    }

    public boolean isQueueEmpty() {
        return queueEmpty;
    }

    /**
     * Linear scan that returns the index of the first item with this id, or -1 when the id is
     * absent or the queue is empty.
     */
    public int indexOfItemId(int itemId) {
        if (queueItems.isEmpty()) {
            return -1;
        }
        for (int i=0; i<queueItems.size(); i++) {
            if (itemId == queueItems.get(i).getItemId()) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Synchronized so two threads cannot both build an instance. Only the first caller's context
     * is used, and later ones are ignored.
     */
    public static synchronized NLQueueDataProvider getInstance(Context context) {
        if (instance == null) {
            instance = new NLQueueDataProvider(context);
        }
        return instance;
    }

    /**
     * Remove an item from the queue at the specific position.
     *
     * @param position the position of the item to be removed
     */
    public void removeItemAt(int position) {
        synchronized (lock) {
            RemoteMediaClient remoteMediaClient = getRemoteMediaClient();
            if (remoteMediaClient == null) {
                return;
            }
            // position indexes the local mirror, so it must lie within 0 to getQueueSize() - 1.
            int itemId = queueItems.get(position).getItemId();
            remoteMediaClient.queueRemoveItem(itemId, null);
        }
    }

    /**
     * Move an item from a specified position to another.
     *
     * @param fromPosition the item's original position
     * @param toPosition   the destination position
     */
    public void moveItem(int fromPosition, int toPosition) {
        if (fromPosition == toPosition) {
            return;
        }
        RemoteMediaClient remoteMediaClient = getRemoteMediaClient();
        if (remoteMediaClient == null) {
            return;
        }
        int itemId = queueItems.get(fromPosition).getItemId();
        remoteMediaClient.queueMoveItemToNewIndex(itemId, toPosition, null);
        // Reorders the local list at once instead of waiting for the receiver. Example: moving
        // from 1 to 3 on [a, b, c, d, e] removes b to give [a, c, d, e], then inserts it at 3 to
        // give [a, c, d, b, e]. The next queue status update replaces the list with the receiver's
        // order.
        MediaQueueItem item = queueItems.remove(fromPosition);
        queueItems.add(toPosition, item);
    }

    public int getQueueSize() {
        return queueItems.size();
    }

    public MediaQueueItem getItemAt(int position) {
        return queueItems.get(position);
    }

    /**
     * Resets only the local mirror. upcomingItem and repeatMode keep their values, and nothing is
     * sent to the receiver.
     */
    public void clearQueue() {
        queueItems.clear();
        queueEmpty = true;
        currentItem = null;
    }

    public MediaQueueItem getCurrentItem() {
        return currentItem;
    }

    /**
     * Requires a current item; while currentItem is null, this call throws a NullPointerException.
     */
    public int getCurrentItemId() {
        return currentItem.getItemId();
    }

    public MediaQueueItem getUpcomingItem() {
        Log.d("QueueDataProvider", "[upcoming] getUpcomingItem() returning " + upcomingItem);
        return upcomingItem;
    }

    public void setQueueDataChangedListener(OnQueueDataChangedListener queueDataChangedListener) {
        this.queueDataChangedListener = queueDataChangedListener;
    }

    /**
     * Returns the backing list itself, so callers see later refreshes, and any change they make
     * alters the mirror.
     */
    public List<MediaQueueItem> getQueueItems() {
        return queueItems;
    }

    /**
     * Registered on the session's RemoteMediaClient by syncQueue. Each handled callback rebuilds
     * or amends the state and then notifies the listener.
     */
    private class MyRemoteMediaClientListener implements RemoteMediaClient.Listener {

        @Override
        public void onStatusUpdated() {
            // Status updates also carry the current item and repeat mode, so the whole mirror is
            // rebuilt here and not only on queue changes.
            refreshQueue();
            if (queueDataChangedListener != null) {
                queueDataChangedListener.onQueueDataChanged();
            }
        }

        @Override
        public void onMetadataUpdated() {

        }

        @Override
        public void onQueueStatusUpdated() {
            refreshQueue();
            if (queueDataChangedListener != null) {
                queueDataChangedListener.onQueueDataChanged();
            }
            Log.d("QueueDataProvider", "Queue was updated");
        }

        @Override
        public void onPreloadStatusUpdated() {
            RemoteMediaClient remoteMediaClient = getRemoteMediaClient();
            if (remoteMediaClient == null) {
                return;
            }
            MediaStatus mediaStatus = remoteMediaClient.getMediaStatus();
            if (mediaStatus == null) {
                return;
            }
            // Only the preloaded item changes here, and the queue list is left as it is.
            int preloadedItemId = mediaStatus.getPreloadedItemId();
            upcomingItem = mediaStatus.getQueueItemById(preloadedItemId);
            Log.d("QueueDataProvider", "onRemoteMediaPreloadStatusUpdated() with item="
                    + upcomingItem);
            if (queueDataChangedListener != null) {
                queueDataChangedListener.onQueueDataChanged();
            }
        }

        @Override
        public void onSendingRemoteMediaRequest() {
        }

        @Override
        public void onAdBreakStatusUpdated() {

        }

        /**
         * Rebuilds the mirror from the client's latest MediaStatus. repeatMode and currentItem
         * change only when a status is present; otherwise they keep their earlier values.
         */
        private void refreshQueue() {
            List<MediaQueueItem> list = null;
            RemoteMediaClient remoteMediaClient = getRemoteMediaClient();
            if (null != remoteMediaClient) {
                MediaStatus mediaStatus = remoteMediaClient.getMediaStatus();
                if (null != mediaStatus) {
                    list = mediaStatus.getQueueItems();
                    repeatMode = mediaStatus.getQueueRepeatMode();

                    int currentItemId = mediaStatus.getCurrentItemId();
                    currentItem = mediaStatus.getQueueItemById(currentItemId);
                }
            }

            // The list is cleared before the branch. With no client, no status or an empty
            // receiver queue, the mirror ends empty and queueEmpty is true.
            queueItems.clear();
            if (null == list) {
                Log.d("QueueDataProvider", "Queue is cleared");
                queueEmpty = true;
            } else {
                Log.d("QueueDataProvider", "Queue is updated with a list of size: " + list.size());
                if (list.size() > 0) {
                    queueItems.addAll(list);
                    queueEmpty = false;
                } else {
                    queueEmpty = true;
                }
            }
        }
    }

    /**
     * Single callback fired after each queue refresh, preload change and session end. It carries
     * no data, so the receiver reads the provider's getters.
     */
    public interface OnQueueDataChangedListener {
        void onQueueDataChanged();
    }

    /**
     * Syncs current queue of the remote player as well as local queue.
     */
    private void syncQueue() {
        RemoteMediaClient remoteMediaClient = getRemoteMediaClient();
        if (remoteMediaClient == null) {
            return;
        }
        // The client listener is added before the status is checked, so the provider still hears
        // later updates even when no status or queue exists yet.
        remoteMediaClient.addListener(remoteListener);
        MediaStatus mediaStatus = remoteMediaClient.getMediaStatus();
        if (mediaStatus == null) {
            return;
        }
        List<MediaQueueItem> list = mediaStatus.getQueueItems();
        // An absent or empty receiver queue returns here without touching the local list, unlike
        // refreshQueue, which clears it.
        if (list == null || list.isEmpty()) {
            return;
        }
        queueItems.clear();
        queueItems.addAll(list);
        repeatMode = mediaStatus.getQueueRepeatMode();
        currentItem = mediaStatus.getQueueItemById(mediaStatus.getCurrentItemId());
        queueEmpty = false;
        upcomingItem = mediaStatus.getQueueItemById(mediaStatus.getPreloadedItemId());
    }

    /**
     * Looks the session up on every call instead of caching a client, so callers act on the
     * session that is current now. Returns null, with a warning logged, when no session is
     * connected.
     */
    private RemoteMediaClient getRemoteMediaClient() {
        CastContext castContext = CastContext.getSharedInstance(appContext);
        SessionManager sessionManager = castContext.getSessionManager();
        CastSession castSession = sessionManager.getCurrentCastSession();
        if (castSession == null || !castSession.isConnected()) {
            Log.w("QueueDataProvider", "Trying to get a RemoteMediaClient"
                    + " when no CastSession is started.");
            return null;
        }
        return castSession.getRemoteMediaClient();
    }

    /**
     * Only start, resume and end do work: start and resume resync from the receiver, and end
     * clears the mirror and notifies. The other handlers are empty hooks.
     */
    private class MySessionManagerListener implements SessionManagerListener {

        @Override
        public void onSessionEnded(Session session, int error) {
            clearOnEnded((CastSession) session, error);
        }

        @Override
        public void onSessionResumed(Session session, boolean wasSuspended) {
            refreshOnResumed((CastSession) session, wasSuspended);
        }

        @Override
        public void onSessionResumeFailed(Session session, int error) {
            handleResumeFailed((CastSession) session, error);
        }

        @Override
        public void onSessionStarted(Session session, String sessionId) {
            refreshOnStarted((CastSession) session, sessionId);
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
            handleSuspended((CastSession) session, reason);
        }

        public void handleStarting(CastSession session) {}
        public void handleEnding(CastSession session) {}
        public void handleStartFailed(CastSession session, int error) {}
        public void handleResuming(CastSession session, String sessionId) {}
        public void handleResumeFailed(CastSession session, int error) {}
        public void handleSuspended(CastSession session, int reason) {}
        public void refreshOnResumed(CastSession session, boolean wasSuspended) {
            syncQueue();
        }

        public void refreshOnStarted(CastSession session, String sessionId) {
            syncQueue();
        }

        public void clearOnEnded(CastSession session, int error) {
            // The queue is cleared before the listener is notified, so a listener reading the
            // getters sees an empty queue.
            clearQueue();
            if (queueDataChangedListener != null) {
                queueDataChangedListener.onQueueDataChanged();
            }
        }
    }

}
