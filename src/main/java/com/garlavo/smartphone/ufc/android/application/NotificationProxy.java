/*
 * Gives the app one shared way to notifications: getNotificationManager returns the
 * KahunaNotificationManager instance, and one static KahunaTracker keeps every attribute set so
 * far. Each tracking call stores its pair and at once passes only that pair to Kahuna.m().a, while
 * init and sync pass the whole kept map. The map lives in memory only, so it starts empty in each
 * process.
 */
package com.garlavo.smartphone.ufc.android.application;

import com.garlavo.notification.BaseNotificationManager;
import com.garlavo.notification.impl.kahuna.KahunaNotificationManager;
import com.garlavo.services.bean.NLSProgram;
import com.garlavo.smartphone.ufc.android.bean.News;
import com.garlavo.smartphone.ufc.android.bean.ProgramPurchaseModel;
import com.kahuna.sdk.Kahuna;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's one way to the push-notification service: its notification manager (alerts the user
 * subscribes to, activity hooks) and the tracker that records the user's activity as user
 * attributes of the engagement service.
 */
public class NotificationProxy {

    /**
     * Both instances are created at class load, so getInstance and getKahunaTracker never return
     * null.
     */
    private static final NotificationProxy instance = new NotificationProxy();
    private static final KahunaTracker kahunaTracker = new KahunaTracker();

    public static NotificationProxy getInstance() {
        return instance;
    }

    public static BaseNotificationManager getNotificationManager() {
        return KahunaNotificationManager.getInstance();
    }

    public static KahunaTracker getKahunaTracker() {
        return kahunaTracker;
    }

    /**
     * Sends the alert subscriptions again (after the language changed).
     */
    public void refresh() {
        getNotificationManager().syncAlerts();
    }

    /**
     * Records what the user does as user attributes; sync sends them all again.
     */
    public static class KahunaTracker {

        /**
         * Keeps the last value per key, so a package purchase overwrites the last_purchase_receipt
         * left by a program purchase.
         */
        private final Map<String, String> attributes = new HashMap<>();
        /**
         * Counted in memory only, so it starts from 0 in a new process. The third call stores "3".
         */
        private int favoritesAdded;

        public void init() {
            sync();
        }

        public void sync() {
            // A copy is passed, so later put calls do not change the map handed over here.
            Kahuna.m().a(new HashMap<>(attributes));
        }

        public void setLoggedIn(boolean loggedIn) {
            put("logged_in", String.valueOf(loggedIn));
        }

        public void trackSubscription(String contentId) {
            put("subscriber_id", contentId);
        }

        public void trackVideoPlay(NLSProgram program) {
            if (program != null) {
                put("last_video_played", program.getId());
            }
        }

        public void trackProgramView(NLSProgram program) {
            if (program != null) {
                put("last_program_viewed", program.getId());
            }
        }

        public void trackFavoriteAdded() {
            favoritesAdded++;
            put("favorites_added", String.valueOf(favoritesAdded));
        }

        public void trackNewsRead(News.NewsItem newsItem) {
            if (newsItem != null) {
                put("last_news_read", newsItem.getTitle());
            }
        }

        public void trackProgramPurchase(NLSProgram program, String receiptId, int priceInCents) {
            if (program != null) {
                put("last_purchase", program.getId());
                put("last_purchase_receipt", receiptId);
                put("last_purchase_cents", String.valueOf(priceInCents));
            }
        }

        public void trackPackagePurchase(ProgramPurchaseModel model, String receiptId, int priceInCents) {
            if (model != null) {
                put("last_package_purchase", model.getSku());
                put("last_purchase_receipt", receiptId);
                put("last_purchase_cents", String.valueOf(priceInCents));
            }
        }

        /**
         * Updates the kept map first, then passes a map holding just this pair. A null value is
         * kept and passed as null.
         */
        private void put(String key, String value) {
            attributes.put(key, value);
            Map<String, String> one = new HashMap<>();
            one.put(key, value);
            Kahuna.m().a(one);
        }
    }
}
