/*
 * A link to a remote receiver and the transport it creates. A MediaConnection reports status
 * changes to its listeners and makes a RemoteControl for a request, and that RemoteControl drives
 * the receiver and reports back through its Callback. AbstractMediaConnection turns a subclass's
 * availability flag into Activating/Active or Inactive notifications. AbstractRemoteControl maps
 * the public commands onto abstract receiver hooks and keeps a prepared flag that its protected
 * on… methods set and clear. isBuffering, canSeek and several callbacks depend on that flag, so a
 * subclass must call onPrepared once its receiver is ready.
 */
package com.garlavo.media.control;

import java.util.ArrayList;
import java.util.List;

/**
 * A link to a remote receiver (for example a cast device). While it is connected the media
 * manager plays through the {@link RemoteControl} it creates instead of a local player.
 */
public interface MediaConnection {

    enum ConnectionStatus {
        Inactive, Activating, Active
    }

    interface OnConnectionChangedListener {
        void onConnectionChanged(MediaConnection connection, ConnectionStatus status, Object detail);
    }

    boolean isConnected();

    void addOnConnectionChangedListener(OnConnectionChangedListener listener);

    void removeOnConnectionChangedListener(OnConnectionChangedListener listener);

    RemoteControl createRemoteControl(MediaControl control, MediaRequest request);

    void release();

    /** The transport of a remote receiver; it reports back through its {@link Callback}. */
    interface RemoteControl {

        interface Callback {
            void onPlayerPrepared();

            void onCompletion();

            void onBufferingUpdate(int percent);

            void onBufferingStatus(boolean active);

            void onSeekCompleted();

            void onVideoSizeChanged(int width, int height);

            void onClosedCaptionDetected(boolean available);

            void onError(int what, int extra);
        }

        void setCallback(Callback callback);

        void prepare();

        void start();

        void pause();

        void stop();

        void release();

        void seekTo(long position);

        void setVolume(float left, float right);

        int getVideoWidth();

        int getVideoHeight();

        boolean isLive();

        boolean isPlaying();

        boolean isPaused();

        boolean isStopped();

        boolean isBuffering();

        boolean canSeek();

        boolean canPreSeek();

        int getExtendFlags();

        long getDuration();

        long getCurrentPosition();
    }

    /** Keeps the listeners; a subclass reports whether its receiver is available. */
    abstract class AbstractMediaConnection implements MediaConnection {

        /**
         * Kept in registration order without duplicates. notifyStatus iterates over a copy, so a
         * listener may add or remove listeners while it is being notified.
         */
        private final List<OnConnectionChangedListener> listeners = new ArrayList<>();
        private boolean available;

        @Override
        public boolean isConnected() {
            return available;
        }

        /** A receiver that becomes available is announced as activating, then active. */
        protected void setAvailable(boolean available) {
            // Setting the same value again sends nothing, so listeners see each transition once.
            if (this.available == available) {
                return;
            }
            if (available) {
                // Activating is sent while isConnected still returns false, and Active once it
                // returns true, so listeners can check the flag against the status.
                notifyStatus(ConnectionStatus.Activating);
                this.available = true;
                notifyStatus(ConnectionStatus.Active);
            } else {
                // The flag is cleared before Inactive goes out, so a listener that asks
                // isConnected during the notification gets false.
                this.available = false;
                notifyStatus(ConnectionStatus.Inactive);
            }
        }

        private void notifyStatus(ConnectionStatus status) {
            for (OnConnectionChangedListener listener : new ArrayList<>(listeners)) {
                listener.onConnectionChanged(this, status, null);
            }
        }

        @Override
        public void addOnConnectionChangedListener(OnConnectionChangedListener listener) {
            if (listener != null && !listeners.contains(listener)) {
                listeners.add(listener);
            }
        }

        @Override
        public void removeOnConnectionChangedListener(OnConnectionChangedListener listener) {
            listeners.remove(listener);
        }

        @Override
        public void release() {
            // Only the listeners are dropped; the available flag keeps its value.
            listeners.clear();
        }
    }

    /**
     * The state keeping of a remote control: a subclass sends the commands to its receiver
     * (prepareAsync, pauseReceiver, stopReceiver …) and reports back through the protected on…
     * methods.
     */
    abstract class AbstractRemoteControl implements RemoteControl {

        /** Extend flag: the receiver can seek before it is prepared. */
        public static final int FLAG_PRE_SEEK = 1;

        private Callback callback;
        /**
         * Set by onPrepared and cleared by onCompletion and onError. It gates isBuffering, canSeek
         * and the buffering and caption callbacks.
         */
        private boolean prepared;
        /**
         * Kept so that a caption preference set before preparation can still be reported by
         * onPrepared.
         */
        private boolean captionsEnabled;

        @Override
        public void setCallback(Callback callback) {
            this.callback = callback;
        }

        public abstract void prepareAsync();

        public abstract void pauseReceiver();

        public abstract void stopReceiver();

        public abstract boolean isSeekDeferred();

        public abstract int getBufferPercentage();

        public abstract boolean isReady();

        @Override
        public void prepare() {
            prepareAsync();
        }

        @Override
        public void pause() {
            pauseReceiver();
        }

        @Override
        public void stop() {
            stopReceiver();
        }

        @Override
        public void release() {
            // With the callback gone, every later on… report becomes a no-op. Nothing is sent to
            // the receiver here.
            callback = null;
        }

        /** Buffering while prepared and not ready to play. */
        @Override
        public boolean isBuffering() {
            return prepared && !isReady();
        }

        @Override
        public boolean canSeek() {
            return prepared && !isLive();
        }

        @Override
        public boolean canPreSeek() {
            return isSeekDeferred();
        }

        @Override
        public int getExtendFlags() {
            // Example: a receiver whose isSeekDeferred returns true gives 1 (FLAG_PRE_SEEK); any
            // other receiver gives 0.
            return isSeekDeferred() ? FLAG_PRE_SEEK : 0;
        }

        protected boolean isPrepared() {
            return prepared;
        }

        protected void onPrepared() {
            prepared = true;
            if (callback != null) {
                callback.onPlayerPrepared();
                // Sends the stored caption preference right after preparation, because
                // updateCaptionsPreference stays silent until prepared.
                callback.onClosedCaptionDetected(captionsEnabled);
            }
        }

        /** Passes the receiver's play state on as buffering status. */
        protected void onPlayerStateChanged() {
            if (callback != null && prepared) {
                callback.onBufferingStatus(isBuffering());
            }
        }

        protected void onReadyChanged(boolean ready) {
            if (callback != null && prepared) {
                // Buffering is reported as the opposite of ready, followed by the subclass's
                // buffer percentage.
                callback.onBufferingStatus(!ready);
                callback.onBufferingUpdate(getBufferPercentage());
            }
        }

        protected void onSeekComplete() {
            if (callback != null) {
                callback.onSeekCompleted();
            }
        }

        protected void onCompletion() {
            // Cleared so that canSeek and isBuffering return false after the end, and no buffering
            // status is reported until the next onPrepared.
            prepared = false;
            if (callback != null) {
                callback.onCompletion();
            }
        }

        protected void onVideoSizeChanged(int width, int height) {
            if (callback != null) {
                callback.onVideoSizeChanged(width, height);
            }
        }

        /** Whether the receiver shows captions; reported when prepared and on change after. */
        protected void updateCaptionsPreference(boolean enabled) {
            captionsEnabled = enabled;
            if (callback != null && prepared) {
                callback.onClosedCaptionDetected(enabled);
            }
        }

        protected void onError(int what, int extra, String message) {
            prepared = false;
            if (callback != null) {
                // The message is not passed on; the callback receives only what and extra.
                callback.onError(what, extra);
            }
        }
    }
}
