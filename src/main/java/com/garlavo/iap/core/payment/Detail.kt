/*
 * Exposes a purchasable product's SKU, price, title and platform object.
 */
package com.garlavo.iap.core.payment

interface Detail {

    fun getSku(): String

    fun getPrice(): String

    fun getTitle(): String

    fun getOrigin(): Any
}
