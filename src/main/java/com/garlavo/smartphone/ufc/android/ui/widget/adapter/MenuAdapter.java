/*
 * Shows a DynamicMenu list as a RecyclerView of menu-item and separator rows and tracks one
 * selected menu by reference. A click on a menu item goes to the select listener, and the item
 * becomes selected only when that listener returns true. Changing the selection redraws every row,
 * so both the old and the new selected rows update.
 */
package com.garlavo.smartphone.ufc.android.ui.widget.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.garlavo.engine.application.data.DynamicMenu;
import com.garlavo.smartphone.ufc.android.R;
import com.garlavo.smartphone.ufc.android.ui.widget.listener.OnMenuItemSelectListener;
import com.garlavo.smartphone.ufc.android.ui.widget.viewholder.MenuItemViewHolder;

import java.util.ArrayList;
import java.util.List;

public class MenuAdapter extends RecyclerView.Adapter {

    private final LayoutInflater inflater;

    /**
     * A copy of the caller's list, or null, so later changes to the caller's list don't alter the
     * rows until setMenus is called again.
     */
    private List<DynamicMenu> menus;

    private DynamicMenu selectedMenu;

    private OnMenuItemSelectListener selectListener;

    private final MenuItemViewHolder.OnMenuItemClickListener menuClickListener =
            new MenuItemViewHolder.OnMenuItemClickListener() {
                @Override
                public void onMenuItemClick(DynamicMenu menu) {
                    // With no select listener, or one that returns false, a click never changes
                    // the selection.
                    if (selectListener != null && selectListener.onMenuItemSelect(menu)) {
                        setSelectedMenu(menu);
                    }
                }
            };

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItemViewHolder((MenuItemViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public MenuAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
    }

    public void setMenus(List<DynamicMenu> menus) {
        if (menus == null) {
            this.menus = null;
        } else {
            this.menus = new ArrayList<>(menus);
        }
        notifyDataSetChanged();
    }

    public void setSelectListener(OnMenuItemSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    public void setSelectedMenu(DynamicMenu menu) {
        // Compares by reference; passing the already selected object skips the full redraw.
        if (selectedMenu != menu) {
            selectedMenu = menu;
            notifyDataSetChanged();
        }
    }

    // view type 11 is a separator, anything else a menu item
    public MenuItemViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // Only view type 11 gets the separator layout, built with a null click listener; types 10
        // and 0 both get the clickable item layout.
        if (11 == viewType) {
            return new MenuItemViewHolder(inflater.inflate(R.layout.item_menu_separator, parent, false),
                false, null);
        }
        return new MenuItemViewHolder(inflater.inflate(R.layout.item_menu, parent, false),
                true, menuClickListener);
    }

    public void bindItemViewHolder(MenuItemViewHolder holder, int position) {
        if (holder == null) {
            return;
        }
        DynamicMenu menu = menus.get(position);
        holder.bind(menu, isSelected(menu));
    }

    public DynamicMenu getSelectedMenu() {
        return selectedMenu;
    }

    public boolean isSelected(DynamicMenu menu) {
        // Reference comparison, not equals, so only the exact DynamicMenu object passed to
        // setSelectedMenu is shown as selected.
        return selectedMenu == menu;
    }

    @Override
    public int getItemCount() {
        return menus != null ? menus.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry or a type other than MENUITEM or SEPARATOR gives 0, which
        // createItemViewHolder lays out as a clickable menu item.
        DynamicMenu menu = menus.get(position);
        if (menu != null) {
            if (DynamicMenu.Type.MENUITEM == menu.getType()) {
                return 10;
            } else if (DynamicMenu.Type.SEPARATOR == menu.getType()) {
                return 11;
            }
        }
        return 0;
    }
}
