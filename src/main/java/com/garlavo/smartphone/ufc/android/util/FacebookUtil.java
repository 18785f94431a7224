/*
 * Sends app events to the Facebook AppEventsLogger: an achievement event, a purchase-type event
 * chosen by product id, and a purchase with price and currency. Each call creates a new logger
 * from the given context. The purchase event is sent only when the currency code parses.
 */
package com.garlavo.smartphone.ufc.android.util;

import android.content.Context;
import android.os.Bundle;

import com.facebook.appevents.AppEventsLogger;

import java.math.BigDecimal;
import java.util.Currency;

public class FacebookUtil {

    public static void logAchievementUnlocked(Context context) {
        AppEventsLogger.newLogger(context).logEvent("fb_mobile_achievement_unlocked");
    }

    // Glory PPV products log spent credits, all others log an achieved level
    public static void logSpendOrLevel(Context context, String productId) {
        if (FacebookUtil.isGloryPpv(productId)) {
            AppEventsLogger.newLogger(context).logEvent("fb_mobile_spent_credits");
        } else {
            AppEventsLogger.newLogger(context).logEvent("fb_mobile_level_achieved");
        }
    }

    /**
     * Case-insensitive match against the two Glory PPV product ids. A null id matches neither, so
     * it returns false.
     */
    private static boolean isGloryPpv(String productId) {
        if ("GLORYPPVHD".equalsIgnoreCase(productId)) {
            return true;
        }
        return "GLORYPPVSD".equalsIgnoreCase(productId);
    }

    /**
     * The item count is always reported as "1". If the currency code is null or unknown,
     * parseCurrency returns null and no purchase is logged at all.
     */
    public static void logPurchase(Context context, String name, String contentType, String contentId, double price, String currencyCode) {
        Bundle parameters = new Bundle();
        parameters.putString("Name", name);
        parameters.putString("fb_num_items", "1");
        parameters.putString("fb_content_type", contentType);
        parameters.putString("fb_content_id", contentId);
        Currency currency = parseCurrency(currencyCode);
        if (currency != null) {
            // BigDecimal.valueOf goes through the double's string form, so 4.99 is sent as 4.99
            // and not as its long binary expansion.
            AppEventsLogger.newLogger(context).logPurchase(BigDecimal.valueOf(price), currency, parameters);
        }
    }


    /**
     * Returns null instead of throwing: Currency.getInstance throws for a null or unrecognised
     * code, and that exception is caught and printed here.
     */
    public static Currency parseCurrency(String value) {
        Currency inst = null;
        try {
            inst = Currency.getInstance(value);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return inst;
    }
}
