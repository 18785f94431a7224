/*
 * Binds a Fight Pass item to a data-binding layout, but only when the item wraps a fighter; in
 * that case it publishes both the item and a UI fighter model built from that fighter.
 */
package com.garlavo.smartphone.ufc.android.tv.ui.widget.viewholder

import android.view.View
import com.garlavo.smartphone.ufc.android.bean.IFighter
import com.garlavo.smartphone.ufc.android.bean.fightpass.BaseFightPassItem
import com.garlavo.smartphone.ufc.android.tv.ui.bean.UIFighter
import com.garlavo.smartphone.ufc.android.tv.ui.widget.listener.DataBindingListener

open class FightPassFighterHolder constructor(itemView: View,
                                              listener: DataBindingListener<out BaseFightPassItem>,
                                              scale: Float = 1.1f,
                                              translationZ: Float = 0f)
    : DataBindingHolder<BaseFightPassItem>(itemView, listener, scale, translationZ) {

    /**
     * A null item, or one whose original item is not an IFighter, is skipped entirely, so the
     * binding keeps whatever values it held before.
     */
    override fun bindData(item: BaseFightPassItem?) {
        (item?.originalItem as? IFighter)?.apply {
            binding?.run {
                // variable 2: the bound item, variable 1: its UI fighter model
                setVariable(2, item)
                setVariable(1, UIFighter(this@apply))
                // Applies the new variables at once instead of on the next frame, so a recycled
                // row does not briefly show the previous fighter.
                executePendingBindings()
            }
        }
    }
}
