/*
 * Localization settings held as a manager found by key: getDefault fetches the registered
 * instance, onCreate opens a private preferences file, and onConfigurationChanged checks whether
 * the locale differs between the incoming configuration and the current resources.
 */
package com.garlavo.engine.application.manager;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;

import com.garlavo.engine.application.BaseManager;

/**
 *
 * 本地化相关的配置管理。
 *
 */
public class LocalizationManager extends BaseManager {

    private SharedPreferences mSharedPreferences;

    /**
     * 获取LocalizationManager实例对象。
     *
     * @return LocalizationManager实例对象。
     */
    public static LocalizationManager getDefault() {
        // A manager of another type under this key makes the cast throw ClassCastException.
        return (LocalizationManager) NLManagers.getManager("lib.manager.localization");
    }

    @Override
    protected void onCreate(Application application) {
        super.onCreate(application);

        // The field stays null until onCreate runs; MODE_PRIVATE limits the file to this app.
        mSharedPreferences = application.getSharedPreferences("lib.file.shared_preferences.localization", Context.MODE_PRIVATE);
    }

    @Override
    protected void onConfigurationChanged(Application application, Configuration newConfig) {
        super.onConfigurationChanged(application, newConfig);

        // Configuration.diff returns a bitmask of differing fields, and masking with CONFIG_LOCALE
        // isolates a locale change.
        if ((newConfig.diff(application.getResources().getConfiguration()) & ActivityInfo.CONFIG_LOCALE) != 0) {
            // locale changed
        }
    }

}
