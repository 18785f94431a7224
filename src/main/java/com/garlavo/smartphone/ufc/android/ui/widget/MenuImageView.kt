package com.garlavo.smartphone.ufc.android.ui.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.AttributeSet

import com.garlavo.smartphone.ufc.android.util.fetchRemoteImage

class MenuImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0,
                                              defStyleRes: Int = 0)
    : TintImageView(context, attrs, defStyleAttr, defStyleRes) {

    /**
     * Returns false and leaves the current image untouched when the name does not resolve or
     * decode.
     */
    fun setBitmapFromName(name: String?): Boolean {
        loadBitmap(name)?.let {
            setImageBitmap(it)
            return true
        }
        return false
    }

    fun loadRemoteImage(url: String?) {
        fetchRemoteImage(this, url, null)
    }

    /**
     * Looks up a drawable resource by name in the app's own package. getIdentifier returns 0 when
     * nothing is found, and decodeResource can still return null.
     */
    fun loadBitmap(name: String?): Bitmap? {
        val resourceId = getResourceId(name)
        return if (resourceId == 0) {
            null
        } else {
            BitmapFactory.decodeResource(context.resources, resourceId)
        }
    }

    private fun getResourceId(name: String?): Int {
        return if (name != null) {
            val resources = resources
            val packageName = context.packageName
            resources.getIdentifier(name, "drawable", packageName)
        } else
            0
    }

}
