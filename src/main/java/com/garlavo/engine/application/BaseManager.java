package com.garlavo.engine.application;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * An application-wide service, registered by the application under a key ("lib.manager.…") and
 * looked up with {@link NLManagers#getManager(String)}. The application drives every manager
 * through onCreate, onPreInit, onInit (all managers finish a stage before the next starts) and
 * onPostInit, and passes configuration changes on.
 */
public abstract class BaseManager {

    private Application application;
    private Handler handler;

    public final Application getApplication() {
        return application;
    }

    /** The older engine's shortcut for the application's resources. */
    public final Resources getResources() {
        return application.getResources();
    }

    public final Context getContext() {
        return application;
    }

    /** The application's context (as {@link #getContext()}). */
    public final Context getApplicationContext() {
        return application;
    }

    /** A handler of the main thread. */
    public final Handler getHandler() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }

    protected void onCreate(Application application) {
    }

    protected void onPreInit(Application application) {
    }

    protected void onInit(Application application) {
    }

    protected void onPostInit(Application application) {
    }

    protected void onConfigurationChanged(Application application, Configuration newConfig) {
    }

    /**
     * The registry of the managers: the application registers them, then {@link #initialize}
     * creates and initializes all of them and {@link #postInitialize} ends the start.
     */
    public static final class NLManagers {

        private static final Map<String, BaseManager> MANAGERS = new LinkedHashMap<String, BaseManager>();

        private NLManagers() {
        }

        /** Registers the manager under the key; a manager registered before under it is replaced. */
        public static void register(String key, BaseManager manager) {
            if (key == null || manager == null) {
                throw new IllegalArgumentException("Key and manager are required.");
            }
            synchronized (MANAGERS) {
                MANAGERS.put(key, manager);
            }
        }

        /** The manager registered under the key, null when there is none. */
        public static BaseManager getManager(String key) {
            synchronized (MANAGERS) {
                return MANAGERS.get(key);
            }
        }

        public static Map<String, BaseManager> getManagers() {
            synchronized (MANAGERS) {
                return Collections.unmodifiableMap(new LinkedHashMap<String, BaseManager>(MANAGERS));
            }
        }

        private static List<BaseManager> snapshot() {
            synchronized (MANAGERS) {
                return new ArrayList<BaseManager>(MANAGERS.values());
            }
        }

        /** onCreate of every manager, then onPreInit of every manager, then onInit. */
        public static void initialize(Application application) {
            List<BaseManager> managers = snapshot();
            for (BaseManager m : managers) {
                m.application = application;
                m.onCreate(application);
            }
            for (BaseManager m : managers) {
                m.onPreInit(application);
            }
            for (BaseManager m : managers) {
                m.onInit(application);
            }
        }

        public static void postInitialize(Application application) {
            for (BaseManager m : snapshot()) {
                m.onPostInit(application);
            }
        }

        public static void onConfigurationChanged(Application application, Configuration newConfig) {
            for (BaseManager m : snapshot()) {
                m.onConfigurationChanged(application, newConfig);
            }
        }
    }
}
