/*
 * Content composite for a WebView with id web. When no view has id content, the WebView serves as
 * the content view. onCreate looks the WebView up again and onDestroy clears it, following the
 * cycle in ViewComposite.
 */
package com.garlavo.smartphone.ufc.android.tv.ui.composite;

import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.garlavo.smartphone.ufc.android.R;

public class WebComposite extends ContentComposite implements WebCompositeAware {

    private WebView mWeb;

    //<editor-fold desc="Constructors">
    public WebComposite(View root) {
        super(root);
    }
    //</editor-fold>

    //<editor-fold desc="Life Cycle">
    @Override
    protected void onCreate(View root) {
        super.onCreate(root);
        // super.onCreate has already called findWeb once through findContent; this second lookup
        // stores the result.
        mWeb = findWeb(root);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mWeb = null;
    }
    //</editor-fold>

    //<editor-fold desc="Resolve">
    @Override
    protected View findContent(View root) {
        View view = super.findContent(root);

        if (view == null) {
            view = findWeb(root);
        }

        return view;
    }

    protected WebView findWeb(View root) {
        // A missing view gives null, while a view with id web that is not a WebView makes the cast
        // throw ClassCastException.
        return (WebView) root.findViewById(R.id.web);
    }
    //</editor-fold>

    //<editor-fold desc="Web">
    @Override
    public WebView getWeb() {
        return mWeb;
    }

    @Override
    public WebSettings getWebSettings() {
        final WebView web = getWeb();
        // Null when no WebView was found.
        return web != null ? web.getSettings() : null;
    }
    //</editor-fold>
}
