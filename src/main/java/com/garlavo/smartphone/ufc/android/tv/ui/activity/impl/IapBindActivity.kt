/*
 * Opens the purchase-binding screen for an optional program id and closes when the fragment
 * reports completion. Two start overloads fill the id: one from a program, one from a purchased
 * item's receipt. onCreateContent reads whichever id was set, possibly none, and adds the bind
 * fragment. onBindFinished is the fragment's callback and ends the activity.
 */
package com.garlavo.smartphone.ufc.android.tv.ui.activity.impl

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.garlavo.iap.core.payment.PurchasableItem
import com.garlavo.iap.core.payment.PurchaseType
import com.garlavo.services.bean.NLSProgram
import com.garlavo.smartphone.ufc.android.application.manager.UFCIapManager
import com.garlavo.smartphone.ufc.android.tv.R
import com.garlavo.smartphone.ufc.android.tv.ui.activity.UFCTVBaseActivity
import com.garlavo.smartphone.ufc.android.tv.ui.fragment.impl.IapBindFragment

class IapBindActivity : UFCTVBaseActivity(), IapBindFragment.IapBindFragmentCallback {

    companion object {

        /**
         * Without a program the id extra is written as null, so onCreateContent reads null.
         */
        fun start(context: Context, program: NLSProgram? = null) {
            val intent = Intent(context, IapBindActivity::class.java)
            intent.putExtra("com.garlavo.intent.extra.EXTRA_KEY_BIND_PROGRAM_ID", program?.id)
            context.startActivity(intent)
        }

        fun start(context: Context, item: PurchasableItem) {
            val intent = Intent(context, IapBindActivity::class.java)
            // Only consumable purchases carry an id derived from the receipt SKU; other purchase
            // types start the screen with no id.
            if (item.getType() == PurchaseType.CONSUMABLE) {
                intent.putExtra("com.garlavo.intent.extra.EXTRA_KEY_BIND_PROGRAM_ID", UFCIapManager.getReceiptSku(item.getReceipt()))
            }
            context.startActivity(intent)
        }

    }

    override fun onCreateContent(savedInstanceState: Bundle?) {
        super.onCreateContent(savedInstanceState)

        val programId = intent.getStringExtra("com.garlavo.intent.extra.EXTRA_KEY_BIND_PROGRAM_ID")

        // programId may be null here; the fragment is added with an empty title.
        addFragment(IapBindFragment.newInstance(programId), "")
    }

    /**
     * Called back by the fragment once binding completes; closing the activity returns to the
     * previous screen.
     */
    override fun onBindFinished() {
        finish()
    }

    private var viewCache: HashMap<Int, View?>? = null

    /**
     * Stores each findViewById result under its id; a stored null is treated as a miss and
     * searched again.
     */
    override fun findCachedView(resId: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view = viewCache?.get(resId)
        if (view == null) {
            view = findViewById(resId)
            viewCache?.put(resId, view)
        }
        return view
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_iap_bind
    }

}
