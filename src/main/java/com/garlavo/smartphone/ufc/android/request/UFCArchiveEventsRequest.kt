/*
 * Swaps the archive events request's method name for the given full URL, and falls back to the
 * parent's name when the URL is null.
 */
package com.garlavo.smartphone.ufc.android.request

import com.garlavo.services.request.NLSArchiveEventsRequest

class UFCArchiveEventsRequest(private val fullUrl: String?) : NLSArchiveEventsRequest() {

    override fun getMethodName(): String? {
        return fullUrl ?: super.getMethodName()
    }
}
