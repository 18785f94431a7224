/*
 * Logs cast activity only, with no further action. It receives session lifecycle callbacks,
 * playback status changes and video changes, and writes each as one info line through CastLogger.
 * Each Session callback casts its argument to CastSession and delegates to a matching public log
 * method. Playback status lines turn the player state and the manager's idle reason into readable
 * constant names, and read the current media from the shared NLCast manager.
 */
package com.garlavo.android.chromecast;

import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.Session;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.garlavo.android.chromecast.interfaces.OnCastPlaybackStatusChangeListener;
import com.garlavo.android.chromecast.interfaces.OnCastVideoChangeListener;
import com.garlavo.android.chromecast.provider.NLCastProvider;
import com.garlavo.android.chromecast.utils.CastLogger;

/**
 * Each Session callback casts its argument to CastSession, so this listener must only receive
 * CastSession instances; any other Session subclass would throw ClassCastException.
 */
class NLCastLoggerListener implements SessionManagerListener,
        OnCastPlaybackStatusChangeListener, OnCastVideoChangeListener {

    private static final CastLogger logger = CastLogger.forClass(
            NLCastLoggerListener.class);

    @Override
    public void onSessionStarting(Session s) {
        logSessionStarting((CastSession) s);
    }

    @Override
    public void onSessionStarted(Session s, String sessionId) {
        logSessionStarted((CastSession) s, sessionId);
    }

    @Override
    public void onSessionStartFailed(Session s, int i) {
        logSessionStartFailed((CastSession) s, i);
    }

    @Override
    public void onSessionEnding(Session s) {
        logSessionEnding((CastSession) s);
    }

    @Override
    public void onSessionEnded(Session s, int i) {
        logSessionEnded((CastSession) s, i);
    }

    @Override
    public void onSessionResuming(Session s, String sessionId) {
        logSessionResuming((CastSession) s, sessionId);
    }

    @Override
    public void onSessionResumed(Session s, boolean b) {
        logSessionResumed((CastSession) s, b);
    }

    @Override
    public void onSessionResumeFailed(Session s, int i) {
        logSessionResumeFailed((CastSession) s, i);
    }

    @Override
    public void onSessionSuspended(Session s, int i) {
        logSessionSuspended((CastSession) s, i);
    }

    @Override
    public void onPlaybackStatusChanged(int status) {
        // Reads the idle reason and media info from the shared NLCast manager, creating that
        // manager if none exists yet. Media info is logged as JSON, or as null when nothing is
        // loaded.
        logger.infoWithArgs("onPlaybackStatusChange[status:{}, idleReason:{}, mediaInfo:{}]",
                playerStateName(status), idleReasonName(NLCast.getManager().getIdleReason()),
                NLCast.getManager().getMediaInfo() == null ? null : NLCast.getManager().getMediaInfo().toJson());
    }

    @Override
    public void onVideoChanged(NLCastProvider newMedia, NLCastProvider oldMedia) {
        logger.infoWithArgs("onVideoChange[newMedia:{}, oldMedia:{}]", newMedia, oldMedia);
    }

    /**
     * These methods are public and take a CastSession directly, so they can also be called without
     * going through the Session callbacks above.
     */
    public void logSessionStarting(CastSession castSession) {
        logger.infoWithArgs("onSessionStarting(castSession:{})", castSession);
    }

    public void logSessionStarted(CastSession castSession, String sessionId) {
        logger.infoWithArgs("onSessionStarted(castSession:{}, s:{})", castSession, sessionId);
    }

    /**
     * Error and reason codes in these session lines are logged as raw integers, unlike player
     * state and idle reason, which are mapped to names below.
     */
    public void logSessionStartFailed(CastSession castSession, int error) {
        logger.infoWithArgs("onSessionStartFailed(castSession:{}, i:{})", castSession, error);
    }

    public void logSessionEnding(CastSession castSession) {
        logger.infoWithArgs("onSessionEnding(castSession:{})", castSession);
    }

    public void logSessionEnded(CastSession castSession, int error) {
        logger.infoWithArgs("onSessionEnded(castSession:{}, i:{})", castSession, error);
    }

    public void logSessionResuming(CastSession castSession, String sessionId) {
        logger.infoWithArgs("onSessionResuming(castSession:{}, s:{})", castSession, sessionId);
    }

    public void logSessionResumed(CastSession castSession, boolean wasSuspended) {
        logger.infoWithArgs("onSessionResumed(castSession:{}, b:{})", castSession, wasSuspended);
    }

    public void logSessionResumeFailed(CastSession castSession, int error) {
        logger.infoWithArgs("onSessionResumeFailed(castSession:{}, i:{})", castSession, error);
    }

    public void logSessionSuspended(CastSession castSession, int reason) {
        logger.infoWithArgs("onSessionSuspended(castSession:{}, i:{})", castSession, reason);
    }

    /**
     * Example: MediaStatus.PLAYER_STATE_PAUSED yields "PLAYER_STATE_PAUSED". Any value outside the
     * listed constants also yields "PLAYER_STATE_UNKNOWN", so the log cannot tell an unrecognized
     * code from the real unknown state.
     */
    private static String playerStateName(int playerState) {
        switch (playerState) {
            case MediaStatus.PLAYER_STATE_UNKNOWN:
                return "PLAYER_STATE_UNKNOWN";
            case MediaStatus.PLAYER_STATE_IDLE:
                return "PLAYER_STATE_IDLE";
            case MediaStatus.PLAYER_STATE_PLAYING:
                return "PLAYER_STATE_PLAYING";
            case MediaStatus.PLAYER_STATE_PAUSED:
                return "PLAYER_STATE_PAUSED";
            case MediaStatus.PLAYER_STATE_BUFFERING:
                return "PLAYER_STATE_BUFFERING";
            default:
                return "PLAYER_STATE_UNKNOWN";
        }
    }

    /**
     * Uses the same scheme for idle reasons: unlisted codes are logged as "IDLE_REASON_NONE",
     * which looks the same as having no idle reason at all.
     */
    private static String idleReasonName(int idleReason) {
        switch (idleReason) {
            case MediaStatus.IDLE_REASON_NONE:
                return "IDLE_REASON_NONE";
            case MediaStatus.IDLE_REASON_FINISHED:
                return "IDLE_REASON_FINISHED";
            case MediaStatus.IDLE_REASON_CANCELED:
                return "IDLE_REASON_CANCELED";
            case MediaStatus.IDLE_REASON_INTERRUPTED:
                return "IDLE_REASON_INTERRUPTED";
            case MediaStatus.IDLE_REASON_ERROR:
                return "IDLE_REASON_ERROR";
            default:
                return "IDLE_REASON_NONE";
        }
    }
}
