/*
 * Callback for choosing a dynamic menu entry, which returns a boolean to its caller.
 */
package com.garlavo.smartphone.ufc.android.ui.widget.listener;

import com.garlavo.engine.application.data.DynamicMenu;

public interface OnMenuItemSelectListener {
    boolean onMenuItemSelect(DynamicMenu menu) ;
}
