/*
 * Loads one URL, passed in through the fragment arguments, into a WebView and switches a loading
 * indicator on and off as pages start, finish or fail. The URL is read in onCreate, the WebView is
 * set up and loaded in onViewCreated, and it is destroyed in onDestroyView. TVWebViewClient keeps
 * every navigation inside the same view and cancels any page whose certificate has an SSL error.
 */
package com.garlavo.smartphone.ufc.android.tv.ui.fragment.impl.setting

import android.graphics.Bitmap
import android.net.http.SslError
import android.os.Bundle
import android.view.View
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import com.garlavo.smartphone.ufc.android.tv.R
import com.garlavo.smartphone.ufc.android.ui.fragment.UFCBaseFragment
import com.garlavo.smartphone.ufc.android.ui.widget.LoadingViewHelper

import kotlinx.android.synthetic.main.fragment_webview.*

class WebViewFragment : UFCBaseFragment() {

    // Set from the arguments in onCreate; if the key is missing, the empty string is kept.
    private var url = ""
    companion object {
        fun newInstance(url: String): WebViewFragment {
            val bundle = Bundle()
            bundle.putString("com.garlavo.intent.extra.EXTRA_BROWER_URL", url)
            val fragment = WebViewFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Read before the view exists so that onViewCreated can load the page right away.
        url = getArgumentString("com.garlavo.intent.extra.EXTRA_BROWER_URL") ?: ""
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_webview
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val webView = common_content_view
        webView.webChromeClient = WebChromeClient()
        // Each view creation gets a new LoadingViewHelper bound to this fragment.
        webView.webViewClient = TVWebViewClient(LoadingViewHelper(this))

        val setting = webView.settings
        setting.javaScriptEnabled = true
        setting.domStorageEnabled = true
        // A wide viewport with overview mode scales the page to fit the view's width.
        setting.useWideViewPort = true
        setting.loadWithOverviewMode = true

        // Keeps a secure page from loading insecure scripts and frames.
        setting.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null)
        webView.loadUrl(url)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Frees the WebView after super, so nothing may touch this view afterwards.
        common_content_view.destroy()
    }

    class TVWebViewClient(private val mLoadingView: LoadingViewHelper?) : WebViewClient() {

        /**
         * Loads every non-empty request URL in the same view. It returns true in both cases, so
         * the WebView never runs its default handling for a navigation.
         */
        override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
            val url = request?.url?.toString()
            if (!url.isNullOrEmpty() && view != null) {
                view.loadUrl(url)
                return true
            }
            return true
        }

        /**
         * Each page start shows loading; a finished page or a reported error hides it again.
         */
        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            mLoadingView?.showLoading()
        }

        /**
         * The default handling runs first, and then the indicator is hidden so it does not stay up
         * after a failed load.
         */
        override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
            super.onReceivedError(view, request, error)
            mLoadingView?.hideLoading()
        }

        override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
            // Reject pages whose certificate fails validation
            handler?.cancel()
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            mLoadingView?.hideLoading()
        }
    }
}
