package com.garlavo.smartphone.ufc.android.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;
import android.text.TextUtils;

import com.garlavo.app.core.application.manager.APIManager;
import com.garlavo.app.core.application.manager.MenuManager;
import com.garlavo.engine.application.data.DynamicMenu;
import com.garlavo.smartphone.ufc.android.application.manager.AccessManager;
import com.garlavo.toolkit.util.ParseUtil;

public class DeepLinkUtil {

    public static Uri uriFromBundle(Bundle bundle) {
        if (bundle == null) {
            return null;
        }

        StringBuilder sb = new StringBuilder("ufctv://");

        String news_id = bundle.getString("news_id");
        if(news_id != null){
            return Uri.parse(sb.append("news/" + news_id).toString());
        }

        String video_id = bundle.getString("video_id");
        if(video_id != null){
            return Uri.parse(sb.append("video/" + video_id).toString());
        }

        String section_id = bundle.getString("section_id");
        if(section_id != null){
            sb.append(section_id);
            String content_id = bundle.getString("content_id");
            if(content_id != null){
                sb.append("/" + content_id);
            }
            return Uri.parse(sb.toString());
        }

        return null;
    }

    /**
     * Returns true once a handler acts. Each handler matches its own hosts, so the order only sets
     * which checks run first, and false means no handler claimed the link.
     */
    public static boolean handleIntent(FragmentActivity activity, Intent startIntent) {
        if (handleLogin(activity, startIntent)) {
            return true;
        }

        if (handleDeepLink(activity, startIntent)) {
            return true;
        }

        if (handleAlerts(activity, startIntent)) {
            return true;
        }

        if (handlePreferences(activity, startIntent)) {
            return true;
        }

        if (handleUltimateFanChallenge(activity, startIntent)) {
            return true;
        }

        return false;
    }

    private static boolean handleUltimateFanChallenge(Activity activity, Intent startIntent) {
        Uri uri = DeepLinkUtil.getDataUri(startIntent);
        if (uri == null) {
            return false;
        }

        String host = DeepLinkUtil.getHost(uri);
        // Any mibi link is claimed even when the menu entry is missing and nothing opens, so
        // handleIntent still returns true.
        if ("mibi".equals(host)) {
            if (!AccessManager.getDefault().hasActiveSubscription()) {
                PageUtil.openPromoMode(activity, true);
            } else {
                DynamicMenu dm = MenuManager.getInstance().findMenu("kUltimateFanChallenge");
                if (dm != null) {
                    PageUtil.openBrowser(activity, dm.getTitle(), dm.getProperty("url"));
                }
            }
            return true;
        }

        return false;
    }

    private static boolean handlePreferences(Activity activity, Intent startIntent) {
        // For signed-out users this handler returns false, so a preferences link then does nothing
        // and handleIntent returns false.
        if (!APIManager.getDefault().isLoggedIn()) {
            return false;
        }

        Uri uri = DeepLinkUtil.getDataUri(startIntent);
        if (uri == null) {
            return false;
        }

        String host = DeepLinkUtil.getHost(uri);
        if ("preferences".equals(host)) {
            PageUtil.openPersonalization(activity);
            return true;
        }

        return false;
    }

    private static boolean handleLogin(Activity activity, Intent startIntent) {
        Uri uri = DeepLinkUtil.getDataUri(startIntent);
        if (uri == null) {
            return false;
        }

        String host = DeepLinkUtil.getHost(uri);
        // The link is claimed whether or not the user is signed in; only the page that opens
        // differs.
        if ("login".equals(host)) {
            if (!APIManager.getDefault().isLoggedIn()) {
                PageUtil.openAccount(activity);
            } else {
                PageUtil.openAccountSettings(activity);
            }
            return true;
        }

        return false;
    }

    private static boolean handleAlerts(Activity activity, Intent startIntent) {
        Uri uri = DeepLinkUtil.getDataUri(startIntent);
        if (uri == null) {
            return false;
        }

        String host = DeepLinkUtil.getHost(uri);
        if ("alerts".equals(host)) {
            PageUtil.openAlertSettings(activity);
            return true;
        }

        return false;
    }

    public static boolean handleDeepLink(FragmentActivity activity, Intent startIntent) {
        Uri uri = DeepLinkUtil.getDataUri(startIntent);
        return handleUri(activity, uri);
    }

    public static boolean handleUri(FragmentActivity activity, Uri uri) {
        if (activity == null || uri == null) {
            return false;
        }

        String host = DeepLinkUtil.getHost(uri);
        if (host == null) {
            return false;
        }

        String fullPath = DeepLinkUtil.getTrimmedPath(uri);
        String id = resolveId(uri);

        switch (host) {
            case "event":
            case "video":
            case "replay":
            case "freevideo":
                if (!TextUtils.isEmpty(id)) {
                    PageUtil.showDetailLoading(activity.getSupportFragmentManager(), id);

                } else if (!TextUtils.isEmpty(fullPath)) {
                    PageUtil.showDetailLoadingByKey(activity.getSupportFragmentManager(), fullPath);

                } else {
                    return false;
                }
                return true;

            case "news":
                if (!TextUtils.isEmpty(fullPath)) {
                    if (fullPath.startsWith("http://") || fullPath.startsWith("https://")) {
                        PageUtil.openNewsDetailByUrl(activity, fullPath);
                    } else {
                        PageUtil.openNewsDetailById(activity, fullPath);
                    }
                } else {
                    return false;
                }
                return true;

            default:
                return false;
        }
    }

    private static String resolveId(Uri uri) {
        if (uri == null) {
            return null;
        }

        String id = DeepLinkUtil.getQueryParam(uri, "id");
        String path = DeepLinkUtil.getTrimmedPath(uri);
        if (id != null) {
            return id;
        } else if (ParseUtil.parseInt(path, -11) != -11) {
            return path;
        }
        return null;
    }

    public static boolean isUfctvLink(Intent startIntent) {
        if (startIntent == null) {
            return false;
        }

        Uri data = startIntent.getData();
        if (data != null) {
            // The scheme match is exact and case-sensitive, and the host is not checked.
            if ("ufctv".equals(data.getScheme())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only the data URI is copied and extras stay behind; a null source URI leaves the
     * destination's own data untouched.
     */
    public static void copyData(Intent intentSource, Intent intentDestination) {
        if ((intentSource == null) || (intentDestination == null)) {
            return;
        }
        Uri data = intentSource.getData();
        if (data != null) {
            intentDestination.setData(data);
        }
    }


    // public api

    public static Uri getDataUri(Intent intent) {
        return DeepLinkUtil.getDataUriForHost(intent, null);
    }

    /**
     * With identifyHost null, any data URI is returned; otherwise only one whose host equals
     * identifyHost exactly, so a different or null host gives null.
     */
    public static Uri getDataUriForHost(Intent intent, String identifyHost) {
        if (intent == null || intent.getData() == null) {
            return null;
        }

        Uri data = intent.getData();
        String dataHost = data.getHost();

        // check for host
        if (identifyHost != null) {
            if (identifyHost.equals(dataHost)) {
                return intent.getData();
            }
            return null;
        }

        return data;
    }

    public static String getHost(Uri uri) {
        if (uri == null) {
            return null;
        }
        return uri.getHost();
    }

    public static String getQueryParam(Uri uri, String paramName) {
        if (uri == null) {
            return null;
        }
        return uri.getQueryParameter(paramName);
    }

    /**
     * resolveId and handleUri both rely on this. An empty or all-slash path becomes an empty
     * string, which handleUri treats as missing.
     */
    public static String getTrimmedPath(Uri uri) {
        if (uri == null) {
            return null;
        }

        String fullPath = uri.getPath();

        // remove leading and trailing slash(es)
        fullPath = trimSlashes(fullPath);

        return fullPath;
    }

    public static String getPathForHost(Uri uri, String identifyHost) {
        if (uri == null) {
            return null;
        }

        // A null identifyHost yields null here, unlike getDataUriForHost, where null means any
        // host.
        String dataHost = uri.getHost();

        // check for host
        if ((identifyHost != null) && identifyHost.equals(dataHost)) {
            return trimSlashes(uri.getPath());
        }
        return null;
    }

    private static String trimSlashes(String text) {
        if (text == null) {
            return null;
        }
        // Example: //a/b// loses both leading and both trailing slashes and becomes a/b, while a
        // lone / becomes an empty string.
        String srt = text;

        // remove leading slash(es)
        while (srt.startsWith("/")) {
            srt = srt.substring(1);
        }

        // remove trailing slash(es)
        while (srt.endsWith("/")) {
            srt = srt.substring(0, srt.length() - 1);
        }

        return srt;
    }
}
