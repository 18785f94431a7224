package com.garlavo.smartphone.ufc.android.ui.widget.viewholder;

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
        // The ad view is created with the application context, not the item view's context.
        adView = new AdView(itemView.getContext().getApplicationContext());
        loadAd(adUnitId, adSize);
    }

    private void loadAd(String adUnitId, AdSize adSize) {
        if (TextUtils.isEmpty(adUnitId) || adSize == null) return;
        // The ad is added only when the item view has no children yet, so it never gets a second
        // ad view.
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
