/*
 * Supplies the sign-in prompt for personalization: a message dialog whose text is the localized
 * string under the key nl.p.signin.to.access.
 */
package com.garlavo.smartphone.ufc.android.assist;

import android.content.Context;

import com.garlavo.engine.application.manager.ConfigurationManager;
import com.garlavo.smartphone.ufc.android.application.manager.PersonalizationManager;
import com.garlavo.smartphone.ufc.android.util.DialogUtil;

public class PersonalDialogProvider implements PersonalizationManager.IPersonalDialogProvider {
    @Override
    public void showSignInDialog(Context context) {
        DialogUtil.showMessage(context, ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.p.signin.to.access"));
    }
}
