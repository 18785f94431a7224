/*
 * Holds the trailer flag, chosen camera and optional seek position shared by playable videos.
 */
package com.garlavo.smartphone.ufc.android.tv.assist

import com.garlavo.smartphone.ufc.android.bean.Camera
import java.io.Serializable

abstract class Video(
        val isTrailer: Boolean = false) : Serializable {
    var camera: Camera? = null
    var seekPosition: Long? = null

}
