/*
 * Lazily created singleton that supplies the Kahuna notification implementer to
 * BaseNotificationManager through KahunaImplementerFactory. init keeps the config and passes it to
 * the base class. Only after super.init returns does it store true under a fixed ShareUtil key.
 */
package com.garlavo.notification.impl.kahuna;

import android.content.Context;

import com.garlavo.notification.BaseNotificationManager;
import com.garlavo.notification.INotification;
import com.garlavo.notification.bean.NotificationConfig;
import com.garlavo.notification.impl.NotificationImplementerFactory;
import com.garlavo.notification.impl.kahuna.utils.KahunaLogger;
import com.garlavo.notification.utils.ILog;
import com.garlavo.notification.utils.ShareUtil;

/**
 * {@link BaseNotificationManager} kahuna implementation.
 */

public class KahunaNotificationManager extends BaseNotificationManager {

    private static KahunaNotificationManager instance;
    private NotificationConfig config;

    private KahunaNotificationManager() {
    }

    public static KahunaNotificationManager getInstance() {
        if (instance == null) {
            instance = new KahunaNotificationManager();

            getLogger().log("Create new instance:{}", instance);
        }

        return instance;
    }

    /**
     * Returns the implementer the base class got from the factory, creating the singleton first if
     * needed.
     */
    public static INotification getNotification() {
        return getInstance().getImplementer();
    }

    @Override
    public void init(final Context context, NotificationConfig config, final INotification.OnInitFinishedListener listener) {
        this.config = config;

        super.init(context, config, listener);

        ShareUtil.putBoolean(context, "KahunaNotificationManager.S_SHARE_KEY_HAS_INIT", true);
    }

    @Override
    protected NotificationImplementerFactory createImplementerFactory() {
        return new KahunaImplementerFactory();
    }

    private static ILog logger;

    private static ILog getLogger(){
        if(logger==null){
            logger = new KahunaLogger(KahunaNotificationManager.class.getSimpleName());
        }
        return logger;
    }

    public static class KahunaImplementerFactory implements NotificationImplementerFactory {
        /**
         * Built once per factory, so every getImplementer call on that factory returns the same
         * KahunaNotification.
         */
        private final INotification notification = new KahunaNotification();

        @Override
        public INotification getImplementer() {
            return notification;
        }
    }

    /**
     * Package-visible so that LocationPermissionClickListener can request coarse and fine location
     * together.
     */
    final static String[] locationPermissions = {android.Manifest.permission.ACCESS_COARSE_LOCATION,
            android.Manifest.permission.ACCESS_FINE_LOCATION};
}
