/*
 * Hosts a WebView inside a scroll view, loads one URL taken from a serialized BrowserConfig, and
 * reports page purchases, sign-in requests and back/forward availability to a FragmentCallback
 * found among its hosts. onActivityCreated runs a fixed order: the WebView is built, its settings
 * and JavaScript bridge are applied, the arguments are read to set the URL and the navigation bar,
 * and then the URL is loaded. ComWebViewClient keeps link loads inside the same WebView and drives
 * the loading indicator, while jsListener forwards page events. The callback is held only between
 * onAttach and onDetach, so every use checks it for null.
 */
package com.garlavo.smartphone.ufc.android.ui.fragment.impl;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import androidx.core.widget.NestedScrollView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.garlavo.engine.ui.util.NLFragments;
import com.garlavo.smartphone.ufc.android.R;
import com.garlavo.smartphone.ufc.android.assist.PromoPageJsCallback;
import com.garlavo.smartphone.ufc.android.bean.ProgramPurchaseModel;
import com.garlavo.smartphone.ufc.android.ui.fragment.UFCBaseFragment;
import com.garlavo.smartphone.ufc.android.ui.fragment.callback.OnPurchasePackageCallback;
import com.garlavo.smartphone.ufc.android.ui.fragment.callback.OnSignInRequestCallback;
import com.garlavo.smartphone.ufc.android.ui.widget.BrowserNavigationView;
import com.garlavo.smartphone.ufc.android.ui.widget.LoadingViewHelper;
import com.garlavo.smartphone.ufc.android.util.AssistUtil;

import java.io.Serializable;

public class BrowserFragment extends UFCBaseFragment implements BrowserNavigationView.WebViewNavigationListener
{
    private NestedScrollView scrollView;
    private LoadingViewHelper loadingHelper;
    private WebView webView;
    private String url;
    private View navigationContainer;
    private FragmentCallback callback;

    /**
     * The config is stored as a Serializable under the same key that readArguments later reads, so
     * the two strings must match.
     */
    public static BrowserFragment newInstance(BrowserConfig config)
    {
        BrowserFragment fragment = new BrowserFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("com.garlavo.app.core.ui.fragment.EXTRA_BROWSER_CONFIG", config);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Asks NLFragments.findProvider only when the base class lookup returns null.
     */
    @Override
    public <T> T resolveCallback(Class<T> callbackClz)
    {
        T callback = super.resolveCallback(callbackClz);
        if (callback != null)
        {
            return callback;
        }
        return NLFragments.findProvider(this, callbackClz);
    }

    @Override
    public void onAttach(final Activity activity)
    {
        super.onAttach(activity);
        callback = resolveCallback(FragmentCallback.class);
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        callback = null;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        // Order matters: initViews creates webView and loadingHelper, which configureWebView and
        // readArguments use, and readArguments sets url before loadInitialUrl reads it.
        super.onActivityCreated(savedInstanceState);
        initViews();
        configureWebView();
        readArguments();
        loadInitialUrl();
    }

    @Override
    public void onDestroyView()
    {
        // The WebView is removed from the scroll view and blanked before destroy is called on it.
        scrollView.removeAllViews();
        if (webView != null)
        {
            webView.loadUrl("about:blank");
            webView.destroy();
        }
        super.onDestroyView();
    }

    private void initViews()
    {
        navigationContainer = findViewById(R.id.webview_navigation_container);
        // Built in code with the application context rather than inflated, then added as the
        // scroll view's child.
        webView = new WebView(getActivity().getApplicationContext());
        scrollView = (NestedScrollView) findViewById(R.id.browser_fragment_scrollview);
        scrollView.addView(webView);
        loadingHelper = new LoadingViewHelper((ViewGroup)getView(), -1);
    }

    @Override
    public void goBack()
    {
        if (webView != null)
        {
            webView.goBack();
        }
    }

    @Override
    public void goForward()
    {
        if (webView != null)
        {
            webView.goForward();
        }
    }

    @Override
    public void reload()
    {
        if (webView != null)
        {
            webView.reload();
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void configureWebView()
    {
        WebView view = webView;
        if (view == null)
        {
            return;
        }
        WebSettings settings = view.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // setMixedContentMode exists only from Lollipop (API 21), so older devices skip it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        view.setHorizontalScrollBarEnabled(false);
        view.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        view.setHorizontalScrollbarOverlay(true);
        // Pages can call the PromoPageJsCallback under the name JSAppFunction; it reports to
        // jsListener, which passes purchase and login events on to the callback.
        view.addJavascriptInterface(new PromoPageJsCallback(jsListener), "JSAppFunction");
    }

    private final PromoPageJsCallback.FightPassJsListener jsListener = new PromoPageJsCallback.FightPassJsListener()
    {
        @Override
        public void onPurchase(final ProgramPurchaseModel packageInfo)
        {
            if (callback != null)
            {
                callback.onPurchaseCompleted(packageInfo);
            }
        }

        @Override
        public void onLogin()
        {
            if (callback != null)
            {
                callback.onSignInRequired();
            }
        }
    };

    private void readArguments()
    {
        Bundle bundle = getArguments();
        // With no arguments the navigation bar is hidden. With arguments but no config, neither
        // branch runs, so no WebViewClient is installed and url stays null, leaving loadInitialUrl
        // with nothing to load.
        if (bundle != null)
        {
            BrowserConfig config =
                    (BrowserConfig)bundle.getSerializable("com.garlavo.app.core.ui.fragment.EXTRA_BROWSER_CONFIG");
            if (config != null)
            {
                url = config.url;
                if (config.navigationVisible)
                {
                    showNavigation();
                }
                else
                {
                    hideNavigation();
                }
            }
        }
        else
        {
            hideNavigation();
        }
    }

    /**
     * Both this and hideNavigation install a fresh ComWebViewClient and hide the loading view;
     * they differ only in the container's visibility.
     */
    private void showNavigation()
    {
        if (navigationContainer != null)
        {
            navigationContainer.setVisibility(View.VISIBLE);
        }
        loadingHelper.hideLoading();
        if (webView != null)
        {
            webView.setWebViewClient(new ComWebViewClient());
        }
    }

    private void hideNavigation()
    {
        if (navigationContainer != null)
        {
            navigationContainer.setVisibility(View.GONE);
        }
        loadingHelper.hideLoading();
        if (webView != null)
        {
            webView.setWebViewClient(new ComWebViewClient());
        }
    }

    private void loadInitialUrl()
    {
        // A null or empty url loads nothing.
        if (!TextUtils.isEmpty(url))
        {
            if (webView != null)
            {
                AssistUtil.prepareWebUrl(getContext(), url);
                webView.loadUrl(url);
            }
        }
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.fragment_browser;
    }

    /**
     * Serializable so it can travel in the arguments Bundle; navigationVisible chooses between
     * showNavigation and hideNavigation.
     */
    public static final class BrowserConfig implements Serializable
    {
        public String url;
        public boolean navigationVisible;
    }

    private class ComWebViewClient extends WebViewClient
    {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url)
        {
            AssistUtil.prepareWebUrl(getContext(), url);
            view.loadUrl(url);
            // Returning true tells the WebView this call has already handled the load, after
            // prepareWebUrl has been applied to the URL.
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon)
        {
            // The loading view shows at every page start, and the history state is reported so the
            // host learns whether back and forward are possible.
            loadingHelper.showLoading();
            if (callback != null)
            {
                callback.onNavigationStateChanged(view.canGoBack(), view.canGoForward());
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
        {
            // On error the loading view is hidden and the WebView made visible, the same end state
            // that onPageFinished reaches.
            loadingHelper.hideLoading();
            view.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String url)
        {
            loadingHelper.hideLoading();
            view.setVisibility(View.VISIBLE);
            if (callback != null)
            {
                callback.onNavigationStateChanged(view.canGoBack(), view.canGoForward());
            }
        }

        @Override
        public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event)
        {
            return super.shouldOverrideKeyEvent(view, event);
        }
    }

    /**
     * Hosts implementing this receive purchase and sign-in events from the page, plus back/forward
     * availability from page loads.
     */
    public interface FragmentCallback extends OnPurchasePackageCallback, OnSignInRequestCallback
    {
        void onNavigationStateChanged(boolean backEnable, boolean forwardEnable);
    }
}
