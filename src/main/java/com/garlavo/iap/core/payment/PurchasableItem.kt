/*
 * Wraps one in-app product built from a store detail, a purchase receipt, or a bare SKU and type.
 * Every constructor looks up the short SKU, code and id in the purchase configuration by the full
 * SKU. A receipt can be attached later with setReceipt. Once a receipt is present, its key names
 * this item's entry in a string set kept in the default shared preferences, which
 * removeFromPreferences deletes.
 */
package com.garlavo.iap.core.payment

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager
import com.garlavo.iap.core.helper.NLPurchaseConfigHelper
import java.io.Serializable

open class PurchasableItem : Serializable {

    /**
     * Preference key of the string set from which removeFromPreferences deletes receipt keys.
     */
    private val skuSetKey = "com.garlavo.iap.bind.skus"

    private var sku: String
    private var shortSku: String
    private var type: PurchaseType
    private var id: String? = null
    private var code: String? = null

    private var receipt: IapReceipt? = null

    private var productDetail: Detail? = null

    /**
     * The type is SUBSCRIPTION when the configuration marks the SKU as a subscription, otherwise
     * CONSUMABLE; no receipt is set.
     */
    constructor(detail: Detail) {
        productDetail = detail
        sku = detail.getSku()
        shortSku = NLPurchaseConfigHelper.instance.getSku(sku)
        code = NLPurchaseConfigHelper.instance.getCode(sku)
        id = NLPurchaseConfigHelper.instance.getId(sku)
        type = if (NLPurchaseConfigHelper.instance.isSubSku(sku))
            PurchaseType.SUBSCRIPTION
        else
            PurchaseType.CONSUMABLE
    }

    /**
     * SKU and type come from the receipt itself rather than the configuration; productDetail stays
     * null.
     */
    constructor(receipt: IapReceipt) {
        this.receipt = receipt
        sku = receipt.sku
        shortSku = NLPurchaseConfigHelper.instance.getSku(sku)
        code = NLPurchaseConfigHelper.instance.getCode(sku)
        id = NLPurchaseConfigHelper.instance.getId(sku)
        type = receipt.purchaseType
    }

    /**
     * Receipt and productDetail stay null, so removeFromPreferences does nothing until setReceipt
     * is called.
     */
    constructor(sku: String, type: PurchaseType) {
        this.sku = sku
        this.type = type
        shortSku = NLPurchaseConfigHelper.instance.getSku(sku)
        code = NLPurchaseConfigHelper.instance.getCode(sku)
        id = NLPurchaseConfigHelper.instance.getId(sku)
    }

    open fun getSku(): String {
        return sku
    }

    open fun getShortSku(): String {
        return shortSku
    }

    open fun getType(): PurchaseType {
        return type
    }

    open fun getReceipt(): IapReceipt? {
        return receipt
    }

    fun setReceipt(receipt: IapReceipt) {
        this.receipt = receipt
    }


    private fun getSharedPreferences(context: Context?): SharedPreferences? {
        if (null == context) return null
        return PreferenceManager.getDefaultSharedPreferences(context)

    }

    /**
     * Joins transaction id and purchase time with no separator, e.g. transaction "T1" at time 1000
     * gives "T11000"; null without a receipt.
     */
    private fun buildReceiptKey(): String? {
        if (null == receipt) return null
        val sb = StringBuilder()
        sb.append(receipt!!.getTransactionId()).append(receipt!!.getPurchaseTime())
        return sb.toString()
    }

    /**
     * Returns without writing when there is no receipt or no stored set. If the key is not in the
     * set, the unchanged set is still written back. commit blocks until the write finishes.
     */
    @Suppress("DEPRECATION")
    open fun removeFromPreferences(context: Context) {
        val sp: SharedPreferences? = getSharedPreferences(context)
        val key = buildReceiptKey()
        if (null == sp || null == key) return
        // work on a copy: the set returned by getStringSet must not be modified in place
        val skus = HashSet(sp.getStringSet(skuSetKey, null) ?: return)
        skus.remove(key)
        sp.edit().putStringSet(skuSetKey, skus).commit()
    }

    override fun toString(): String {
        return "PurchasableItem(sku='$sku', shortSku='$shortSku', code=$code, id=$id, type=$type, receipt=$receipt, productDetail=$productDetail)"
    }
}
