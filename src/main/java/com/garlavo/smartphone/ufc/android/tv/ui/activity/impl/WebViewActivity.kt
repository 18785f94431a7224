/*
 * Shows a web page in a WebViewFragment: start puts the URL into the intent, and onCreateContent
 * reads it back under the same key and adds the fragment. A missing URL extra reaches the fragment
 * as an empty string rather than null.
 */
package com.garlavo.smartphone.ufc.android.tv.ui.activity.impl

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.garlavo.smartphone.ufc.android.tv.R
import com.garlavo.smartphone.ufc.android.tv.ui.activity.UFCTVBaseActivity
import com.garlavo.smartphone.ufc.android.tv.ui.fragment.impl.setting.WebViewFragment
import com.garlavo.smartphone.ufc.android.tv.util.getActivityStringExtra

class WebViewActivity : UFCTVBaseActivity() {

    override fun getLayoutResId(): Int = R.layout.activity_webview

    override fun onCreateContent(savedInstanceState: Bundle?) {
        super.onCreateContent(savedInstanceState)
        val url = getActivityStringExtra("com.garlavo.intent.extra.EXTRA_BROWER_URL")
        // An empty tag is passed to addFragment, as the other activities here also do.
        addFragment(WebViewFragment.newInstance(url ?: ""),"")
    }

    companion object {
        fun start(context: Context, url: String) {
            val intent = Intent(context, WebViewActivity::class.java)
            // This key must match the one read in onCreateContent exactly, spelling included.
            intent.putExtra("com.garlavo.intent.extra.EXTRA_BROWER_URL", url)
            context.startActivity(intent)
        }
    }
}
