package com.garlavo.engine.application.manager;

import android.app.Application;

import com.garlavo.common.connection.HttpDataService;
import com.garlavo.common.connection.cache.disc.DiscCache;
import com.garlavo.engine.application.BaseManager;

/**
 * The state of the application's start: initialized (launched) once the launch has succeeded,
 * until {@link #invalidate()} (e.g. a language change) asks for a new launch. Also owns the disc
 * cache of the launch feeds.
 */
public class ApplicationManager extends BaseManager {

    private volatile boolean initialized;
    private DiscCache discCache;

    public static ApplicationManager getDefault() {
        return (ApplicationManager) NLManagers.getManager("lib.manager.application");
    }

    @Override
    protected void onCreate(Application application) {
        super.onCreate(application);
        HttpDataService.initialize(application);
        discCache = HttpDataService.newDiscCache(application, "app-cache");
    }

    public DiscCache getApplicationDiscCache() {
        return discCache;
    }

    public void notifyApplicationInitialized() {
        initialized = true;
    }

    public boolean isApplicationInitialized() {
        return initialized;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public boolean isLaunched() {
        return initialized;
    }

    public void invalidate() {
        initialized = false;
    }
}
