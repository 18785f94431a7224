/*
 * Reads and writes the app's settings and small records in one private preferences file, each
 * under a fixed key or under a key prefix followed by a channel key or id. Every write goes
 * through apply(), which updates the in-memory values at once and writes the file in the
 * background. Sets of strings (alerted programs, bound receipts, votes) are read as copies and
 * written back whole through getSet and addToSet. Score records are stored as Java-serialized
 * objects in Base64 text, and TV channel and program parameters as JSON text. Several methods are
 * alternate names that delegate to one underlying getter or setter.
 */
package com.garlavo.smartphone.ufc.android.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.garlavo.iap.core.payment.IapReceipt;
import com.garlavo.smartphone.ufc.android.bean.FightCard;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The app's saved settings and small records (one preferences file).
 */
public class SharedPreferenceUtil {

    /**
     * This is the name of the preferences file; changing it would leave every saved value in the
     * old file.
     */
    private static final String PREFS = "app_settings";
    private static final String KEY_USERNAME = "remembered_username";
    private static final String KEY_AD_UNIT = "splash_ad_unit_id";
    private static final String KEY_CAST_APP_ID = "cast_app_id";
    private static final String KEY_CAST_ENABLED = "cast_enabled";
    private static final String KEY_CAST_PLAYLIST = "cast_playlist_enabled";
    private static final String KEY_CAST_CAPTIONS = "cast_captions_enabled";
    private static final String KEY_AMAZON_NOTIFICATION = "amazon_notification_on";
    private static final String KEY_AMAZON_ARN = "amazon_subscription_arn";
    private static final String KEY_BINDED_SKUS = "binded_skus";
    private static final String KEY_SHOW_EVENT = "show_event";
    private static final String KEY_SHOW_RESULT = "show_result";
    private static final String KEY_SHOW_ALL_EVENTS = "show_all_events";
    private static final String KEY_LOCAL_TIME = "local_time_enabled";
    private static final String KEY_FREE_TRIAL_PROMPTED = "free_trial_prompted";
    private static final String KEY_ONE_MONTH_FREE_TRIAL = "one_month_free_trial";
    private static final String KEY_ALERTED_PROGRAMS = "alerted_programs";
    private static final String KEY_VOTED = "voted";
    private static final String KEY_YOUR_SCORES = "your_scores";
    /**
     * These prefixes are completed by a channel key or id. KEY_TV_CHANNEL_ENABLED itself starts
     * with KEY_TV_CHANNEL, which hasTvChannel has to allow for.
     */
    private static final String KEY_TV_CHANNEL = "tv_channel_";
    private static final String KEY_TV_CHANNEL_ENABLED = "tv_channel_enabled_";
    private static final String KEY_TV_PROGRAM = "tv_program_";

    private static SharedPreferences prefs(Context context) {
        // Going through the application context means each caller, whatever its own context, gets
        // the same file opened in private mode.
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    // user name

    public static String getRememberedUsername(Context context) {
        // Returns null when no name was ever saved.
        return prefs(context).getString(KEY_USERNAME, null);
    }

    public static String getUserName(Context context) {
        return getRememberedUsername(context);
    }

    public static void setRememberedUsername(Context context, String username) {
        // setRememberedUsername is the single writer; saveUserName and saveUsername delegate to
        // it.
        prefs(context).edit().putString(KEY_USERNAME, username).apply();
    }

    public static void saveUserName(Context context, String username) {
        setRememberedUsername(context, username);
    }

    public static void saveUsername(Context context, String username) {
        setRememberedUsername(context, username);
    }

    // ads and cast

    public static String getAdUnitId(Context context) {
        return prefs(context).getString(KEY_AD_UNIT, null);
    }

    public static void setSplashAdUnitId(Context context, String adUnitId) {
        prefs(context).edit().putString(KEY_AD_UNIT, adUnitId).apply();
    }

    /**
     * The caller's default is returned while no cast settings have been saved.
     */
    public static String getCastAppId(Context context, String defaultValue) {
        return prefs(context).getString(KEY_CAST_APP_ID, defaultValue);
    }

    public static boolean isCastEnabled(Context context, boolean defaultValue) {
        return prefs(context).getBoolean(KEY_CAST_ENABLED, defaultValue);
    }

    public static boolean isCastPlaylistEnabled(Context context, boolean defaultValue) {
        return prefs(context).getBoolean(KEY_CAST_PLAYLIST, defaultValue);
    }

    public static boolean isCastCaptionsEnabled(Context context, boolean defaultValue) {
        return prefs(context).getBoolean(KEY_CAST_CAPTIONS, defaultValue);
    }

    public static void saveCastSettings(Context context, String appId, boolean castEnabled, boolean playlistEnabled, boolean captionsEnabled) {
        // All four cast values are written in one edit and one apply, so they are stored together.
        prefs(context).edit().putString(KEY_CAST_APP_ID, appId).putBoolean(KEY_CAST_ENABLED, castEnabled)
                .putBoolean(KEY_CAST_PLAYLIST, playlistEnabled).putBoolean(KEY_CAST_CAPTIONS, captionsEnabled).apply();
    }

    // notifications

    public static boolean isAmazonNotificationOn(Context context, boolean defaultValue) {
        return prefs(context).getBoolean(KEY_AMAZON_NOTIFICATION, defaultValue);
    }

    public static void setAmazonNotificationOn(Context context, boolean on) {
        prefs(context).edit().putBoolean(KEY_AMAZON_NOTIFICATION, on).apply();
    }

    public static String getAmazonSubscriptionArn(Context context) {
        return prefs(context).getString(KEY_AMAZON_ARN, null);
    }

    public static void setAmazonSubscriptionArn(Context context, String arn) {
        prefs(context).edit().putString(KEY_AMAZON_ARN, arn).apply();
    }

    public static boolean isProgramAlerted(Context context, String programId) {
        // A program id not in the set, or an empty set because nothing was stored yet, reads as
        // not alerted.
        return getSet(context, KEY_ALERTED_PROGRAMS).contains(programId);
    }

    public static void setProgramAlerted(Context context, String programId) {
        addToSet(context, KEY_ALERTED_PROGRAMS, programId);
    }

    // purchases: each receipt sent to the bind service is recorded by its transaction

    public static boolean isSkuBinded(Context context, IapReceipt receipt) {
        // A null receipt is never reported as bound; otherwise the lookup uses the
        // product-and-transaction key.
        return receipt != null && getSet(context, KEY_BINDED_SKUS).contains(receiptKey(receipt));
    }

    public static void addBindedSku(Context context, IapReceipt receipt) {
        if (receipt != null) {
            addToSet(context, KEY_BINDED_SKUS, receiptKey(receipt));
        }
    }

    public static void removeBindedSku(Context context, IapReceipt receipt) {
        if (receipt != null) {
            // Removing a key that is absent still rewrites the set unchanged.
            Set<String> set = getSet(context, KEY_BINDED_SKUS);
            set.remove(receiptKey(receipt));
            prefs(context).edit().putStringSet(KEY_BINDED_SKUS, set).apply();
        }
    }

    /**
     * A receipt that was already sent to the bind service and is still offered for binding is one
     * the service refused.
     */
    public static boolean isFailedReceipt(Context context, IapReceipt receipt) {
        // This is the same test as isSkuBinded, so any receipt recorded by addBindedSku and not
        // removed counts as failed.
        return isSkuBinded(context, receipt);
    }

    private static String receiptKey(IapReceipt receipt) {
        // Joins the product id and transaction id with a bar, so product p1 with transaction t9
        // gives p1|t9 and two purchases of one product stay apart.
        return receipt.getProductId() + "|" + receipt.getTransactionId();
    }

    // display settings

    public static boolean isShowEvent(Context context, boolean defaultValue) {
        return prefs(context).getBoolean(KEY_SHOW_EVENT, defaultValue);
    }

    public static boolean isShowEventUnset(Context context) {
        // True only while no show-event value has ever been written, which lets callers tell a
        // stored false from a missing value.
        return !prefs(context).contains(KEY_SHOW_EVENT);
    }

    public static void setShowEvent(Context context, boolean show) {
        prefs(context).edit().putBoolean(KEY_SHOW_EVENT, show).apply();
    }

    public static boolean isShowResult(Context context) {
        // isShowResultEnabled and isScoresEnabled return this same stored flag, which is false
        // until set.
        return prefs(context).getBoolean(KEY_SHOW_RESULT, false);
    }

    public static boolean isShowResultEnabled(Context context) {
        return isShowResult(context);
    }

    public static boolean isScoresEnabled(Context context) {
        return isShowResult(context);
    }

    public static void setShowResult(Context context, boolean show) {
        prefs(context).edit().putBoolean(KEY_SHOW_RESULT, show).apply();
    }

    public static void saveShowResult(Context context, boolean show) {
        setShowResult(context, show);
    }

    public static boolean isShowAllEvents(Context context) {
        return prefs(context).getBoolean(KEY_SHOW_ALL_EVENTS, false);
    }

    public static void setShowAllEvents(Context context, boolean show) {
        prefs(context).edit().putBoolean(KEY_SHOW_ALL_EVENTS, show).apply();
    }

    public static boolean isLocalTimeEnabled(Context context) {
        return prefs(context).getBoolean(KEY_LOCAL_TIME, false);
    }

    public static boolean isLocalTimeZoneEnabled(Context context) {
        return isLocalTimeEnabled(context);
    }

    public static void setLocalTimeEnabled(Context context, boolean enabled) {
        prefs(context).edit().putBoolean(KEY_LOCAL_TIME, enabled).apply();
    }

    // free trial prompt

    public static boolean isFreeTrialPrompted(Context context) {
        return prefs(context).getBoolean(KEY_FREE_TRIAL_PROMPTED, false);
    }

    public static void setFreeTrialPrompted(Context context, boolean prompted) {
        prefs(context).edit().putBoolean(KEY_FREE_TRIAL_PROMPTED, prompted).apply();
    }

    public static boolean isOneMonthFreeTrial(Context context) {
        return prefs(context).getBoolean(KEY_ONE_MONTH_FREE_TRIAL, false);
    }

    public static void setOneMonthFreeTrial(Context context, boolean value) {
        prefs(context).edit().putBoolean(KEY_ONE_MONTH_FREE_TRIAL, value).apply();
    }

    // predictions and fan scores

    public static boolean hasVoted(Context context, String key) {
        // Votes form one set of caller-built keys, and marking the same key twice leaves a single
        // entry.
        return getSet(context, KEY_VOTED).contains(key);
    }

    public static void markVoted(Context context, String key) {
        addToSet(context, KEY_VOTED, key);
    }

    public static Object getYourScores(Context context) {
        return loadSerializedScores(context);
    }

    public static Object loadSerializedScores(Context context) {
        String data = prefs(context).getString(KEY_YOUR_SCORES, null);
        if (data == null) {
            return null;
        }
        // Decodes the Base64 text back to bytes and reads one object, returned as Object, so the
        // caller gets whatever type was written.
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(data, Base64.NO_WRAP)))) {
            return in.readObject();
        } catch (Exception e) {
            return null;
        }
    }

    public static void saveYourScores(YourScores scores, Context context) {
        saveSerializedScores(scores, context);
    }

    public static void saveSerializedScores(YourScores scores, Context context) {
        try {
            // Serializes the whole YourScores graph, including every OneFightCardScore and its
            // predictions, so all of them must be serializable.
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(scores);
            out.close();
            // NO_WRAP keeps the Base64 text on one line, matching the flag used when loading.
            prefs(context).edit().putString(KEY_YOUR_SCORES, Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP)).apply();
        } catch (Exception e) {
            // If writing fails, the old scores are removed rather than kept, so a later load
            // returns null instead of stale scores.
            prefs(context).edit().remove(KEY_YOUR_SCORES).apply();
        }
    }

    // TV home-screen channels and their programs

    public static void saveTvChannel(Context context, Map<String, String> channelParams) {
        // The channel_key value names both stored entries. A map without it stores them under the
        // suffix null, since string concatenation turns a null into that text.
        String channel = channelParams.get("channel_key");
        prefs(context).edit().putString(KEY_TV_CHANNEL + channel, new JSONObject(channelParams).toString())
                .putBoolean(KEY_TV_CHANNEL_ENABLED + channel, !"false".equals(channelParams.get("channel_enabled"))).apply();
    }

    public static JSONObject getTvChannel(Context context, String channelKey) {
        String data = prefs(context).getString(KEY_TV_CHANNEL + channelKey, null);
        try {
            // Returns null both when nothing is stored and when the stored text is not valid JSON.
            return data == null ? null : new JSONObject(data);
        } catch (JSONException e) {
            return null;
        }
    }

    public static boolean hasTvChannel(Context context) {
        for (String key : prefs(context).getAll().keySet()) {
            // Enabled flags share the tv_channel_ prefix, so they are skipped; with only
            // tv_channel_enabled_x stored, the result is false. Program keys use tv_program_ and
            // never match.
            if (key.startsWith(KEY_TV_CHANNEL) && !key.startsWith(KEY_TV_CHANNEL_ENABLED)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isChannelEnabled(Context context, String channel) {
        JSONObject saved = getTvChannel(context, channel);
        // This fallback is used only when no enabled flag was written for the channel: it takes
        // the saved JSON's channel_enabled, or true if no JSON is saved.
        boolean savedEnabled = saved == null || !"false".equals(saved.optString("channel_enabled"));
        return prefs(context).getBoolean(KEY_TV_CHANNEL_ENABLED + channel, savedEnabled);
    }

    public static void setTvChannelEnabled(Context context, String channel, boolean enabled) {
        // A flag written here takes priority over channel_enabled in the saved JSON when
        // isChannelEnabled reads it.
        prefs(context).edit().putBoolean(KEY_TV_CHANNEL_ENABLED + channel, enabled).apply();
    }

    public static void saveTvProgram(Context context, String channelId, Map<String, String> programParams) {
        // Saving again for the same channel id replaces the previous program.
        prefs(context).edit().putString(KEY_TV_PROGRAM + channelId, new JSONObject(programParams).toString()).apply();
    }

    public static void clearTvProgram(Context context, String channelId) {
        prefs(context).edit().remove(KEY_TV_PROGRAM + channelId).apply();
    }

    private static Set<String> getSet(Context context, String key) {
        // Copies the stored set, because the set returned by getStringSet must not be changed; a
        // missing key gives an empty copy.
        return new HashSet<>(prefs(context).getStringSet(key, new HashSet<String>()));
    }

    private static void addToSet(Context context, String key, String value) {
        Set<String> set = getSet(context, key);
        set.add(value);
        // Putting the changed copy back is what gets the change saved. Adding a value already
        // present leaves the set as it was.
        prefs(context).edit().putStringSet(key, set).apply();
    }

    /**
     * The user's round scores for one bout.
     */
    public static class OneFightCardScore implements Serializable {
        /**
         * getFightCardId also returns bout, so both getters give the same value.
         */
        private final String bout;
        private final List<FightCard.Prediction> predictions;

        public OneFightCardScore(String bout, List<FightCard.Prediction> predictions) {
            this.bout = bout;
            this.predictions = predictions;
        }

        public String getBout() {
            return bout;
        }

        public String getFightCardId() {
            return bout;
        }

        public List<FightCard.Prediction> getPredictions() {
            return predictions;
        }
    }

    /**
     * The user's scores for the bouts of one event.
     */
    public static class YourScores implements Serializable {
        /**
         * getEventId and getOneFightCardScores return these same two fields.
         */
        private final String programId;
        private final List<OneFightCardScore> scores;

        public YourScores(String programId, List<OneFightCardScore> scores) {
            this.programId = programId;
            this.scores = scores;
        }

        public String getProgramId() {
            return programId;
        }

        public List<OneFightCardScore> getScores() {
            return scores;
        }

        public String getEventId() {
            return programId;
        }

        public List<OneFightCardScore> getOneFightCardScores() {
            return scores;
        }
    }
}
