package com.garlavo.smartphone.ufc.android.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;

import android.os.Bundle;

import com.garlavo.common.NLCookieManager;
import com.garlavo.services.bean.NLSProgram;
import com.garlavo.smartphone.ufc.android.application.manager.AccessManager;
import com.garlavo.smartphone.ufc.android.application.manager.NLImageManager;
import com.garlavo.smartphone.ufc.android.bean.ISku;
import com.garlavo.smartphone.ufc.android.bean.ProgramPurchaseModel;
import com.garlavo.smartphone.ufc.android.bean.PurchaseItems;
import com.garlavo.smartphone.ufc.android.bean.SupportLanguage;

import java.net.HttpCookie;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import java.util.ArrayList;
import java.util.List;

public class AssistUtil extends CoreAssistUtil {

    /** The languages the app's texts come in (the localization feed's languages), with their country. */
    private static final String[] SUPPORTED_LANGUAGE_TAGS = {"en-US", "es-ES"};

    /**
     * The app's languages: code, country as key, name in English as primary name and the
     * language's own name as local name.
     */
    public static List<SupportLanguage> getSupportLanguages() {
        List<SupportLanguage> languages = new ArrayList<>();
        for (String tag : SUPPORTED_LANGUAGE_TAGS) {
            Locale locale = Locale.forLanguageTag(tag);
            SupportLanguage language = new SupportLanguage(locale.getLanguage());
            language.setLanguageKey(locale.getCountry());
            language.setPrimaryName(locale.getDisplayLanguage(Locale.ENGLISH));
            language.setLocalName(locale.getDisplayLanguage(locale));
            languages.add(language);
        }
        return languages;
    }

    /** The app's language with this code, or null. */
    public static SupportLanguage getSupportLanguage(String language) {
        for (SupportLanguage supported : getSupportLanguages()) {
            if (supported.getLanguage().equalsIgnoreCase(language)) {
                return supported;
            }
        }
        return null;
    }

    public static boolean isSupportedLanguage(String language) {
        return getSupportLanguage(language) != null;
    }

    /** The store product last chosen in the product dialog. */
    private static ISku selectedSku;

    public static void setSelectedSku(ISku sku) {
        selectedSku = sku;
    }

    /**
     * Records a product bought without the product dialog (the only one offered) as the chosen
     * one, as the dialog does, and logs its store SKU.
     */
    public static void logSku(ISku sku) {
        setSelectedSku(sku);
        Log.i("AssistUtil", "purchase sku: " + (sku == null ? null : sku.getStoreSku()));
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

    /** The settings the app's pages need in an embedded web view: scripts and DOM storage on. */
    @SuppressLint("SetJavaScriptEnabled")
    public static void setupWebView(WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
    }

    /**
     * Before a web view loads the address: hands it the cookies the app's own requests hold for
     * that address (the signed-in session), so the page sees the same user.
     */
    @SuppressWarnings("deprecation")
    public static void prepareWebUrl(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        URI uri;
        try {
            uri = URI.create(url);
        } catch (IllegalArgumentException e) {
            return;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.createInstance(context);
        }
        CookieManager webCookies = CookieManager.getInstance();
        webCookies.setAcceptCookie(true);
        for (HttpCookie cookie : NLCookieManager.getCookies(uri)) {
            webCookies.setCookie(url, cookie.toString());
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.getInstance().sync();
        } else {
            webCookies.flush();
        }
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
}
