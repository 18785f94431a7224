/*
 * Builds the account part of the menu as a plain list of rows inflated straight into the
 * fragment's root view: account settings, order history, a local time switch, and either login or
 * preferences plus logout. Tapping a row sends its integer id to menuSelectedListener, which maps
 * ids to the host's FragmentCallback; the switch row instead writes its value to shared
 * preferences and DateUtil. Each build clears the root first, so repeated calls to buildMenu never
 * stack duplicate rows.
 */
package com.garlavo.smartphone.ufc.android.ui.fragment.impl.menu;

import android.app.Activity;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.garlavo.app.core.application.manager.APIManager;
import com.garlavo.engine.application.manager.ConfigurationManager;
import com.garlavo.smartphone.ufc.android.R;
import com.garlavo.smartphone.ufc.android.ui.fragment.UFCBaseFragment;
import com.garlavo.smartphone.ufc.android.ui.fragment.callback.OnSignInRequestCallback;
import com.garlavo.smartphone.ufc.android.ui.fragment.callback.OnSignOutRequestCallback;
import com.garlavo.smartphone.ufc.android.util.DateUtil;
import com.garlavo.smartphone.ufc.android.util.SharedPreferenceUtil;
import com.garlavo.smartphone.ufc.android.util.ViewUtil;

/**
 * Builds its rows by hand into the root view rather than through an adapter. They are rebuilt on
 * view creation, on resume and on visibility change, so the rows follow the current value of
 * APIManager.getDefault().isLoggedIn().
 */
public class MenuSettingsFragment extends UFCBaseFragment {

    /**
     * Row ids passed from each row's click to menuSelectedListener and matched there by its
     * switch.
     */
    private static final int MENU_ACCOUNT_SETTINGS = 10;
    private static final int MENU_ORDER_HISTORY = 20;
    // login and logout share one item id; the click handler checks the sign-in state
    private static final int MENU_LOGIN = 30;
    private static final int MENU_LOGOUT = 30;
    private static final int MENU_PREFERENCES = 40;
    /**
     * The local time row is built with no select listener, so this id never reaches the switch and
     * has no case there.
     */
    private static final int MENU_LOCAL_TIME_EVENT = 60;

    /**
     * Receives the id of the tapped row; the holder calls it only when it was given a listener.
     */
    public interface OnMenuSelectedListener {

        public void onMenuSelected(int id);
    }

    /**
     * Combines sign-in and sign-out requests with the three settings actions; MenuMasterFragment
     * implements it, and its own callback extends it.
     */
    public interface FragmentCallback extends OnSignInRequestCallback, OnSignOutRequestCallback {

        public void onPreferencesClicked();

        public void onAccountSettingsClicked();

        public void onOrderHistoryClicked();

    }

    private FragmentCallback callback;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Looked up on attach and cleared on detach; row taps while detached are dropped by
        // menuSelectedListener.
        callback = getCallback(FragmentCallback.class);
    }

    @Override
    public void onDetach() {
        callback = null;
        super.onDetach();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        buildMenu();
    }

    @Override
    public void onResume() {
        super.onResume();
        buildMenu();
    }

    @SuppressWarnings("ConstantConditions")
    private void buildMenu() {
        // The root view itself must be a ViewGroup and must exist, so this runs only while the
        // fragment has a view.
        final ViewGroup container = (ViewGroup) getView();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Clearing first is what lets buildMenu run on every resume and visibility change without
        // duplicating rows.
        container.removeAllViews();

        // Row order is account settings (only when signed in), order history, local time, then
        // either login or preferences plus logout.
        if (APIManager.getDefault().isLoggedIn()) {
            // Account settings
            container.addView(createItem(inflater, container, MENU_ACCOUNT_SETTINGS,
                    ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.p.more.accountsettings")));
        }
        // Signed in yields five rows (account settings, order history, local time, preferences,
        // logout); signed out yields three (order history, local time, login).
        container.addView(createItem(inflater, container, MENU_ORDER_HISTORY,
                ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.p.more.orderhistory")));

        container.addView(createCheckboxItem(inflater, container, MENU_LOCAL_TIME_EVENT,
                ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.p.menu.localtime")));

        // LOG IN / LOG OUT
        if (!APIManager.getDefault().isLoggedIn()) {
            container.addView(createItem(inflater, container, MENU_LOGIN, ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.ui.login")));
        } else {
            container.addView(createItem(inflater, container, MENU_PREFERENCES,
                    ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.p.account.preferences_sub")));
            container.addView(createItem(inflater, container, MENU_LOGOUT, ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.ui.logout")));
        }
    }

    private View createItem(LayoutInflater inflater, ViewGroup container, int id, String title) {
        // Inflated without attaching to the container, so inflate returns the row itself and the
        // caller's addView places it.
        SettingsMenuItemHolder holder = new SettingsMenuItemHolder(
                inflater.inflate(R.layout.item_menu, container, false), menuSelectedListener);
        holder.bind(id, title);
        return holder.itemView;
    }

    private View createCheckboxItem(LayoutInflater inflater, ViewGroup container, int id, String title) {
        SettingsMenuItemHolder holder = new SettingsMenuItemHolder(
                inflater.inflate(R.layout.item_menu_checkbox, container, false), null);
        Switch view = (Switch) holder.itemView.findViewById(R.id.menu_item_switch);
        if (view != null) {
            // The stored value is applied before the listener is attached, so setting it does not
            // trigger a write back to preferences.
            view.setChecked(SharedPreferenceUtil.isLocalTimeEnabled(getContext()));
            view.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Persists the choice and updates DateUtil's flag in the same step.
                    SharedPreferenceUtil.setLocalTimeEnabled(getContext(), isChecked);
                    DateUtil.setUseLocalTime(isChecked);
                }
            });
        }
        holder.bind(id, title);
        return holder.itemView;
    }

    private final OnMenuSelectedListener menuSelectedListener = new OnMenuSelectedListener() {
        @Override
        public void onMenuSelected(int id) {
            if (callback == null) {
                return;
            }

            switch (id) {
                case MENU_ACCOUNT_SETTINGS:
                    callback.onAccountSettingsClicked();
                    break;
                case MENU_PREFERENCES:
                    callback.onPreferencesClicked();
                    break;
                // MENU_LOGOUT equals MENU_LOGIN, so this one case serves both rows, and a separate
                // MENU_LOGIN case would be a duplicate label that does not compile; a tap on the
                // login row (id 30) while signed out ends in onSignInRequired.
                case MENU_LOGOUT:
                    if (APIManager.getDefault().isLoggedIn()) {
                        callback.onLogoutClicked();
                    } else {
                        callback.onSignInRequired();
                    }
                    break;
                case MENU_ORDER_HISTORY:
                    callback.onOrderHistoryClicked();
                    break;
                // MENU_LOCAL_TIME_EVENT and any unknown id end up here and are ignored.
                default:
                    break;
            }
        }
    };

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_menu_settings;
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        // Rebuilds only when resumed; before that onResume will rebuild anyway.
        if (isResumed()) {
            buildMenu();
        }
    }

    /**
     * Extends RecyclerView.ViewHolder only to keep the row view and its child views together; in
     * this class it is never used with an adapter.
     */
    protected class SettingsMenuItemHolder extends RecyclerView.ViewHolder {

        private final TextView titleView;
        private final Switch switchView;
        private final OnMenuSelectedListener selectedListener;

        public SettingsMenuItemHolder(View itemView, OnMenuSelectedListener selectedListener) {
            super(itemView);
            this.selectedListener = selectedListener;
            titleView = (TextView) itemView.findViewById(R.id.menu_item_title);
            // Both views are looked up for every row, and bind writes the title to both.
            switchView = (Switch) itemView.findViewById(R.id.menu_item_switch);
        }

        public void bind(final int id, String title) {
            // A null title leaves the row's text unset and adds no click listener, so the row does
            // nothing when tapped.
            if (title == null) {
                return;
            }
            itemView.setSelected(false);
            ViewUtil.setText(titleView, title);
            // Switch is a TextView, so on the checkbox row the title can also appear as the
            // switch's own label.
            ViewUtil.setText(switchView, title);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selectedListener != null) {
                        selectedListener.onMenuSelected(id);
                    }
                }
            });
        }
    }
}
