package com.garlavo.smartphone.ufc.android.ui.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.garlavo.engine.application.manager.ConfigurationManager;

/**
 * Hosts at most one AdView. The owner should forward resume, pause and destroy to it.
 */
public class MenuAdView extends FrameLayout {

    private AdView adView;

    public MenuAdView(@NonNull Context context) {
        super(context);
        initAd(context);
    }

    public MenuAdView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAd(context);
    }

    public MenuAdView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAd(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public MenuAdView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr, @StyleRes int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initAd(context);
    }

    private void initAd(Context context) {
        String adUnitID = ConfigurationManager.NLConfigurations.getParam("nl.service.admobe", "adUnitID_Navigation");
        // With no ad unit ID, adView stays null and nothing is added, so resume, pause and destroy
        // do nothing.
        if (adUnitID == null) {
            return;
        }
        adView = new AdView(context);
        adView.setAdUnitId(adUnitID);
        // AdSize takes width and height in dp, so this is a 60x24 dp ad.
        adView.setAdSize(new AdSize(60, 24));
        adView.setVerticalScrollBarEnabled(false);
        adView.setHorizontalScrollBarEnabled(false);
        addView(adView);

        // Loading starts from the constructor, once per instance.
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    public void resume() {
        if (adView != null) {
            adView.resume();
        }
    }

    public void pause() {
        if (adView != null) {
            adView.pause();
        }
    }

    public void destroy() {
        if (adView != null) {
            adView.destroy();
        }
    }

}
