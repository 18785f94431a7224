/*
 * Null-tolerant view helpers covering visibility, enabled state, listeners, text and image
 * loading. Most of them return quietly when the receiver is null, so callers can pass optional
 * view references without checking them first. The top-level functions at the end forward to these
 * extensions with the view as the first argument. JvmName gives several of them separate Java
 * names, because each has the same parameter list on the JVM as its extension.
 */
package com.garlavo.smartphone.ufc.android.util

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.android.volley.VolleyError
import com.android.volley.toolbox.ImageLoader
import com.garlavo.app.core.ui.widget.NLImageView
import com.garlavo.common.volley.NLVolley
import com.garlavo.engine.application.manager.ConfigurationManager

fun View?.setEnabled(enabled: Boolean) {
    if (this == null) {
        return
    }
    this.isEnabled = enabled
}

@JvmOverloads
fun View?.setVisibility(visible: Boolean, visibleIfGone: Boolean = true) {
    if (this == null) {
        return
    }
    // The visibleIfGone flag picks the hidden state: true gives GONE and false gives INVISIBLE.
    // Visibility is written only when it differs from the current value.
    if (visible) {
        if (this.visibility != View.VISIBLE) {
            this.visibility = View.VISIBLE
        }
    } else {
        if (visibleIfGone) {
            if (View.GONE != this.visibility) {
                this.visibility = View.GONE
            }
        } else {
            if (View.INVISIBLE != this.visibility) {
                this.visibility = View.INVISIBLE
            }
        }
    }
}

fun View?.setClickListener(listener: View.OnClickListener?) {
    setClickListener(null, listener)
}

fun View?.setClickListener(tag: Any?, listener: View.OnClickListener?) {
    if (this == null) {
        return
    }
    // A null tag keeps any existing tag. The listener is set every time, even when it is null,
    // which clears it.
    if (tag != null) {
        this.tag = tag
    }
    this.setOnClickListener(listener)
}

fun TextView?.setTextOrEmpty(text: CharSequence?) {
    if (this == null) {
        return
    }
    // Null text becomes an empty string, which clears the view.
    this.text = text ?: ""
}

fun TextView?.setTextMaybeUpper(text: CharSequence?, upper: Boolean) {
    if (upper) {
        setUpperText(text)
    } else {
        setTextOrEmpty(text)
    }
}

fun TextView?.setUpperText(text: CharSequence?) {
    // Upper-cases with the default locale. Any styled spans are lost because the text becomes a
    // plain String.
    setTextOrEmpty(text?.toString()?.toUpperCase())
}


fun TextView?.setLocalizedText(key: String?) {
    if (this == null) {
        return
    }
    // Without a default ConfigurationManager the text is left untouched. A null key clears the
    // text.
    if (ConfigurationManager.getDefault() != null) {
        setTextOrEmpty(if (key == null) "" else ConfigurationManager.NLConfigurations.NLLocalization.getString(key))
    }
}

fun NLImageView?.setImageUrl(url: String?) {
    // A null URL leaves the current image in place, unlike fetchRemoteImage, which clears the
    // image for empty input.
    if (this == null || url == null) {
        return
    }
    loadImage(url)
}

fun ImageView?.fetchRemoteImage(url: String?, listener: ImageLoader.ImageListener?) {
    // A null or empty URL clears the image and never calls the listener.
    if (TextUtils.isEmpty(url)) {
        this?.setImageDrawable(null)
        return
    }
    // The request is made even when the view is null. The listener still receives the responses
    // and errors.
    NLVolley.getImageLoader().get(url, object : ImageLoader.ImageListener {
        override fun onResponse(response: ImageLoader.ImageContainer, isImmediate: Boolean) {
            // On a cache miss, Volley first answers immediately with a null bitmap, which clears
            // the image until the loaded bitmap arrives.
            this@fetchRemoteImage?.setImageBitmap(response.bitmap)
            listener?.onResponse(response, isImmediate)
        }

        override fun onErrorResponse(error: VolleyError) {
            listener?.onErrorResponse(error)
        }

    })
}

fun View?.setFocusChangeListener(listener: View.OnFocusChangeListener?) {
    if (this == null) {
        return
    }
    this.onFocusChangeListener = listener
}

// The TV files (and MenuImageView) call these helpers with the view first, and some under the
// names below.
@JvmOverloads
fun View?.setViewVisibility(visible: Boolean, visibleIfGone: Boolean = true) = setVisibility(visible, visibleIfGone)

/**
 * The extension above has the same JVM parameters, so Java sees this one as setViewVisibilityOf.
 */
@JvmOverloads
@JvmName("setViewVisibilityOf")
fun setViewVisibility(view: View?, visible: Boolean, visibleIfGone: Boolean = true) = view.setVisibility(visible, visibleIfGone)

fun setViewEnabled(view: View?, enabled: Boolean) = view.setEnabled(enabled)

fun setViewClickListener(view: View?, listener: View.OnClickListener?) = view.setClickListener(listener)

fun setViewFocusChangeListener(view: View?, listener: View.OnFocusChangeListener?) = view.setFocusChangeListener(listener)

@JvmName("setTextOrEmptyOf")
fun setTextOrEmpty(view: TextView?, text: CharSequence?) = view.setTextOrEmpty(text)

@JvmName("setUpperTextOf")
fun setUpperText(view: TextView?, text: CharSequence?) = view.setUpperText(text)

@JvmName("setLocalizedTextOf")
fun setLocalizedText(view: TextView?, key: String?) = view.setLocalizedText(key)

@JvmName("setImageUrlOf")
fun setImageUrl(view: NLImageView?, url: String?) = view.setImageUrl(url)

@JvmName("fetchRemoteImageOf")
fun fetchRemoteImage(view: ImageView?, url: String?, listener: ImageLoader.ImageListener?) = view.fetchRemoteImage(url, listener)
