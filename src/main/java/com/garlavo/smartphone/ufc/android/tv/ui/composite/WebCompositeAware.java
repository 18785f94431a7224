/*
 * Extends the content contract with a WebView and its settings.
 */
package com.garlavo.smartphone.ufc.android.tv.ui.composite;

import android.webkit.WebSettings;
import android.webkit.WebView;

interface WebCompositeAware extends ContentCompositeAware {

    WebView getWeb();

    WebSettings getWebSettings();
}
