/*
 * Forwards button events from a promo web page, through the WebView JavaScript bridge, to a
 * listener. Type login calls onLogin, and type purchase calls onPurchase with a model parsed from
 * the id. Category and action are ignored, and the three-argument form passes no id.
 */
package com.garlavo.smartphone.ufc.android.assist;

import android.webkit.JavascriptInterface;

import com.garlavo.smartphone.ufc.android.bean.ProgramPurchaseModel;
import com.garlavo.smartphone.ufc.android.util.AssistUtil;

public class PromoPageJsCallback {

    private final FightPassJsListener mPurchaseListener;

    public PromoPageJsCallback(FightPassJsListener listener) {
        mPurchaseListener = listener;
    }

    /**
     * Bridge methods run on a WebView worker thread, so listener code that touches views must
     * switch to the main thread.
     */
    @JavascriptInterface
    public void WebViewCallback(String category, String action, String type) {
        onRealClick(type, null);
    }

    @JavascriptInterface
    public void WebViewCallback(String category, String action, String type, String id) {
        onRealClick(type, id);
    }

    private void onRealClick(String type, String id) {
        if (null == mPurchaseListener) {
            return;
        }

        if (type.equals("login")) {
            mPurchaseListener.onLogin();
        } else if (type.equals("purchase")) {
            mPurchaseListener.onPurchase(AssistUtil.parsePurchaseModel(id));
        }
    }

    public interface FightPassJsListener {
        void onLogin();

        void onPurchase(ProgramPurchaseModel model);
    }
}
