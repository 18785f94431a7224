/*
 * Adapts a Google Play Billing SkuDetails to Detail, reading SKU, price and title directly from it
 * and returning the same object as the origin; the extra info is only kept by this class.
 */
package com.garlavo.iap.google

import com.android.billingclient.api.SkuDetails
import com.garlavo.iap.core.payment.Detail

open class GoogleSkuDetail(private val origin: SkuDetails) : Detail {

    private var extraInfo: String? = null

    fun setExtraInfo(extraInfo: String?) {
        this.extraInfo = extraInfo
    }

    override fun getSku(): String {
        return origin.sku
    }

    override fun getPrice(): String {
        return origin.price
    }

    override fun getTitle(): String {
        return origin.title
    }

    override fun getOrigin(): Any {
        return origin
    }

    override fun toString(): String {
        return "GoogleSkuDetail(origin=$origin)"
    }


}
