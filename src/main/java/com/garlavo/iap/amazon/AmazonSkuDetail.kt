/*
 * Adapts an Amazon IAP Product to the shared Detail interface, passing its sku, price and title
 * straight through and exposing the Product itself as origin.
 */
package com.garlavo.iap.amazon

import com.amazon.device.iap.model.Product
import com.garlavo.iap.core.payment.Detail

open class AmazonSkuDetail(private val product: Product) : Detail {
    override fun getSku(): String = product.sku
    override fun getPrice(): String = product.price
    override fun getTitle(): String = product.title

    override fun getOrigin(): Any = product

    override fun toString(): String {
        return "AmazonSkuDetail(origin=$product)"
    }
}
