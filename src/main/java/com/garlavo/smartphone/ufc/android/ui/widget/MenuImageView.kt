/*
 * An image view that shows a picture either from a remote URL or from a drawable resource looked
 * up by name in the app's package. updateLogo chooses between the two from a menu's path.
 */
package com.garlavo.smartphone.ufc.android.ui.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.AttributeSet

import com.garlavo.engine.application.data.DynamicMenu

import com.garlavo.smartphone.ufc.android.util.fetchRemoteImage

class MenuImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0,
                                              defStyleRes: Int = 0)
    : TintImageView(context, attrs, defStyleAttr, defStyleRes) {

    fun setBitmapFromName(name: String?): Boolean {
        // Returns false when no drawable has that name or it cannot be decoded; the current image
        // is then left unchanged.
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
     * Shows the logo of a menu's page: its second icon (its first when [primary]), from the icon's
     * URL or else a drawable of that name. False when the menu has none.
     */
    fun updateLogo(menu: DynamicMenu?, primary: Boolean): Boolean {
        val path = if (primary) menu?.path else menu?.secondaryPath
        val url = path?.pathValue
        // A non-empty URL wins, and true is returned at once, whatever the remote load later does.
        // With pathValue "" and pathName "logo", the code falls through to the drawable named
        // logo.
        if (!url.isNullOrEmpty()) {
            loadRemoteImage(url)
            return true
        }
        return setBitmapFromName(path?.pathName)
    }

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
            // Returns 0 when the name is unknown, which loadBitmap turns into null.
            resources.getIdentifier(name, "drawable", packageName)
        } else
            0
    }

}
