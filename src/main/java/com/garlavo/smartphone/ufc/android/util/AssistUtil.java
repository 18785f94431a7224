package com.garlavo.smartphone.ufc.android.util;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.garlavo.services.bean.NLSProgram;
import com.garlavo.smartphone.ufc.android.application.manager.AccessManager;
import com.garlavo.smartphone.ufc.android.application.manager.NLImageManager;
import com.garlavo.smartphone.ufc.android.bean.ISku;
import com.garlavo.smartphone.ufc.android.bean.ProgramPurchaseModel;
import com.garlavo.smartphone.ufc.android.bean.PurchaseItems;

import java.util.ArrayList;
import java.util.List;

public class AssistUtil extends CoreAssistUtil {

    /** The store product last chosen in the product dialog. */
    private static ISku selectedSku;

    public static void setSelectedSku(ISku sku) {
        selectedSku = sku;
    }

    public static boolean isProduction() {
        return "kahuna".equals("prod");
    }

    /**
     * The loaded package that a web page names by its id (or its product id); null when the id is
     * null, the packages are not loaded or none matches.
     */
    public static ProgramPurchaseModel parsePurchaseModel(String id) {
        PurchaseItems items = AccessManager.getDefault().getPurchaseItems();
        if (id == null || items == null || items.getProgramPurchaseModels() == null) {
            return null;
        }
        for (ProgramPurchaseModel model : items.getProgramPurchaseModels()) {
            if (id.equals(model.getId()) || id.equals(model.getProductId())) {
                return model;
            }
        }
        return null;
    }

    /**
     * The address of a programme-guide entry's image (a program image).
     */
    public static String getImageUrl(String image) {
        return NLImageManager.getInstance().getProgramImage(image);
    }

    /** Argument of a tabbed page: the tab to open first (0 when not given). */
    public static final String EXTRA_TAB_INDEX = "com.garlavo.framework.intent.extra.TAB_INDEX";

    public static int getTabIndex(Bundle args) {
        return args == null ? 0 : args.getInt(EXTRA_TAB_INDEX, 0);
    }

    /** A copy typed as a plain program list; empty for null. */
    public static List<NLSProgram> toProgramList(List<? extends NLSProgram> programs) {
        return programs == null ? new ArrayList<NLSProgram>() : new ArrayList<NLSProgram>(programs);
    }

    /** A fighter's rate as the service gives it (a fraction, e.g. "0.52") in percent; 0 when unreadable. */
    public static float toProgress(String rate) {
        try {
            return rate == null ? 0 : Float.parseFloat(rate.trim()) * 100;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The settings the app's pages need in an embedded web view: scripts and DOM storage on. */
    @SuppressLint("SetJavaScriptEnabled")
    public static void setupWebView(WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
    }
}
