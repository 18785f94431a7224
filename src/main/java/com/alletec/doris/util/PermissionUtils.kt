/*
 * Checks whether the app holds the foreground-service permission its Android version requires:
 * nothing is checked below API 28, and from API 34 the media-playback variant is checked instead.
 */
package com.alletec.doris.util

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.ContextCompat

internal object PermissionUtils {

    fun hasForegroundServicePermission(context: Context): Boolean {
        return if (Build.VERSION.SDK_INT < 28) {
            true
        } else {
            // API levels 28 through 33 check the general FOREGROUND_SERVICE permission.
            if (Build.VERSION.SDK_INT < 34) {
                ContextCompat.checkSelfPermission(context, Manifest.permission.FOREGROUND_SERVICE) == PackageManager.PERMISSION_GRANTED
            } else {
                ContextCompat.checkSelfPermission(context, Manifest.permission.FOREGROUND_SERVICE_MEDIA_PLAYBACK) == PackageManager.PERMISSION_GRANTED
            }
        }
    }
}
