/*
 * Shortcuts for showing the account sign-in and sign-out dialogs, and for showing localized
 * messages as toasts or a message dialog. Each message helper looks up its key through
 * ConfigurationManager's localization before showing it.
 */
package com.garlavo.smartphone.ufc.android.util

import android.content.Context
import androidx.fragment.app.FragmentManager
import android.widget.Toast

import com.garlavo.engine.application.manager.ConfigurationManager
import com.garlavo.smartphone.ufc.android.ui.fragment.impl.account.AccountAutoSignInDialogFragment
import com.garlavo.smartphone.ufc.android.ui.fragment.impl.account.AccountSignOutDialogFragment

object CorePageUtil {

    fun showSignInDialog(manager: FragmentManager, showToast: Boolean) {
        // The fixed tags "SignIn" and "SignOut" identify the dialogs in the fragment manager.
        AccountAutoSignInDialogFragment.newInstance(showToast).show(manager, "SignIn")
    }

    fun showSignOutDialog(manager: FragmentManager) {
        AccountSignOutDialogFragment.newInstance().show(manager, "SignOut")
    }

    /**
     * JvmStatic lets Java callers skip INSTANCE. showShortToast and the dialog helpers lack it.
     */
    @JvmStatic
    fun showLongToast(context: Context, localizationKey: String) {
        Toast.makeText(context, ConfigurationManager.NLConfigurations.NLLocalization.getString(localizationKey), Toast.LENGTH_LONG).show()
    }

    /**
     * A message dialog with the localized text of the key.
     */
    @JvmStatic
    fun showMessage(context: Context, localizationKey: String) {
        DialogUtil.showMessage(context, ConfigurationManager.NLConfigurations.NLLocalization.getString(localizationKey))
    }

    fun showShortToast(context: Context, localizationKey: String) {
        Toast.makeText(context, ConfigurationManager.NLConfigurations.NLLocalization.getString(localizationKey), Toast.LENGTH_SHORT).show()
    }
}
