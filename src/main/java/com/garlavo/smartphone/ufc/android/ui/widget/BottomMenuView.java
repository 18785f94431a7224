/*
 * Builds a horizontal bar of equally wide text items from a list of menus and marks one of them as
 * selected. setMenu replaces both the stored menu list and the child views, so index i of menus
 * always matches child i, and setSelection relies on that match. A tap asks the optional listener
 * first and selects the item only when there is no listener or the listener returns true.
 */
package com.garlavo.smartphone.ufc.android.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garlavo.engine.application.data.DynamicMenu;
import com.garlavo.smartphone.ufc.android.R;
import com.garlavo.smartphone.ufc.android.ui.widget.listener.OnMenuItemSelectListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The bottom navigation bar of the main screen: one item per menu, the selected one marked.
 */
public class BottomMenuView extends LinearLayout {

    private final List<DynamicMenu> menus = new ArrayList<>();
    private OnMenuItemSelectListener menuSelectListener;

    public BottomMenuView(Context context) {
        this(context, null);
    }

    public BottomMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setMenuSelectListener(OnMenuItemSelectListener listener) {
        this.menuSelectListener = listener;
    }

    /**
     * Shows one item per menu; no menus hide the bar.
     */
    public void setMenu(List<DynamicMenu> newMenus) {
        removeAllViews();
        menus.clear();
        if (newMenus != null) {
            menus.addAll(newMenus);
        }
        for (final DynamicMenu menu : menus) {
            TextView item = new TextView(getContext());
            item.setText(menu.getTitle());
            item.setGravity(Gravity.CENTER);
            // Converts 12 dp to pixels, so on a density 2.0 screen the padding is 24 px.
            int padding = (int) (12 * getResources().getDisplayMetrics().density);
            item.setPadding(padding, padding, padding, padding);
            item.setBackgroundResource(R.drawable.bg_bottom_menu_item);
            item.setTextColor(0xFFFFFFFF);
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (menuSelectListener == null || menuSelectListener.onMenuItemSelect(menu)) {
                        setSelection(menu);
                    }
                }
            });
            // Width 0 with weight 1 splits the bar equally, so four menus get a quarter each.
            addView(item, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        setVisibility(menus.isEmpty() ? GONE : VISIBLE);
    }

    /**
     * Marks the item of the given menu (or of its nearest ancestor in the bar) as selected.
     */
    public void setSelection(DynamicMenu menu) {
        int selected = -1;
        // Walks up from the given menu through its parents and stops at the first one found in the
        // bar. Selecting a submenu therefore marks the item of its closest ancestor that is in the
        // bar.
        for (DynamicMenu m = menu; m != null && selected < 0; m = m.getParent()) {
            for (int i = 0; i < menus.size(); i++) {
                if (DynamicMenu.Helper.isSameMenuDeep(menus.get(i), m)) {
                    selected = i;
                    break;
                }
            }
        }
        // With no match, selected stays -1 and every item is cleared.
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == selected);
        }
    }
}
