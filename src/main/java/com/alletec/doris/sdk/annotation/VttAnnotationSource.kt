/*
 * Holds the two VTT URLs; only a non-empty thumbnails URL makes it valid.
 */
package com.alletec.doris.sdk.annotation

data class VttAnnotationSource(
    val titlesUrl: String?,
    val thumbnailsUrl: String?
) {
    fun isValid(): Boolean {
        return !thumbnailsUrl.isNullOrEmpty()
    }
}
