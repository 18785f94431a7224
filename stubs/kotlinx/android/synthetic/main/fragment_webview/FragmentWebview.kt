// Stands in for the accessors that the Kotlin Android Extensions plugin generates for layout
// fragment_webview.xml ("kotlinx.android.synthetic"): one property per view id, looked up in the fragment's view.
@file:JvmName("FragmentWebviewKt")

package kotlinx.android.synthetic.main.fragment_webview

import androidx.fragment.app.Fragment
import com.garlavo.smartphone.ufc.android.R

val Fragment.common_content_view: android.webkit.WebView
    get() = view!!.findViewById<android.webkit.WebView>(R.id.common_content_view)!!
