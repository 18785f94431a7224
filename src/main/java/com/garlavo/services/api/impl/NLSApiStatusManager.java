/*
 * Keeps three listener lists, for game refreshes, session timeouts and authentication changes.
 * Each notification is sent to a copy of its list, so a listener may register or unregister
 * listeners while being called. The lists are plain ArrayLists with no locking; the client calls
 * the notify methods on the main thread.
 */
package com.garlavo.services.api.impl;

import com.garlavo.services.api.NLSApiStatusListener;
import com.garlavo.services.api.OnAuthenticationChangeListener;
import com.garlavo.services.api.OnCheckGamesListener;
import com.garlavo.services.api.OnCheckSessionListener;

import java.util.ArrayList;
import java.util.List;

class NLSApiStatusManager implements NLSApiStatusListener {

    private ArrayList<OnCheckGamesListener> mCheckGames;
    private ArrayList<OnCheckSessionListener> mCheckSession;
    private ArrayList<OnAuthenticationChangeListener> mAuthentication;

    public NLSApiStatusManager() {
        mCheckGames = new ArrayList<OnCheckGamesListener>();
        mCheckSession = new ArrayList<OnCheckSessionListener>();
        mAuthentication = new ArrayList<OnAuthenticationChangeListener>();
    }

    public void destroy() {
        // After clearing, notifications reach no listener until new ones register.
        mCheckGames.clear();
        mCheckSession.clear();
        mAuthentication.clear();
    }

    public void notifyCheckGames(List<String> checkGameIds) {
        // Copying into an array before iterating keeps a removal during a callback from throwing
        // ConcurrentModificationException. A listener removed mid-loop still gets this round.
        OnCheckGamesListener[] cgs = new OnCheckGamesListener[mCheckGames.size()];
        mCheckGames.toArray(cgs);
        for (OnCheckGamesListener l : cgs) {
            l.onGamesRefresh(checkGameIds);
        }
    }

    public void notifyCheckSession() {
        OnCheckSessionListener[] css = new OnCheckSessionListener[mCheckSession.size()];
        mCheckSession.toArray(css);
        for (OnCheckSessionListener l : css) {
            l.onSessionTimeout();
        }
    }

    public void notifyAuthentication(boolean isAuthenticated) {
        OnAuthenticationChangeListener[] as = new OnAuthenticationChangeListener[mAuthentication.size()];
        mAuthentication.toArray(as);
        for (OnAuthenticationChangeListener l : as) {
            // Null registrations are skipped in this loop.
            if (l != null) l.onAuthenticationChanged(isAuthenticated);
        }
    }

    @Override
    public void registerCheckGamesListener(OnCheckGamesListener l) {
        // Duplicates are allowed: a listener added twice is called twice per notification, and
        // each unregister removes one occurrence.
        mCheckGames.add(l);
    }

    @Override
    public void unregisterCheckGamesListener(OnCheckGamesListener l) {
        mCheckGames.remove(l);
    }

    @Override
    public void registerCheckSessionListener(OnCheckSessionListener l) {
        mCheckSession.add(l);
    }

    @Override
    public void unregisterCheckSessionListener(OnCheckSessionListener l) {
        mCheckSession.remove(l);
    }

    @Override
    public void registerAuthenticationChangeListener(OnAuthenticationChangeListener l) {
        mAuthentication.add(l);
    }

    @Override
    public void unregisterAuthenticationChangeListener(OnAuthenticationChangeListener l) {
        mAuthentication.remove(l);
    }
}
