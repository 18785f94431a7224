/*
 * Holds a banner AdView: it adds the view to the item view, loads an ad, and ties the AdView's
 * destroy call to the activity that hosts the item view. The constructor does both steps. resume
 * and pause only forward to the AdView, so the owner must call them alongside its own lifecycle.
 */
package com.garlavo.smartphone.ufc.android.ui.widget.viewholder;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class AdsViewHolder extends BaseRecyclerViewHolder {

    private final AdView adView;

    public AdsViewHolder(View itemView, String adUnitId, AdSize adSize) {
        super(itemView);
        // The AdView is built on the application context rather than the item view's context; its
        // teardown is tied to the activity in destroyWithActivity.
        adView = new AdView(itemView.getContext().getApplicationContext());
        destroyWithActivity(itemView.getContext());
        loadAd(adUnitId, adSize);
    }

    /**
     * Unwraps ContextWrapper layers until an Activity is found. If the chain ends without one, no
     * callback is registered and nothing here destroys the AdView. Each holder registers one
     * callback, which removes itself once its activity is destroyed.
     */
    private void destroyWithActivity(Context context) {
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (!(context instanceof Activity)) return;
        final Activity activity = (Activity) context;
        activity.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override public void onActivityCreated(Activity a, Bundle b) { }
            @Override public void onActivityStarted(Activity a) { }
            @Override public void onActivityResumed(Activity a) { }
            @Override public void onActivityPaused(Activity a) { }
            @Override public void onActivityStopped(Activity a) { }
            @Override public void onActivitySaveInstanceState(Activity a, Bundle b) { }
            @Override public void onActivityDestroyed(Activity a) {
                // Lifecycle callbacks fire for every activity in the application, so events from
                // other activities are skipped.
                if (a != activity) return;
                adView.destroy();
                activity.getApplication().unregisterActivityLifecycleCallbacks(this);
            }
        });
    }

    private void loadAd(String adUnitId, AdSize adSize) {
        // An empty unit id or a null size leaves the item view empty and loads nothing. The item
        // view must be a ViewGroup, or these casts throw ClassCastException. If it already has a
        // child, no AdView is added and no ad is requested.
        if (TextUtils.isEmpty(adUnitId) || adSize == null) return;
        if (((ViewGroup) itemView).getChildCount() > 0) return;

        adView.setAdUnitId(adUnitId);
        adView.setAdSize(adSize);
        ((ViewGroup) itemView).addView(adView);

        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    public void resume() {
        adView.resume();
    }

    public void pause() {
        adView.pause();
    }
}
