/*
 * Generic listener with one callback for a click on an item of type T.
 */
package com.garlavo.smartphone.ufc.android.ui.widget.listener;

public interface OnItemClickListener<T> {

    void onItemClick(T t);
}
