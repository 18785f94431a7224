/*
 * Static helpers for the cast UI. They parse ints, pick the screen orientation from a resource,
 * keep one-time flags in a lazily cached SharedPreferences, map Play services status codes to
 * messages, and pick a device identifier. They also copy media queue items without their ids, read
 * session cookies and fill TextViews without failing on nulls. The nested popup-menu listeners
 * send play now, add to queue and play next to the NLCast manager, and PopupMenuItemClickListener
 * shows a toast with the outcome.
 */
package com.garlavo.android.chromecast.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.widget.PopupMenu;

import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.gms.common.ConnectionResult;
import com.garlavo.android.chromecast.NLCast;
import com.garlavo.android.chromecast.NLCastTextProvider;
import com.garlavo.android.chromecast.R;
import com.garlavo.android.chromecast.interfaces.OnPlayNowListener;
import com.garlavo.android.chromecast.interfaces.OnPopupMenuListener;
import com.garlavo.android.chromecast.provider.NLCastProvider;

import java.net.HttpCookie;
import java.util.List;

public class CastUtil {
    /**
     * Null or empty input returns the default without parsing. Bad text such as "12a", or a value
     * out of int range such as "99999999999", throws NumberFormatException, which prints a stack
     * trace and also returns the default.
     */
    public static int parseIntOrDefault(String str, int defaultValue){
        if(TextUtils.isEmpty(str)){
            return defaultValue;
        }
        try{
            return Integer.parseInt(str);
        }catch(NumberFormatException e){
            e.printStackTrace();
            return defaultValue;
        }
    }

    /**
     * Returns 0 on failure, so a real "0" and unparsable text give the same result.
     */
    public static int parseInt(String str){
        return parseIntOrDefault(str, 0);
    }

    public static boolean isPhoneDevice(Context ctx){
        // Only a cast_device_type value of 0 counts as a phone; any other value is treated as not
        // a phone.
        int deviceType = ctx.getResources().getInteger(R.integer.cast_device_type);
        return deviceType == 0;
    }

    /**
     * A null activity is ignored. Phones are locked to portrait, and anything else follows the
     * sensor within landscape.
     */
    public static void applyOrientation(Activity activity){
        if(activity == null){
            return;
        }
        if (isPhoneDevice(activity)) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
    }

    private CastUtil(){}

    /**
     * With no preferences available (null context and none cached yet), this returns true, so the
     * overlay counts as already shown. hasShownPlayServiceDialog defaults the other way.
     */
    public static boolean hasShownIntroOverlay(Context ctx) {
        SharedPreferences pref = getPreferences(ctx);
        if (pref == null) {
            return true;
        } else {
            return pref.getBoolean("googlecast-introOverlayShown", false);
        }
    }

    /**
     * Cached for the whole process. The first call with a non-null context opens the file, and
     * later calls reuse it whatever context they pass. A null context returns the cache, which is
     * still null if no context has been given yet.
     */
    private static SharedPreferences preferences;
    private static SharedPreferences getPreferences(Context ctx) {
        if(ctx == null){
            return preferences;
        }
        if (preferences == null) {
            preferences = ctx.getSharedPreferences(S_SHARE_NAME, Context.MODE_PRIVATE);
        }
        return preferences;
    }

    private static final String S_SHARE_NAME = "CastUtil.S_SHARE_NAME";
    private static final String S_SHARE_NAME_KEY_HAS_SHOW_PLAY_SERVICE_DIALOG = "CastUtil.S_SHARE_NAME_KEY_HAS_SHOW_PLAY_SERVICE_DIALOG";
    /**
     * commit() writes at once and blocks the calling thread. If no preferences are available, the
     * flag is silently not stored.
     */
    public static void markPlayServiceDialogShown(Context ctx) {
        SharedPreferences pref = getPreferences(ctx);
        if (pref != null) {
            pref.edit().putBoolean(S_SHARE_NAME_KEY_HAS_SHOW_PLAY_SERVICE_DIALOG, true).commit();
        }
    }

    /**
     * Returns false when no preferences are available, so the dialog counts as not yet shown.
     */
    public static boolean hasShownPlayServiceDialog(Context ctx) {
        SharedPreferences pref = getPreferences(ctx);
        return pref != null && pref.getBoolean(S_SHARE_NAME_KEY_HAS_SHOW_PLAY_SERVICE_DIALOG, false);
    }

    /**
     * Any status code not listed below falls to the generic unknown-issue text.
     */
    public static String getPlayServicesErrorMessage(Context ctx, int googlePlayServicesAvailable) {
        Resources res = ctx.getResources();
        final String message;
        switch (googlePlayServicesAvailable) {
            case ConnectionResult.SERVICE_DISABLED:
                message = res.getString(R.string.cast_common_google_play_services_enable_text);
                break;
            case ConnectionResult.INVALID_ACCOUNT:
                message = res.getString(R.string.cast_common_google_play_services_invalid_account_text);
                break;
            case ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED:
                message = res.getString(R.string.cast_common_google_play_services_update_text);
                break;
            case ConnectionResult.NETWORK_ERROR:
                message = res.getString(R.string.cast_common_google_play_services_network_error_text);
                break;
            case ConnectionResult.SERVICE_MISSING:
                message = res.getString(R.string.cast_common_google_play_services_install_text);
                break;
            case 12: // ConnectionResult.DATE_INVALID, which later Play services dropped
                message = res.getString(R.string.cast_common_google_play_services_unsupported_date_text);
                break;
            case ConnectionResult.SERVICE_INVALID:
                message = res.getString(R.string.cast_common_google_play_services_unsupported_text);
                break;

            default:
                message = res.getString(R.string.cast_common_google_play_services_unknown_issue);
                break;
        }
        return message;
    }


    /**
     * Tries the telephony device id first, then the subscriber id, and returns the first non-empty
     * one. If both are empty, the service is missing, or either call throws (for example a
     * SecurityException when the phone-state permission is not granted), it falls back to
     * ANDROID_ID.
     */
    public static String getDeviceIdentifier(Context ctx) {
        try {
            TelephonyManager telephonyManager = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                String deviceIdentifier = telephonyManager.getDeviceId();
                if (!TextUtils.isEmpty(deviceIdentifier)) {
                    return deviceIdentifier;
                }

                deviceIdentifier = telephonyManager.getSubscriberId();
                if (!TextUtils.isEmpty(deviceIdentifier)) {
                    return deviceIdentifier;
                }
            }
        } catch (Exception e) {
            // Ignore and fall back to the ANDROID_ID
        }

        return Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Returns null, not an empty array, for a null or empty list. Each element is copied with its
     * item id cleared.
     */
    public static MediaQueueItem[] copyItems(List<MediaQueueItem> items){
        if(items == null || items.isEmpty()){
            return null;
        }
        MediaQueueItem[] result = new MediaQueueItem[items.size()];
        for(int i = 0; i < items.size(); i++){
            result[i] = copyItem(items.get(i));
        }
        return result;
    }

    /**
     * Extra item toBeAdded is always placed last and is not copied, so it keeps its item id. For
     * example, two items give a 3-slot array: two copies, then toBeAdded. A null or empty list
     * gives just {toBeAdded}.
     */
    public static MediaQueueItem[] copyItemsWith(List<MediaQueueItem> items, MediaQueueItem toBeAdded){
        if(items == null || items.isEmpty()){
            return new MediaQueueItem[]{ toBeAdded };
        }
        MediaQueueItem[] result = new MediaQueueItem[items.size() + 1];
        for(int i = 0; i < items.size(); i++){
            result[i] = copyItem(items.get(i));
        }
        result[items.size()] = toBeAdded;
        return result;
    }

    public static MediaQueueItem copyItem(MediaQueueItem item){
        // The builder copies every field of the original, then the item id is removed from the
        // copy.
        return new MediaQueueItem.Builder(item).clearItemId().build();
    }

    /**
     * Either provider being null gives false, even when both are null. Content ids are compared
     * with TextUtils.equals, so two null ids count as the same content.
     */
    public static boolean isSameContent(NLCastProvider p1, NLCastProvider p2){
        if(p1 == null || p2 == null){
            return false;
        }
        return TextUtils.equals(p1.getContentId(), p2.getContentId());
    }

    /**
     * Returns the value of the first cookie named exactly "JSESSIONID" (case-sensitive), or null
     * if there is none.
     */
    public static String getSessionId(List<HttpCookie> list) {
        if(list != null && !list.isEmpty()){
            for (HttpCookie cookie : list) {
                if (TextUtils.equals(cookie.getName(), "JSESSIONID")) {
                    return cookie.getValue();
                }
            }
        }
        return null;
    }

    /**
     * Returns the value of the first cookie named exactly "X-NL-DC", or null if none matches.
     */
    public static String getDataCenterId(List<HttpCookie> list) {
        if(list != null && !list.isEmpty()){
            for (HttpCookie cookie : list) {
                if (TextUtils.equals(cookie.getName(), "X-NL-DC")) {
                    return cookie.getValue();
                }
            }
        }
        return null;
    }

    public static void setTextSafe(TextView textView, String text){
        if(textView != null){
            // A null view is ignored, and null text is shown as an empty string.
            textView.setText(text != null ? text : "");
        }
    }

    public static void setTextFromId(TextView textView, int id){
        // Looks up the text through the NLCast manager. A null result is shown as empty by
        // setTextSafe.
        setTextSafe(textView, NLCast.getManager().getText(id));
    }

    /**
     * Does nothing when the window is null or onTextId does not find a TextView inside it.
     */
    public static void setTextById(View window, int onTextId, int textId){
        if(window == null){
            return;
        }
        View view = window.findViewById(onTextId);
        if(view == null || !(view instanceof  TextView)){
            return;
        }
        TextView textView = (TextView) view;
        setTextFromId(textView, textId);
    }

    /**
     * Traces: logged in and a free-trial subscriber gives "TrialSubscriber". Logged in, not a
     * subscriber, IAP trial and not free trial gives "SubscriberIAP". Logged in with no other flag
     * gives "Member". Not logged in, isSubscriber is ignored, and without an IAP trial the result
     * is "".
     */
    public static String getSubscriberType(boolean isLoggedIn, boolean isSubscriber, boolean isFreeTrial, boolean isIapTrial) {
        String subscriberType = "";
        if (isLoggedIn) {
            subscriberType = "Member";
            if (isSubscriber) {
                subscriberType = isFreeTrial ? "TrialSubscriber" : "Subscriber";
            } else if (isIapTrial) {
                subscriberType = isFreeTrial ? "TrialSubscriberIAP" : "SubscriberIAP";
            }
        } else if (isIapTrial) {
            subscriberType = isFreeTrial ? "TrialSubscriberIAP" : "SubscriberIAP";
        }
        return subscriberType;
    }

    /**
     * provider must be set before the menu is used. Play now always reports success. Add to queue
     * and play next return the manager's result.
     */
    static final class ProviderPopupMenuListener implements OnPopupMenuListener {
        NLCastProvider provider;

        @Override
        public boolean onPlayNow() {
            NLCast.getManager().playNow(provider);
            return true;
        }

        @Override
        public boolean onAddToQueue() {
            return NLCast.getManager().addToQueue(provider);
        }

        @Override
        public boolean onPlayNext() {
            return NLCast.getManager().playNext(provider);
        }
    }

    /**
     * Same as ProviderPopupMenuListener, except play-now is delegated to playNowListener. With no listener set it
     * reports success and does nothing.
     */
    static final class PlayNowPopupMenuListener implements OnPopupMenuListener {
        OnPlayNowListener playNowListener;
        NLCastProvider provider;

        @Override
        public boolean onPlayNow() {
            return playNowListener != null ? playNowListener.onPlayNow() : true;
        }

        @Override
        public boolean onAddToQueue() {
            return NLCast.getManager().addToQueue(provider);
        }

        @Override
        public boolean onPlayNext() {
            return NLCast.getManager().playNext(provider);
        }
    }

    /**
     * popupMenuListener and context must be set before one of the three actions is clicked. The
     * boolean result decides both the toast and whether the click counts as consumed.
     */
    static final class PopupMenuItemClickListener implements PopupMenu.OnMenuItemClickListener {
        OnPopupMenuListener popupMenuListener;
        Context context;

        @Override
        public boolean onMenuItemClick(MenuItem item) {
            boolean result = false;
            String msg = null;

            // Any other menu id leaves result false. That shows the failure toast and returns
            // false.
            int id = item.getItemId();
            if (R.id.action_play_now == id) {
                result = popupMenuListener.onPlayNow();
                msg = NLCastTextProvider.getInstance().getText(context, R.string.nl_cast_queueplaynow);
            } else if (R.id.action_add_to_queue == id) {
                result = popupMenuListener.onAddToQueue();
                msg = NLCastTextProvider.getInstance().getText(context, R.string.nl_cast_addedtoqueue);
            } else if (R.id.action_play_next == id) {
                result = popupMenuListener.onPlayNext();
                msg = NLCastTextProvider.getInstance().getText(context, R.string.nl_cast_queueplaynext);
            }
            // A failure always shows the queue-failed text. A success shows the action's text only
            // when it is not blank.
            if (!result) {
                Toast.makeText(context, NLCastTextProvider.getInstance().getText(context, R.string.nl_cast_queuefailed), Toast.LENGTH_SHORT).show();
            } else {
                if (msg != null && msg.trim().length() > 0) {
                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                }
            }

            return result;
        }
    }
}
