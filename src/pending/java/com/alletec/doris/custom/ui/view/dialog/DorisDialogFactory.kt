/*
 * Picks dialog implementations depending on whether media3's Util.isTv reports a TV device. The
 * Chromecast route dialog exists only off TV and is null on TV. The information dialog is real
 * only on TV, and elsewhere the shared EMPTY placeholder is returned. The settings dialog always
 * exists, as either the TV or the mobile variant.
 */
package com.alletec.doris.custom.ui.view.dialog

import android.content.Context
import androidx.media3.common.util.Util
import com.alletec.doris.custom.ui.view.components.DorisPlayerView
import com.alletec.doris.custom.ui.view.dialog.chromecast.DorisChromecastRouteDialog
import com.alletec.doris.custom.ui.view.dialog.information.DorisInformationDialog
import com.alletec.doris.custom.ui.view.dialog.information.DorisTvInformationDialog
import com.alletec.doris.custom.ui.view.dialog.settings.DorisSettingsDialog
import com.alletec.doris.custom.ui.view.dialog.settings.mobile.DorisMobileSettingsDialog
import com.alletec.doris.custom.ui.view.dialog.settings.tv.DorisTvSettingsDialog
import com.alletec.doris.custom.ui.view.viewmodels.DorisViewModel
import com.alletec.doris.service.LocalizationService

object DorisDialogFactory {

    @JvmStatic
    fun createChromecastDialog(context: Context): DorisChromecastRouteDialog? {
        // Callers must handle the null result on TV.
        return if (!Util.isTv(context)) DorisChromecastRouteDialog()
        else null
    }

    /**
     * Off TV this returns DorisInformationDialog.EMPTY instead of null, so callers need no null
     * check.
     */
    @JvmStatic
    fun createInformationDialog(context: Context, parentView: DorisPlayerView, viewModel: DorisViewModel): DorisInformationDialog
        = if (Util.isTv(context)) DorisTvInformationDialog.create(parentView, viewModel)
        else DorisInformationDialog.EMPTY

    /**
     * The device check uses parentView.context. The TV variant receives the whole parent view,
     * while the mobile variant receives only its context.
     */
    @JvmStatic
    fun createSettingsDialog(
        parentView: DorisPlayerView,
        viewModel: DorisViewModel,
        localizationService: LocalizationService
    ): DorisSettingsDialog =
        if (Util.isTv(parentView.context)) {
            DorisTvSettingsDialog.create(parentView, viewModel, localizationService)
        } else {
            DorisMobileSettingsDialog.create(parentView.context, viewModel, localizationService)
        }

}
