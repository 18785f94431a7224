/*
 * Static helpers that open the app's screens, dialogs and outside links, with no state shared
 * between calls. Most of them first check their arguments and return silently when the host, the
 * FragmentManager or the required item is null or empty, so callers can pass values they have not
 * checked. The openProgramDetail overloads choose between the event detail and video detail
 * activities using a ProgramUtil test, and forward every other argument unchanged. Dialogs are
 * added to the given FragmentManager under fixed tags.
 */
package com.garlavo.smartphone.ufc.android.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import androidx.fragment.app.FragmentManager;
import android.text.TextUtils;

import com.garlavo.android.chromecast.provider.NLCastProvider;
import com.garlavo.app.core.bean.SolrProgramDoc;
import com.garlavo.services.bean.NLSProgram;
import com.garlavo.smartphone.ufc.android.application.manager.PlayListManager;
import com.garlavo.smartphone.ufc.android.bean.News;
import com.garlavo.smartphone.ufc.android.ui.activity.impl.AccountActivity;
import com.garlavo.smartphone.ufc.android.ui.activity.impl.AccountSettingActivity;
import com.garlavo.smartphone.ufc.android.ui.activity.impl.AlertSettingActivity;
import com.garlavo.smartphone.ufc.android.ui.activity.impl.BoardingActivity;
import com.garlavo.smartphone.ufc.android.ui.activity.impl.BrowserActivity;
import com.garlavo.smartphone.ufc.android.ui.activity.impl.IapBindActivity;
import com.garlavo.smartphone.ufc.android.ui.activity.impl.LanguageSettingActivity;
import com.garlavo.smartphone.ufc.android.ui.activity.impl.MainActivity;
import com.garlavo.smartphone.ufc.android.ui.activity.impl.NewsDetailActivity;
import com.garlavo.smartphone.ufc.android.ui.activity.impl.PersonalizationActivity;
import com.garlavo.smartphone.ufc.android.ui.activity.impl.ProgramDetailEventActivity;
import com.garlavo.smartphone.ufc.android.ui.activity.impl.ProgramDetailVideoActivity;
import com.garlavo.smartphone.ufc.android.ui.activity.impl.PromoActivity;
import com.garlavo.smartphone.ufc.android.ui.activity.impl.PurchaseSuccessActivity;
import com.garlavo.smartphone.ufc.android.ui.fragment.impl.CastAccessTokenFragment;
import com.garlavo.smartphone.ufc.android.ui.fragment.impl.DetailLoadingDialogFragment;
import com.garlavo.smartphone.ufc.android.ui.fragment.impl.account.AccountAutoSignInDialogFragment;
import com.garlavo.smartphone.ufc.android.ui.fragment.impl.account.AccountSignOutDialogFragment;

import java.util.ArrayList;

public class PageUtil {

    /**
     * The program goes into the intent under the extra key "S_KEY_BIND_PROGRAM", which
     * IapBindActivity reads. Only the context is checked, so a null program is put into the extra
     * as null.
     */
    public static void startIapBind(Context context, NLSProgram program) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, IapBindActivity.class);
        intent.putExtra("S_KEY_BIND_PROGRAM", program);
        context.startActivity(intent);
    }

    /** The account just registered and signed in: the onboarding welcomes the viewer and asks for their picks. */
    public static void handleRegistrationCompleted(Activity activity) {
        openBoarding(activity);
    }

    /**
     * Delegates to PurchaseSuccessActivity.start, which builds the intent.
     */
    public static void showPurchaseSuccess(Activity activity) {
        if (activity == null) {
            return;
        }
        PurchaseSuccessActivity.start(activity);
    }

    /**
     * This method and showDetailLoadingByKey share the tag "DetailLoading", so a tag lookup on the
     * manager finds whichever loading dialog was shown, whether it was built from an id or from a
     * key.
     */
    public static void showDetailLoading(FragmentManager fm, String id) {
        if (fm == null || id == null)
            return;
        DetailLoadingDialogFragment.newInstanceById(id).show(fm, "DetailLoading");
    }

    /**
     * The key is handed to the dialog's SEO-based factory, not its id-based one.
     */
    public static void showDetailLoadingByKey(FragmentManager fm, String key) {
        if (fm == null || key == null)
            return;
        DetailLoadingDialogFragment.newInstanceBySeo(key).show(fm, "DetailLoading");
    }

    /**
     * Programs accepted by ProgramUtil.isEventBacked open the event detail screen, and all others open
     * the video screen. The type and videos arguments are forwarded unchecked.
     */
    public static void openProgramDetail(Context context, NLSProgram program, PlayListManager.PlayListType type, ArrayList<NLSProgram> videos) {
        if (context == null || program == null) {
            return;
        }
        // The event screen is used when isEventBacked accepts the program, and the video screen in
        // every other case. The same test routes the other two NLSProgram overloads.
        if (ProgramUtil.isEventBacked(program)) {
            ProgramDetailEventActivity.start(context, program, type, videos);
        } else {
            ProgramDetailVideoActivity.start(context, program, type, videos);
        }
    }

    /**
     * Same routing as the overload above, but no list of videos is passed on.
     */
    public static void openProgramDetail(Context context, NLSProgram program, PlayListManager.PlayListType type) {
        if (context == null || program == null) {
            return;
        }
        if (ProgramUtil.isEventBacked(program)) {
            ProgramDetailEventActivity.start(context, program, type);
        } else {
            ProgramDetailVideoActivity.start(context, program, type);
        }
    }

    /**
     * Same routing again, with only the program; no playlist type is passed on.
     */
    public static void openProgramDetail(Context context, NLSProgram program) {
        if (context == null || program == null) {
            return;
        }
        if (ProgramUtil.isEventBacked(program)) {
            ProgramDetailEventActivity.start(context, program);
        } else {
            ProgramDetailVideoActivity.start(context, program);
        }
    }

    public static void openProgramDetail(Context context, SolrProgramDoc watch) {
        if (context == null || watch == null) {
            return;
        }
        // A search document is routed by hasEventId instead of the isEventBacked test that the
        // NLSProgram overloads use.
        if (ProgramUtil.hasEventId(watch)) {
            ProgramDetailEventActivity.start(context, watch);
        } else {
            ProgramDetailVideoActivity.start(context, watch);
        }
    }

    /**
     * The playlist is passed as a list of id strings rather than as program objects.
     */
    public static void openProgramDetail(Context context, SolrProgramDoc watch, PlayListManager.PlayListType type, ArrayList<String> ids) {
        if (context == null || watch == null) {
            return;
        }
        if (ProgramUtil.hasEventId(watch)) {
            ProgramDetailEventActivity.start(context, watch, type, ids);
        } else {
            ProgramDetailVideoActivity.start(context, watch, type, ids);
        }
    }

    /**
     * A null or empty URL is ignored.
     */
    public static void openUrl(Context context, String url) {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        // Any app that handles ACTION_VIEW for the parsed URI can open it. When no installed app
        // handles the scheme, startActivity throws ActivityNotFoundException. The exception is
        // caught and only printed, so the call does nothing visible.
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }


    /**
     * The title and URL reach BrowserActivity as the two extras below. The explicit class is set
     * after the extras, which has the same effect as setting it first.
     */
    public static void openBrowser(Activity activity, String title, String url) {
        Intent intent = new Intent();
        intent.putExtra("com.garlavo.intent.extra.EXTRA_BROWER_TITLE", title);
        intent.putExtra("com.garlavo.intent.extra.EXTRA_BROWER_URL", url);
        intent.setClass(activity, BrowserActivity.class);
        activity.startActivity(intent);
    }


    /**
     * Only the news item is checked before delegating to NewsDetailActivity.
     */
    public static void openNewsDetail(Context context, News.NewsItem news) {
        if (news == null) {
            return;
        }
        NewsDetailActivity.start(context, news);
    }

    /**
     * TextUtils.isEmpty rejects both null and "", so no news screen opens without an id.
     */
    public static void openNewsDetailById(Context context, String newsId) {
        if (TextUtils.isEmpty(newsId)) {
            return;
        }
        NewsDetailActivity.startById(context, newsId);
    }

    /**
     * Same rule as openNewsDetailById, applied to the URL.
     */
    public static void openNewsDetailByUrl(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        NewsDetailActivity.startByUrl(context, url);
    }

    /**
     * The auto sign-in dialog is added under the tag "SignIn".
     */
    public static void showSignIn(FragmentManager fm) {
        if (fm == null) {
            return;
        }
        AccountAutoSignInDialogFragment.newInstance().show(fm, "SignIn");
    }

    public static void showSignOut(FragmentManager fm) {
        if (fm == null) {
            return;
        }
        AccountSignOutDialogFragment.newInstance().show(fm, "SignOut");
    }

    /**
     * show access token fragment.
     */
    public static void showCastAccessToken(FragmentManager fm, NLCastProvider provider, int action) {
        // The provider and action are passed to the fragment unchecked; only the manager is
        // guarded.
        if (fm == null) {
            return;
        }
        CastAccessTokenFragment.newInstance(provider, action).show(fm, "CastAccessToken");
    }

    public static void openAccountSettings(Activity activity) {
        if (activity == null) {
            return;
        }
        activity.startActivity(new Intent(activity, AccountSettingActivity.class));
    }

    public static void openPersonalization(Activity activity) {
        if (activity == null) {
            return;
        }
        activity.startActivity(new Intent(activity, PersonalizationActivity.class));
    }

    public static void openAlertSettings(Activity activity) {
        if (activity == null) {
            return;
        }
        activity.startActivity(new Intent(activity, AlertSettingActivity.class));
    }

    public static void openAccount(Activity activity) {
        if (activity == null) {
            return;
        }
        activity.startActivity(new Intent(activity, AccountActivity.class));
    }

    /**
     * open account for result
     *
     * @see AccountActivity
     */
    public static void openAccountForResult(Activity activity, int requestCode) {
        // AccountActivity's result comes back to this activity's onActivityResult with the same
        // requestCode.
        if (activity == null) {
            return;
        }
        activity.startActivityForResult(new Intent(activity, AccountActivity.class), requestCode);
    }

    /**
     * Show Promo Page
     */
    public static void openPromo(Activity activity) {
        openPromoMode(activity, false);
    }

    /**
     * The flag reaches PromoActivity as the boolean extra "mibi". openPromo always passes false.
     */
    public static void openPromoMode(Activity activity, boolean mibi) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, PromoActivity.class);
        intent.putExtra("mibi", mibi);
        activity.startActivity(intent);
    }

    /**
     * Also reached through handleRegistrationCompleted.
     */
    public static void openBoarding(Activity activity) {
        if (activity == null) {
            return;
        }
        activity.startActivity(new Intent(activity, BoardingActivity.class));
    }

    /**
     * The parameter type is MainActivity, so only that screen can call this helper.
     */
    public static void openLanguageSettings(MainActivity activity) {
        if (activity == null) {
            return;
        }
        activity.startActivity(new Intent(activity, LanguageSettingActivity.class));
    }

}
