/*
 * Callback that data-binding rows use to bind an item to a view.
 */
package com.garlavo.smartphone.ufc.android.tv.ui.widget.listener

import android.view.View

interface DataBindingListener<T> {

    fun onBind(item: T, view: View)

    fun onBindWithState(item: T?, view: View, state: Boolean) {}
}
