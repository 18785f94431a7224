package com.garlavo.smartphone.ufc.android.application;

import com.garlavo.notification.bean.NotificationConfig;
import com.garlavo.smartphone.ufc.android.application.manager.AmazonNotificationManager;
import com.garlavo.smartphone.ufc.android.application.manager.InAppAlertManager;
import com.garlavo.smartphone.ufc.android.application.manager.PermissionManager;
import com.garlavo.smartphone.ufc.android.application.manager.RemindManager;
import com.garlavo.smartphone.ufc.android.application.manager.UFCCastManager;
import com.garlavo.smartphone.ufc.android.application.manager.UFCIapManager;
import com.garlavo.smartphone.ufc.android.assist.PermissionDialogProvider;
import com.garlavo.smartphone.ufc.android.iap.LoadingViewFactory;
import com.garlavo.smartphone.ufc.android.util.CommonUtil;

/**
 * The phone (and tablet) Application: the shared base plus the managers that the phone screens
 * look up by key.
 */
public class PhoneApplication extends UFCBaseApplication {

    /**
     * Starts the push service's alerts (read from the asset notification_kahuna.json) that the
     * alert settings list; Amazon devices use their own messaging instead.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        if (!CommonUtil.isAmazonDevice()) {
            NotificationProxy.getNotificationManager().init(this, new NotificationConfig(null, null), null);
        }
    }

    @Override
    protected void registerManagers() {
        super.registerManagers();
        boolean isAmazon = CommonUtil.isAmazonDevice();
        registerManager("lib.manager.iap", new UFCIapManager(isAmazon));
        registerManager("lib.manager.permission", new PermissionManager(isAmazon, new PermissionDialogProvider()));
        registerManager("lib.manager.chromecast", new UFCCastManager());
        registerManager("lib.manager.live.reminder", new InAppAlertManager());
        registerManager("lib.manager.reminder", new RemindManager());
        registerManager("lib.manager.notification.amazon", new AmazonNotificationManager());
        UFCIapManager.getInstance().setLoadingViewFactory(new LoadingViewFactory());
    }
}
