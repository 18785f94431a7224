/*
 * Stateless static helpers: they split an Amazon in-app Product price string into an amount and a
 * currency, map Volley errors to localization keys or their text, send a purchase selection
 * tracking event, fill ConfigurationManager URL templates for fighter images, event feeds and fan
 * scoring, filter NLSProgram lists, and parse or format numbers with fallback values.
 * Configuration is read at call time on each use.
 */
package com.garlavo.smartphone.ufc.android.util;

import android.content.Context;
import android.text.TextUtils;

import com.amazon.device.iap.model.Product;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.VolleyError;
import com.garlavo.android.tracking.core.NLTracking;
import com.garlavo.android.tracking.core.param.event.NLTrackingEventParams;
import com.garlavo.app.core.application.manager.APIManager;
import com.garlavo.app.core.assist.AppBlackoutError;
import com.garlavo.engine.application.manager.ConfigurationManager;
import com.garlavo.services.bean.NLSProgram;
import com.garlavo.smartphone.ufc.android.bean.FightCard;
import com.garlavo.smartphone.ufc.android.bean.ISku;
import com.garlavo.toolkit.util.ParseUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CoreAssistUtil {

    /**
     * Returns 0.00 for a null product or price; otherwise it parses from the first digit to the
     * end, with 0.00 as ParseUtil's fallback. For "$4.99" the first digit is at index 1, so "4.99"
     * gives 4.99.
     */
    public static double getPriceAmount(Product product) {
        if (product == null || product.getPrice() == null) {
            return 0.00;
        }
        String priceDetail = product.getPrice();
        char[] chars = priceDetail.toCharArray();
        int position = -1;

        for (int i = 0; i < chars.length; i++) {
            if (Character.isDigit(chars[i])) {
                position = i;
                break;
            }
        }
        return ParseUtil.parseDouble(priceDetail.substring(position, priceDetail.length()),0.00);
    }

    /**
     * Returns "" for a null product or price; otherwise it returns the letters before the first
     * non-letter. "USD4.99" stops at index 3 and gives "USD", while "$4.99" stops at index 0 and
     * gives "".
     */
    public static String getPriceCurrency(Product product) {
        if (product == null || product.getPrice() == null) {
            return "";
        }
        String priceDetail = product.getPrice();
        char[] chars = priceDetail.toCharArray();
        int position = -1;

        for (int i = 0; i < chars.length; i++) {
            if (!Character.isLetter(chars[i])) {
                position = i;
                break;
            }
        }
        return  priceDetail.substring(0, position);
    }

    public static boolean isNoConnectionError(VolleyError error) {
        return error instanceof NoConnectionError;
    }

    /**
     * The branches run in order and the first match wins: null and ParseError give the no-data
     * text, AppBlackoutError the geo text, NoConnectionError the network text, and anything else
     * the server-unavailable text. getErrorMessageKey returns the matching keys in the same order,
     * so change both together.
     */
    public static String getErrorMessage(VolleyError error) {
        if (error == null) {
            return ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.message.nodatamessage");
        } else if (error instanceof ParseError) {
            return ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.message.nodatamessage");
        } else if (error instanceof AppBlackoutError) {
            return ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.message.failedgeo");
        } else if (isNoConnectionError(error)) {
            return ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.message.networkerrormsg");
        }
        return ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.message.serverisnotavailable");
    }

    public static String getErrorMessageKey(VolleyError error) {
        if (error == null) {
            return "nl.message.nodatamessage";
        } else if (error instanceof ParseError) {
            return "nl.message.nodatamessage";
        } else if (error instanceof AppBlackoutError) {
            return "nl.message.failedgeo";
        } else if (isNoConnectionError(error)) {
            return "nl.message.networkerrormsg";
        }
        return "nl.message.serverisnotavailable";
    }

    /**
     * A null SKU sends nothing; otherwise one PURCHASE_SELECTION/START event goes out with the
     * store SKU, the name and isPPVPackage fixed to "true".
     */
    public static void trackPurchaseSelection(ISku sku) {
        if (sku == null) {
            return;
        }
        NLTrackingEventParams p = new NLTrackingEventParams("PURCHASE_SELECTION", "START");
        p.put("pageName", "Purchase");

        p.put("purchaseSku", sku.getStoreSku());
        p.put("purchaseName", sku.getName());
        p.put("isPPVPackage", "true");

        // If reading or adding the price or currency throws, the trace is printed and the event is
        // still tracked without the rest of this block's fields.
        try {
            p.put("purchasePrice", sku.getPrice());
            p.put("purchaseCurrency", sku.getCurrencyCode());
        } catch (Exception e) {
            e.printStackTrace();
        }

        NLTracking.getInstance().track(p);
    }

    /**
     * isRed picks the red corner's id and image, otherwise the blue corner's; the result is null
     * if the card or either value is null. The image value fills urlName and the id fills extId in
     * the nl.image.path.fighter template.
     */
    public static String getFighterImageUrl(FightCard card, boolean isRed) {
        if (card != null) {
            final String id = isRed ? card.getRedId() : card.getBlueId(),
                         extId = isRed ? card.getRedImage() : card.getBlueImage();

            if (id != null && extId != null) {
                ConfigurationManager.ConfigurationParams p = new ConfigurationManager.ConfigurationParams();
                p.put("urlName", extId);
                p.put("extId", id);
                p.put("typeSize", "FighterProfile_60");
                return ConfigurationManager.NLConfigurations.getUrl("nl.image.path.fighter", p);
            }
        }
        return null;
    }

    /**
     * getEdlUrl and getFanScoringUrl both fill pid and seoName from the program and return null
     * for a null program; only the template key differs.
     */
    public static String getEdlUrl(NLSProgram program) {
        if (program != null) {
            ConfigurationManager.ConfigurationParams p = new ConfigurationManager.ConfigurationParams();
            p.put("pid", program.getId());
            p.put("seoName", program.getSeoName());
            return ConfigurationManager.NLConfigurations.getUrl("nl.feed.event.edl", p);
        }
        return null;
    }

    public static String getFanScoringUrl(NLSProgram program) {
        if (program != null) {
            ConfigurationManager.ConfigurationParams p = new ConfigurationManager.ConfigurationParams();
            p.put("pid", program.getId());
            p.put("seoName", program.getSeoName());
            return ConfigurationManager.NLConfigurations.getUrl("nl.feed.event.fanscoring", p);
        }
        return null;
    }

    /**
     * Returns null for a null card; otherwise it joins the fan scoring base URL with the
     * submitScore path, filled with the bout, cr, both scores and, only when APIManager has a
     * user, uid.
     */
    public static String getFanScoringSubmitUrl(FightCard card, int red, int blue) {
        if (card != null) {
            ConfigurationManager.ConfigurationParams p = new ConfigurationManager.ConfigurationParams();
            if (APIManager.getInstance().getUser() != null) {
                p.put("uid", APIManager.getInstance().getUser().getTrackUsername());
            }
            p.put("bid", card.getBout());
            p.put("rid", card.getCr());
            p.put("red", red);
            p.put("blue", blue);
            return ConfigurationManager.NLConfigurations.getBaseUrl("nl.service.fanscoring")
                    + ConfigurationManager.NLConfigurations.getServicePath("nl.service.fanscoring", "submitScore", p);
        }
        return null;
    }

    /**
     * Keeps programs for which CoreProgramUtil.hasNoMainProgramId is true and, when the
     * filterNonUFCEvents param parses as true, drops those for which hasNoEventId is true. It
     * returns a new list in input order, or null for null; a missing param parses as false.
     */
    public static List<NLSProgram> filterValidEvents(List<? extends NLSProgram> list) {
        final boolean filterNoEventIdEnable = Boolean.parseBoolean(ConfigurationManager.NLConfigurations.getParam("filterNonUFCEvents"));

        if (list == null) {
            return null;
        }

        List<NLSProgram> vector = new ArrayList<>();

        for (NLSProgram p : list) {
            if (CoreProgramUtil.hasNoMainProgramId(p)) {
                if (!(filterNoEventIdEnable && CoreProgramUtil.hasNoEventId(p))) {
                    vector.add(p);
                }
            }
        }
        return vector;
    }

    /**
     * Same filter as filterValidEvents, but the event id switch is passed in instead of read from
     * configuration.
     */
    public static List<NLSProgram> filterPrograms(List<NLSProgram> list, boolean filterNoEventIdEnable) {
        if (list == null) {
            return null;
        }

        List<NLSProgram> vector = new ArrayList<>();

        for (NLSProgram p : list) {
            if (CoreProgramUtil.hasNoMainProgramId(p)) {
                if (!(filterNoEventIdEnable && CoreProgramUtil.hasNoEventId(p))) {
                    vector.add(p);
                }
            }
        }
        return vector;
    }

    /**
     * Locale.US keeps digits and decimal points fixed, so %.2f with 4.5 gives "4.50" on any
     * device. A format exception, such as a template that does not match the args, is printed and
     * null is returned.
     */
    public static String formatLocalized(String key, Object... args) {
        try {
            return String.format(Locale.US, ConfigurationManager.NLConfigurations.NLLocalization.getString(key), args);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static float parseFloat(String content) {
        return parseFloatOrDefault(content, 0);
    }

    /**
     * The default 0.00f widens to 0.0; unlike parseFloat, commas are not turned into dots here.
     */
    public static double parseDouble(String content) {
        return parseDoubleOrDefault(content, 0.00f);
    }

    public static double parseDoubleOrDefault(String content, double defaultValue) {
        return ParseUtil.parseDouble(content, defaultValue);
    }

    /**
     * Null or empty text returns the default without parsing; "4,99" is rewritten to "4.99" before
     * ParseUtil parses it.
     */
    public static float parseFloatOrDefault(String content, float defaultValue) {
        if(TextUtils.isEmpty(content)){
            return defaultValue;
        }
        // accept a comma as decimal separator
        if(content.contains(",")){
            content = content.replaceAll(",", ".");
        }
        return ParseUtil.parseFloat(content, defaultValue);
    }

    /**
     * Any failure in looking up the package is printed and -1 is returned.
     */
    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }
}
