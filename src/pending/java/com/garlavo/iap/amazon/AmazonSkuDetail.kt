package com.garlavo.iap.amazon

import com.amazon.device.iap.model.Product
import com.garlavo.iap.core.payment.Detail

open class AmazonSkuDetail(private val product: Product) : Detail {
    override val sku: String
        get() = product.sku
    override val price: String
        get() = product.price
    override val title: String
        get() = product.title

    /**
     * Returns the wrapped Product itself, for callers needing fields Detail lacks.
     */
    override val origin: Any
        get() = product

    override fun toString(): String {
        return "AmazonSkuDetail(origin=$product)"
    }
}
