/*
 * Hosts the menu header and two child fragments from its layout, a MenuFragment and a
 * MenuSettingsFragment, showing one and hiding the other. Tapping the user info container toggles
 * between them, while the user icon starts sign-in for signed-out users. Header text is refreshed
 * from APIManager on resume, on visibility change and on resetMenu. Settings actions from the
 * child arrive through MenuSettingsFragment.FragmentCallback and are passed on to the host's
 * FragmentCallback, which is looked up on attach and cleared on detach.
 */
package com.garlavo.smartphone.ufc.android.ui.fragment.impl.menu;

import android.app.Activity;
import android.os.Bundle;
import androidx.fragment.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garlavo.app.core.application.manager.APIManager;
import com.garlavo.engine.application.data.DynamicMenu;
import com.garlavo.engine.application.manager.ConfigurationManager;
import com.garlavo.services.response.NLSDeviceLinkResponse;
import com.garlavo.smartphone.ufc.android.R;
import com.garlavo.smartphone.ufc.android.ui.fragment.UFCBaseFragment;
import com.garlavo.smartphone.ufc.android.ui.widget.BezelImageView;
import com.garlavo.smartphone.ufc.android.util.ViewUtil;

public class MenuMasterFragment extends UFCBaseFragment implements MenuSettingsFragment.FragmentCallback {

    /**
     * Host-side contract: adds menu item selection to the settings actions, and MenuFragment looks
     * up this same type as its own callback.
     */
    public interface FragmentCallback extends MenuSettingsFragment.FragmentCallback {

        /**
         * The returned value is what MenuFragment reports back as the result of its item select
         * listener.
         */
        boolean onMenuItemSelected(DynamicMenu menu);
    }

    private FragmentCallback callback;
    private MenuSettingsFragment settingsFragment;
    private MenuFragment menuFragment;

    /**
     * Taken from APIManager.getDefault() in onViewCreated; updateUserInfo reads the link response
     * from it, which works because onResume comes after the view is created.
     */
    private APIManager apiManager;
    private ImageView triangleIcon;
    private TextView userNameView;
    private TextView userInfoView;
    private BezelImageView userIcon;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        callback = getCallback(FragmentCallback.class);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        callback = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        apiManager = APIManager.getDefault();
        bindViews();
        // Each new view starts on the menu list, with settings hidden.
        showMenu();
    }

    private void bindViews() {
        // Both children are declared in fragment_menu_master and found by id; either may be null,
        // which showMenu and showSettings allow for.
        menuFragment = (MenuFragment) getChildFragmentManager().findFragmentById(R.id.menu_fragment);
        settingsFragment = (MenuSettingsFragment) getChildFragmentManager().findFragmentById(R.id.menu_fragment_settings);

        userIcon = (BezelImageView) findView(R.id.menu_master_user_icon);
        userNameView = (TextView) findView(R.id.menu_master_user_info);
        userInfoView = (TextView) findView(R.id.menu_master_user_info_sub);
        triangleIcon = (ImageView) findView(R.id.menu_master_btn_triangle);

        ViewUtil.setOnClick(userIcon, iconClickListener);
        ViewUtil.setOnClickById(getView(), R.id.menu_master_user_info_container, containerClickListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        updateUserInfo();
    }

    public void resetMenu() {
        if (isDestroyed()) {
            return;
        }

        // Switches back to the menu list only when settings are showing; the header is refreshed
        // either way.
        if (isSettingsVisible()) {
            showMenu();
        }

        updateUserInfo();
    }

    /**
     * Called from onResume, onVisibilityChanged and resetMenu. When APIManager.getDefault().isLoggedIn() is true but
     * no link response is available, the name views keep their previous text.
     */
    public void updateUserInfo() {
        if (isDestroyed()) {
            return;
        }
        // The placeholder icon is set in every state; no user image is loaded here.
        userIcon.setImageResource(R.drawable.icon_menu_user_nobody);
        if (APIManager.getDefault().isLoggedIn()) {
            NLSDeviceLinkResponse info = apiManager.getDeviceLinkResponse();
            if (info != null) {
                userNameView.setText(info.getFirstName());
                // For example, a VIP user with username fighter shows "fighter*", and a non-VIP
                // user shows the username alone.
                userInfoView.setText(info.getUsername() + (info.isVIP() ? "*" : ""));
            }
        } else {
            userIcon.setImageResource(R.drawable.icon_menu_user_nobody);
            // Signed out, both lines show localized texts looked up by key from the configuration.
            userNameView.setText(ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.p.account.fightpasstitle"));
            userInfoView.setText(ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.p.account.lingaccount"));
        }
    }
    public void setSelectedMenu(DynamicMenu menu) {
        if (menuFragment != null) {
            menuFragment.setSelectedMenu(menu);
        }
    }

    /**
     * A tap on the icon starts login only while APIManager.getDefault().isLoggedIn() is false; otherwise it is
     * ignored.
     */
    private final View.OnClickListener iconClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!APIManager.getDefault().isLoggedIn()) {
                onSignInRequired();
            }
        }
    };

    /**
     * Toggles between the menu list and the settings list; the triangle icon is updated by
     * showMenu and showSettings.
     */
    private final View.OnClickListener containerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (isSettingsVisible()) {
                showMenu();
            } else {
                showSettings();
            }

        }
    };

    private void showMenu() {
        // The down arrow marks the menu list state; showSettings sets the up arrow.
        triangleIcon.setImageResource(R.drawable.icon_menu_navigation_down);
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        if (menuFragment != null) {
            transaction.show(menuFragment);
        }
        if (settingsFragment != null) {
            transaction.hide(settingsFragment);
        }
        // Committed right away, while showSettings swaps the children only after a delay.
        transaction.commit();
    }

    private void showSettings() {
        triangleIcon.setImageResource(R.drawable.icon_menu_navigation_up);
        // The icon changes at once, but the swap is posted 55 ms later, so isSettingsVisible stays
        // false until that transaction has run, and a second tap in that window calls showSettings
        // again.
        postDelayed(55, new Runnable() {
            @Override
            public void run() {
                FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                if (settingsFragment != null) {
                    transaction.show(settingsFragment);
                }
                if (menuFragment != null) {
                    transaction.hide(menuFragment);
                }
                transaction.commit();
            }
        });
    }
   private final View.OnClickListener triangleClickListener = new View.OnClickListener() {
       @Override
       public void onClick(View v) {

           if(isSettingsVisible()){
               showMenu();
           }else {
               showSettings();
           }
       }
   };
    private boolean isSettingsVisible() {
        // Reads the child's actual visibility, so the result reflects the last transaction that
        // has run.
        return settingsFragment != null && settingsFragment.isVisible();
    }

    public DynamicMenu getSelectedMenu() {
        return menuFragment == null ? null : menuFragment.getSelectedMenu();
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        // Re-reads the sign-in state each time visibility changes.
        updateUserInfo();
    }

    @Override
    public void onAccountSettingsClicked() {
        // This and the other forwarding methods below do nothing while detached.
        if (callback != null) {
            callback.onAccountSettingsClicked();
        }
    }

    @Override
    public void onOrderHistoryClicked() {
        if (callback != null) {
            callback.onOrderHistoryClicked();
        }
    }

    @Override
    public void onLogoutClicked() {
        if (callback != null) {
            callback.onLogoutClicked();
        }
    }

    @Override
    public void onSignInRequired() {
        if (callback != null) {
            callback.onSignInRequired();
        }
    }

    @Override
    public void onPreferencesClicked() {
        if (callback != null) {
            callback.onPreferencesClicked();
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_menu_master;
    }
}
