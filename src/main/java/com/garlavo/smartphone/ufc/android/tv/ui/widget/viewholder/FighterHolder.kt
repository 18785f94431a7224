/*
 * Binds a fighter directly to a data-binding layout, publishing the fighter and a UI fighter model
 * that wraps it.
 */
package com.garlavo.smartphone.ufc.android.tv.ui.widget.viewholder

import android.view.View
import com.garlavo.smartphone.ufc.android.bean.IFighter
import com.garlavo.smartphone.ufc.android.tv.ui.bean.UIFighter
import com.garlavo.smartphone.ufc.android.tv.ui.widget.listener.DataBindingListener

open class FighterHolder(itemView: View,
                         listener: DataBindingListener<out IFighter>,
                         scale: Float,
                         translationZ: Float)
    : DataBindingHolder<IFighter>(itemView, listener, scale, translationZ) {

    /**
     * Unlike the Fight Pass holder, this one does not filter nulls: a null fighter is still bound,
     * and UIFighter is constructed from null.
     */
    override fun bindData(fighter: IFighter?) {
        binding?.run {
            // variable 2: the bound item, variable 1: its UI fighter model
            setVariable(2, fighter)
            setVariable(1, UIFighter(fighter))
            executePendingBindings()
        }
    }
}
