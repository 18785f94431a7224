package com.garlavo.smartphone.ufc.android.assist;

import com.garlavo.smartphone.ufc.android.application.NotificationProxy;
import com.garlavo.smartphone.ufc.android.application.manager.UFCAPIManager;

/**
 * Reports each subscription, by the subscribed content's id, to the tracker from NotificationProxy.getKahunaTracker().
 */
public class SubscriptionListenerImpl implements UFCAPIManager.SubscriptionListener {
    @Override
    public void onContentSubscribed(String contentId) {
        NotificationProxy.getKahunaTracker().trackSubscription(contentId);
    }
}
