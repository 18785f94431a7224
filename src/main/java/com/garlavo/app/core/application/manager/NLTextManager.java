package com.garlavo.app.core.application.manager;

import com.garlavo.app.core.ui.widget.INLTextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Keeps the text holders that show localized texts, and tells them when the texts change (for
 * example after a language change). Holders are kept weakly, so a view that is never removed
 * does not leak.
 */
public class NLTextManager {

    private static final NLTextManager INSTANCE = new NLTextManager();

    private final Set<INLTextView> listeners = Collections.newSetFromMap(new WeakHashMap<INLTextView, Boolean>());

    public static NLTextManager getDefault() {
        return INSTANCE;
    }

    public static NLTextManager getInstance() {
        return INSTANCE;
    }

    public synchronized void addListener(INLTextView listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public synchronized void removeListener(INLTextView listener) {
        if (listener != null) {
            listeners.remove(listener);
        }
    }

    public void registerListener(INLTextView listener) {
        addListener(listener);
    }

    public void unregisterListener(INLTextView listener) {
        removeListener(listener);
    }

    public void register(INLTextView listener) {
        addListener(listener);
    }

    public void unregister(INLTextView listener) {
        removeListener(listener);
    }

    /**
     * Tells every holder that the localized texts changed. A holder may add or remove holders
     * while it is told.
     */
    public void notifyTextsUpdated() {
        List<INLTextView> copy;
        synchronized (this) {
            copy = new ArrayList<>(listeners);
        }
        for (INLTextView listener : copy) {
            listener.onTextsUpdated();
        }
    }
}
