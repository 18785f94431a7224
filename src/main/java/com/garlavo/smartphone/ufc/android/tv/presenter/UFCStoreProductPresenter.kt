/*
 * Looks up store details for the SKUs that match an entitlement's purchase options and hands them
 * to a callback. queryProducts resolves each purchase to a SKU through UFCIapManager. It then
 * queries the current purchase object for consumable details and reports either the matched
 * details or the error code. The querying flag is true from the start of a query until its result
 * arrives. clearCallback lets the caller stop receiving results.
 */
package com.garlavo.smartphone.ufc.android.tv.presenter

import com.garlavo.iap.core.Result
import com.garlavo.iap.core.listener.OnQuerySkuDetailListener
import com.garlavo.iap.core.payment.Detail
import com.garlavo.iap.core.payment.PurchaseType
import com.garlavo.services.bean.NLSProgram
import com.garlavo.services.bean.NLSProgramPurchase
import com.garlavo.smartphone.ufc.android.application.manager.UFCIapManager
import com.garlavo.smartphone.ufc.android.bean.ISku
import com.garlavo.smartphone.ufc.android.bean.SkuDetail
import com.garlavo.smartphone.ufc.android.util.CrashlyticsUtil

class UFCStoreProductPresenter(private var callback: OnQueryProductCallback?) {

    private var querying = false

    fun queryProducts(entitlement: NLSProgram?, purchases: List<NLSProgramPurchase>?) : Boolean {
        val purchase = UFCIapManager.currentPurchase
        // Returns false without querying when the entitlement is null, the purchase list is null
        // or empty, or there is no current purchase object.
        if (entitlement == null || purchases.isNullOrEmpty() || purchase == null) {
            return false
        }
        querying = true

        val skus = ArrayList<String>()
        for (p in purchases) {
            // Purchases with no resolvable SKU are dropped, so skus can be shorter than purchases.
            val sku = UFCIapManager.default.resolveSku(entitlement, p)
            if (sku != null) {
                skus.add(sku)
            }
        }

        purchase.querySkuDetail(skus, PurchaseType.CONSUMABLE, object : OnQuerySkuDetailListener {
            override fun onQuerySkuDetail(result: Result, products: Map<String, Detail>?) {
                if (result.isSuccess) {
                    val mapped = ArrayList<ISku>()

                    skus.let {list ->
                        list.forEach { sku ->
                            val detail = products?.get(sku)
                            // SKUs the store did not return are logged and left out, so the
                            // callback gets every resolved SKU but possibly fewer products.
                            if (detail != null) {
                                mapped.add(SkuDetail(detail))
                            } else {
                                CrashlyticsUtil.logSkuUnavailable(sku)
                            }
                        }
                    }
                    querying = false
                    callback?.onProductsLoaded(skus, mapped)
                } else {
                    querying = false
                    callback?.onError(result.code)
                }
            }
        })
        return true
    }

    fun isQuerying() = querying

    fun clearCallback() {
        callback = null
    }

    interface OnQueryProductCallback {
        fun onProductsLoaded(skus: List<String>, products: List<ISku>)

        fun onError(code: Result.Code?)
    }
}
