/*
 * Forwards any dialog button click, whatever its which value, to the listener's OK callback; a
 * null listener does nothing.
 */
package com.garlavo.smartphone.ufc.android.assist

import android.content.DialogInterface
import com.garlavo.smartphone.ufc.android.application.manager.PermissionManager

private class PermissionGuideClickListener(
    private val listener: PermissionManager.IDialogProviderListener?
) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        listener?.onOkButtonClicked()
    }
}
