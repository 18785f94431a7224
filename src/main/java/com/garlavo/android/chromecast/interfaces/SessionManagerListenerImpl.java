/*
 * Adapts the Cast SessionManagerListener so that each generic Session callback is forwarded to a
 * hook typed with CastSession, passing its id, error, reason or suspension flag unchanged. Every
 * hook has an empty body, so a subclass overrides only the events it needs.
 */
package com.garlavo.android.chromecast.interfaces;

import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.Session;
import com.google.android.gms.cast.framework.SessionManagerListener;

public class SessionManagerListenerImpl implements SessionManagerListener {
    @Override
    public void onSessionStarting(Session session) {
        // Each forwarder casts without checking, so a session that is not a CastSession fails here
        // with a ClassCastException before any hook runs.
        sessionStarting((CastSession) session);
    }

    @Override
    public void onSessionStarted(Session session, String sessionId) {
        sessionStarted((CastSession) session, sessionId);
    }

    @Override
    public void onSessionStartFailed(Session session, int error) {
        sessionStartFailed((CastSession) session, error);
    }

    @Override
    public void onSessionResumed(Session session, boolean wasSuspended) {
        sessionResumed((CastSession) session, wasSuspended);
    }

    @Override
    public void onSessionEnding(Session session) {
        sessionEnding((CastSession) session);
    }

    @Override
    public void onSessionResuming(Session session, String sessionId) {
        sessionResuming((CastSession) session, sessionId);
    }

    @Override
    public void onSessionEnded(Session session, int error) {
        sessionEnded((CastSession) session, error);
    }

    @Override
    public void onSessionResumeFailed(Session session, int error) {
        sessionResumeFailed((CastSession) session, error);
    }

    @Override
    public void onSessionSuspended(Session session, int reason) {
        sessionSuspended((CastSession) session, reason);
    }

    /**
     * These no-op defaults are the override points; forwarding happens only through the onSession
     * methods above.
     */
    public void sessionStarting(CastSession session) {}

    public void sessionStartFailed(CastSession session, int error) {}

    public void sessionStarted(CastSession session, String sessionId) {}

    public void sessionResumed(CastSession session, boolean wasSuspended) {}

    public void sessionEnding(CastSession session) {}

    public void sessionResuming(CastSession session, String sessionId) {}

    public void sessionEnded(CastSession session, int error) {}

    public void sessionResumeFailed(CastSession session, int error) {}

    public void sessionSuspended(CastSession session, int reason) {}
}
