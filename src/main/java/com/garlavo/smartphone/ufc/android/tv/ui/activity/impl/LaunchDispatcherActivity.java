/*
 * A launch-only activity that chooses where the app opens and then finishes itself. It takes a
 * deep link from a parcelable extra or from a data URI and opens HomeActivity with a menu id and
 * content extras. Without a deep link, it opens HomeActivity directly or through SplashActivity
 * when a splash is requested.
 */
package com.garlavo.smartphone.ufc.android.tv.ui.activity.impl;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.garlavo.engine.application.manager.ConfigurationManager;
import com.garlavo.engine.ui.activity.CommonActivity;
import com.garlavo.smartphone.ufc.android.tv.activity.HomeActivity;
import com.garlavo.smartphone.ufc.android.tv.application.manager.impl.LaunchManager;
import com.garlavo.smartphone.ufc.android.tv.assist.DeepLinkRequest;

public class LaunchDispatcherActivity extends CommonActivity {

    public static final String DEEPLINK_HOST_GAME = "game";
    public static final String DEEPLINK_HOST_NEWS = "news";
    public static final String DEEPLINK_HOST_PROGRAM = "program";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The next activity is started before finish, so this dispatcher does not stay on the back
        // stack.
        dispatchLaunch();

        finish();
    }

    private void dispatchLaunch() {
        DeepLinkRequest deepLinkRequest = getDeepLinkRequest();
        if (deepLinkRequest != null) {
            deepLinkLaunch(deepLinkRequest);
        } else {
            normalLaunch();
        }
    }

    private DeepLinkRequest getDeepLinkRequest() {
        // An explicit request passed as an extra takes precedence over the intent's data URI.
        DeepLinkRequest request = getIntent().getParcelableExtra("com.garlavo.core.intent.extra.DEEPLINKREQUEST");
        if (request == null) {
            Uri uri = getIntent().getData();
            // The URI is used only when its scheme matches the configured deep link scheme;
            // otherwise the request stays null.
            if (uri != null && TextUtils.equals(uri.getScheme(), ConfigurationManager.NLConfigurations.getParam("deeplinkScheme"))) {
                DeepLinkRequest.DeepLinkType type = null;
                Bundle bundle = new Bundle();
                // A null host becomes "", because switching on a null String throws. The empty
                // string matches no case, so the type stays null.
                switch (uri.getHost() != null ? uri.getHost() : "") {
                    case DEEPLINK_HOST_GAME:
                        type = DeepLinkRequest.DeepLinkType.GAME;
                        // If the query parameter is absent, getQueryParameter returns null and a
                        // null content id is stored.
                        bundle.putString("com.garlavo.core.intent.extra.DEEPLINKREQUEST_CONTENT_ID", uri.getQueryParameter("gameId"));
                        break;
                    case DEEPLINK_HOST_NEWS:
                        type = DeepLinkRequest.DeepLinkType.NEWS;
                        bundle.putString("com.garlavo.core.intent.extra.DEEPLINKREQUEST_CONTENT_ID", uri.getQueryParameter("newsId"));
                        break;
                    case DEEPLINK_HOST_PROGRAM:
                        type = DeepLinkRequest.DeepLinkType.PROGRAM;
                        bundle.putString("com.garlavo.core.intent.extra.DEEPLINKREQUEST_CONTENT_ID", uri.getQueryParameter("programId"));
                        break;
                }

                // A URI with the configured scheme and host "news" plus newsId=5 becomes a NEWS
                // request with content id "5". An unrecognised host leaves the request null, which
                // leads to a normal launch.
                if (type != null) {
                    request = new DeepLinkRequest(type, bundle);
                }
            }
        }
        return request;
    }

    private void deepLinkLaunch(DeepLinkRequest request) {
        Intent intent = new Intent(this, HomeActivity.class);
        String menuId = null;
        // Each deep link type selects the home menu to open: programs go to highlights, games to
        // schedule and news to news.
        switch (request.getType()) {
            case PROGRAM:
                menuId = "kHighlights";
                break;
            case GAME:
                menuId = "kSchedule";
                break;
            case NEWS:
                menuId = "kNews";
                break;
        }

        if (!TextUtils.isEmpty(menuId)) {
            intent.putExtra("com.garlavo.core.intent.extra.EXTRA_DEEPLINKREQUEST_MENU_ID", menuId);
        }

        // Copies the request's bundle, such as the content id, into the HomeActivity intent.
        if (request.getExtras() != null) {
            intent.putExtras(request.getExtras());
        }

        startActivity(intent);
    }

    private void normalLaunch() {
        Intent intent = new Intent(this, HomeActivity.class);
        // When a splash is requested, the HomeActivity intent is passed to SplashActivity as an
        // extra instead of being started here.
        if (LaunchManager.getDefault().isSplashRequested()) {
            Intent splashIntent = new Intent(LaunchDispatcherActivity.this, SplashActivity.class);
            splashIntent.putExtra("com.garlavo.core.intent.extra.PENDING_INTENT", intent);
            startActivity(splashIntent);
        } else {
            startActivity(intent);
        }
    }
}
