/*
 * Holds the parsed purchase settings that NLPurchaseConfigHelper reads: store rules, regexes for
 * subscription and PPV products, consumable rules and a holder map. Equality covers all eight
 * fields, and hashCode folds the same fields in the same order, so equal configs hash equally.
 */
package com.garlavo.iap.core.helper

import org.json.JSONObject

internal class PurchaseSettingConfig {
    /**
     * lateinit: equals, hashCode and toString read it, so they throw until it is assigned.
     */
    lateinit var store: Store
        private set
    var ppvSKUs: String? = null
        private set
    var subSKUs: String? = null
        private set
    var consumableSKUs: ArrayList<ConsumableSKU>? = null
        private set
    var holderSKUs: JSONObject? = null
        private set
    /**
     * These three are read only by equals, hashCode and toString in this class.
     */
    private var mobileSupportSKUs: String? = null
    private var freeSKUs: String? = null
    private var isStore = false

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PurchaseSettingConfig) return false

        if (isStore != other.isStore) return false
        if (mobileSupportSKUs != other.mobileSupportSKUs) return false
        if (subSKUs != other.subSKUs) return false
        if (ppvSKUs != other.ppvSKUs) return false
        if (consumableSKUs != other.consumableSKUs) return false
        if (store != other.store) return false
        if (holderSKUs != other.holderSKUs) return false
        if (freeSKUs != other.freeSKUs) return false

        return true
    }

    override fun hashCode(): Int {
        // Standard 31-multiplier fold, in which null fields contribute 0.
        var result = if (isStore) 1 else 0
        result = 31 * result + (mobileSupportSKUs?.hashCode() ?: 0)
        result = 31 * result + (subSKUs?.hashCode() ?: 0)
        result = 31 * result + (ppvSKUs?.hashCode() ?: 0)
        result = 31 * result + (consumableSKUs?.hashCode() ?: 0)
        result = 31 * result + store.hashCode()
        result = 31 * result + (holderSKUs?.hashCode() ?: 0)
        result = 31 * result + (freeSKUs?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String = "PurchaseSettingConfig(isStore=$isStore, mobileSupportSKUs=$mobileSupportSKUs, subSKUs=$subSKUs, ppvSKUs=$ppvSKUs, consumableSKUs=$consumableSKUs, store=$store, holderSKUs=$holderSKUs, freeSKUs=$freeSKUs)"

}
