/*
 * WebView subclass whose constructors pass straight through to WebView; its only added behavior is
 * handing itself to AssistUtil.setupWebView when attached to a window.
 */
package com.garlavo.smartphone.ufc.android.ui.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.garlavo.smartphone.ufc.android.util.AssistUtil;

public class WebViewWrapper extends WebView {
    public WebViewWrapper(Context context) {
        super(context);
    }

    public WebViewWrapper(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WebViewWrapper(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public WebViewWrapper(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public WebViewWrapper(Context context, AttributeSet attrs, int defStyleAttr, boolean privateBrowsing) {
        super(context, attrs, defStyleAttr, privateBrowsing);
    }

    /**
     * Runs after the base attach work and again on every later attach, so the setup is repeated
     * each time the view is re-added to a window.
     */
    @Override protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        AssistUtil.setupWebView(this);
    }
}
