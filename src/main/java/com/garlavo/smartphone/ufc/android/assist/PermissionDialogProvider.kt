/*
 * Shows a permission rationale dialog through CoreDialogUtil and passes its button click on to the
 * permission manager's listener, if one was given.
 */
package com.garlavo.smartphone.ufc.android.assist

import android.app.Activity
import android.content.DialogInterface
import com.garlavo.smartphone.ufc.android.application.manager.PermissionManager
import com.garlavo.smartphone.ufc.android.util.CoreDialogUtil

class PermissionDialogProvider: PermissionManager.IDialogProvider {

    override fun showRationale(activity: Activity?, message: String?, listener: PermissionManager.IDialogProviderListener?) {
        CoreDialogUtil.showNextDialog(
            activity,
            message,
            DialogInterface.OnClickListener { _, _ -> listener?.onOkButtonClicked() })
    }
}
