/*
 * Live events request whose method name comes from its private field when that is non-null, and
 * otherwise from the parent request.
 */
package com.garlavo.smartphone.ufc.android.request

import com.garlavo.services.request.NLSLiveEventsRequest

class UFCLiveEventsRequest : NLSLiveEventsRequest() {

    private var methodName: String? = null
    override fun getMethodName(): String? {
        return methodName ?: super.getMethodName()
    }
}
