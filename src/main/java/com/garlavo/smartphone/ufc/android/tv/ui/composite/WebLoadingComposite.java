/*
 * Adds the loading and refresh behaviour of ContentLoadingComposite to a web composite, and
 * forwards both web calls to that composite. The refresh container is the WebView's direct parent
 * when that parent is a SwipeRefreshLayout. Otherwise the content view is checked, as in the base
 * class.
 */
package com.garlavo.smartphone.ufc.android.tv.ui.composite;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewParent;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class WebLoadingComposite extends ContentLoadingComposite implements WebCompositeAware {

    private final WebCompositeAware mWebComposite;

    //<editor-fold desc="Constructors">
    public WebLoadingComposite(View root) {
        this(root, null);
    }

    public WebLoadingComposite(View root, LoadingCompositeCallback loadingCompositeCallback) {
        this(new WebComposite(root), loadingCompositeCallback);
    }

    public WebLoadingComposite(WebCompositeAware webComposite) {
        this(webComposite, null);
    }

    public WebLoadingComposite(WebCompositeAware webComposite, LoadingCompositeCallback loadingCompositeCallback) {
        super(webComposite, loadingCompositeCallback);
        // Set only after super() returns, so the constructor-time lookups in the base class cannot
        // use it.
        mWebComposite = webComposite;
    }
    //</editor-fold>

    //<editor-fold desc="Resolve">
    @Override
    protected SwipeRefreshLayout findRefreshContainer(ContentCompositeAware contentComposite) {
        // Uses the argument because this first runs inside the base constructor, before
        // mWebComposite is assigned. The cast holds because every constructor here passes a
        // WebCompositeAware.
        final View view = ((WebCompositeAware) contentComposite).getWeb();
        final ViewParent parent = view != null ? view.getParent() : null;

        // For example, a WebView wrapped directly in a SwipeRefreshLayout yields that layout. A
        // WebView with a plain parent, or no WebView at all, falls back to checking the content
        // view.
        return (parent instanceof SwipeRefreshLayout)
                ? (SwipeRefreshLayout) parent
                : super.findRefreshContainer(contentComposite);
    }
    //</editor-fold>

    //<editor-fold desc="Web">
    @Override
    public WebView getWeb() {
        return mWebComposite.getWeb();
    }

    @Override
    public WebSettings getWebSettings() {
        return mWebComposite.getWebSettings();
    }
    //</editor-fold>
}
