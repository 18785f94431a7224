/*
 * Reads the whole URL body as UTF-8 text, blocking the caller.
 */
package com.alletec.doris.sdk.annotation

import java.net.URL
import kotlin.io.readBytes
import kotlin.text.Charsets

class VttFetcherImpl : VttFetcher {
    override fun fetchData(urlString: String?): String? {
        // Any failure returns null instead of throwing.
        return try {
            URL(urlString).readBytes().toString(Charsets.UTF_8)
        } catch (e: Exception) {
            null
        }
    }
}
