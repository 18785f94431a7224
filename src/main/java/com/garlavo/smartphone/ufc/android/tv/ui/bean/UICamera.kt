/*
 * Wraps a camera for display, turning a null name into an empty string, and keeps a mutable
 * selected flag.
 */
package com.garlavo.smartphone.ufc.android.tv.ui.bean

import com.garlavo.smartphone.ufc.android.bean.Camera

class UICamera(val camera: Camera) {
    val name: String
    var selected: Boolean = false

    init {
        this.name = camera.name ?: ""
    }
}
