/*
 * Fetches the text at a URL, returning null when nothing can be read.
 */
package com.alletec.doris.sdk.annotation

interface VttFetcher {
    fun fetchData(urlString: String?): String?
}
