/*
 * Lists the children of MenuManager's current dynamic menu in a RecyclerView and keeps one item
 * marked as selected. The adapter, created in onCreate, holds the selection; it is restored from
 * and saved to the instance state under one key, and re-matched against the new menu whenever
 * MenuManager reports a change. Item taps go to the parent's MenuMasterFragment.FragmentCallback,
 * and the change listener is added in onViewCreated and removed in onDestroyView, so it runs only
 * while a view exists.
 */
package com.garlavo.smartphone.ufc.android.ui.fragment.impl.menu;

import android.app.Activity;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import com.garlavo.app.core.application.manager.MenuManager;
import com.garlavo.engine.application.data.DynamicMenu;
import com.garlavo.smartphone.ufc.android.R;
import com.garlavo.smartphone.ufc.android.ui.fragment.UFCBaseFragment;
import com.garlavo.smartphone.ufc.android.ui.widget.adapter.MenuAdapter;
import com.garlavo.smartphone.ufc.android.ui.widget.listener.OnMenuItemSelectListener;

import java.util.List;

@SuppressWarnings("unused")
public class MenuFragment extends UFCBaseFragment {
    /**
     * Set in onAttach and cleared in onDetach; taps while detached are reported as not handled.
     */
    private MenuMasterFragment.FragmentCallback callback;
    private MenuAdapter adapter;

    /**
     * Re-applies the whole menu on every change notification, which both refreshes the list and
     * re-matches the selection.
     */
    private MenuManager.OnDynamicMenuChangedListener menuChangedListener =
            new MenuManager.OnDynamicMenuChangedListener() {
                @Override
                public void onDynamicMenuChanged(MenuManager menuManager, DynamicMenu dynamicMenu) {
                    applyMenu(menuManager);
                }
            };

    private final OnMenuItemSelectListener itemSelectListener = new OnMenuItemSelectListener() {
        @Override
        public boolean onMenuItemSelect(DynamicMenu item) {
            // Returns false when detached, otherwise whatever the host decides.
            return callback != null && callback.onMenuItemSelected(item);
        }
    };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        callback = getCallback(MenuMasterFragment.FragmentCallback.class);
    }

    @Override
    public void onDetach() {
        callback = null;
        super.onDetach();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adapter = new MenuAdapter(getContext());
        adapter.setSelectListener(itemSelectListener);
        if (savedInstanceState != null) {
            // The adapter already exists here, so the restored selection is stored in it before
            // any view is bound; the key must match the one written in onSaveInstanceState.
            setSelectedMenu((DynamicMenu) savedInstanceState.getSerializable("com.garlavo.smartphone.ufc.android.ui.fragment.impl.MenuFragment.intent.extra.MENU_SELECTION"));
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("com.garlavo.smartphone.ufc.android.ui.fragment.impl.MenuFragment.intent.extra.MENU_SELECTION", adapter.getSelectedMenu());
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindMenuList(view);
        final MenuManager manager = MenuManager.getInstance();
        // Paired with the removal in onDestroyView, so a destroyed view is no longer updated.
        manager.addOnDynamicMenuChangedListener(menuChangedListener);

        // Applied once right away, so the list is filled even if no change notification follows.
        applyMenu(manager);
    }

    private void bindMenuList(View view) {
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.menu_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
    }

    public void setSelectedMenu(DynamicMenu menu) {
        // Before onCreate there is no adapter, and the call is dropped.
        if (adapter != null) {
            adapter.setSelectedMenu(menu);
        }
    }

    public DynamicMenu getSelectedMenu() {
        return adapter == null ? null : adapter.getSelectedMenu();
    }

    @Override
    public void onDestroyView() {
        MenuManager.getInstance().removeOnDynamicMenuChangedListener(menuChangedListener);
        super.onDestroyView();
    }

    private void applyMenu(MenuManager manager) {
        final DynamicMenu menu = manager.getCurrentMenu();
        if (menu == null) {
            return;
        }
        // update selected
        if (adapter.getSelectedMenu() != null) {
            // findMenu looks up the previously selected item inside the new menu; if it is not
            // found, the old selection object stays in the adapter unchanged.
            DynamicMenu selectedMenu = DynamicMenu.Helper.findMenu(menu, adapter.getSelectedMenu());
            if (selectedMenu != null) {
                setSelectedMenu(selectedMenu);
            }
        } else {
            // With nothing selected yet, the default comes from menu.getNextSibling().
            setSelectedMenu(menu.getNextSibling());
        }

        // update list
        if (adapter != null) {
            // Only the children of the current menu are listed; the menu itself is not shown as an
            // item.
            final List<DynamicMenu> menus = menu.getChildren();
            adapter.setMenus(menus);
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_menu;
    }
}
