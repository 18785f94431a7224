/*
 * Sets up the TV app process. After the base setup, it tags crash reports with a TV device label,
 * starts Fresco image loading and turns low-bandwidth mode off. It also registers the TV set of
 * managers under string keys, two of which PersonalManager and SettingManager read back in their
 * getInstance methods.
 */
package com.garlavo.smartphone.ufc.android.tv.application

import com.garlavo.android.nlwidgetkit.helper.LowBandwidthHelper
import com.garlavo.android.nlwidgetkit.imageview.FrescoHelper
import com.garlavo.smartphone.ufc.android.application.UFCBaseApplication
import com.garlavo.smartphone.ufc.android.application.manager.PermissionManager
import com.garlavo.smartphone.ufc.android.application.manager.UFCIapManager
import com.garlavo.smartphone.ufc.android.assist.PermissionDialogProvider
import com.garlavo.smartphone.ufc.android.iap.LoadingViewFactory
import com.garlavo.smartphone.ufc.android.tv.application.manager.PersonalManager
import com.garlavo.smartphone.ufc.android.tv.application.manager.SettingManager
import com.garlavo.smartphone.ufc.android.tv.util.TVCommonUtil
import com.garlavo.smartphone.ufc.android.util.CrashlyticsUtil
import com.garlavo.toolkit.util.ParseUtil

/**
 * TV App 创建, 公共使用的资源
 */
class TVApplication : UFCBaseApplication() {
    override fun onCreate() {
        super.onCreate()
        CrashlyticsUtil.setDeviceInfo(this, "androidTVProd")
        FrescoHelper.initialize(this, ParseUtil.parseBoolean("logFresco"))
        LowBandwidthHelper.getInstance().setEnabled(false)
    }

    override fun registerManagers() {
        // Base managers are registered first, then the TV-specific ones.
        super.registerManagers()
        registerManager(
            "lib.manager.iap",
            UFCIapManager(TVCommonUtil.isAmazon())
        )
        registerManager(
            "lib.manager.permission",
            PermissionManager(TVCommonUtil.isAmazon(), PermissionDialogProvider())
        )
        registerManager("app.manager.setting", SettingManager())
        registerManager("lib.manager.tv.manager_personal", PersonalManager())
        // Comes last so that the loading view factory is attached after the IAP manager has been
        // registered above.
        registerLoadingViewFactory()
    }

    private fun registerLoadingViewFactory() {
        UFCIapManager.getInstance().setLoadingViewFactory(LoadingViewFactory())
    }
}
