/*
 * Application subclass that binds the app's managers under string keys after the base class has
 * bound its own, and installs multidex support as soon as the base context is attached. While
 * binding, it subscribes to dynamic-configuration changes. Each reported change rebuilds the video
 * media strategy from the "nl.player.strategy" parameters (minimum hardware-decoder SDK and
 * decoder) and stores it back on the configurator. Because setMediaStrategy is private and called
 * only from that listener, the strategy is reapplied only when a change is reported.
 */
package com.garlavo.smartphone.ufc.android.tv.application;

import android.content.Context;
import androidx.multidex.MultiDex;

import com.garlavo.engine.application.data.DynamicConfiguration;
import com.garlavo.engine.application.manager.ConfigurationManager;
import com.garlavo.media.control.MediaConfigurator;
import com.garlavo.media.control.MediaStrategy;
import com.garlavo.smartphone.ufc.android.core.application.UFCBaseApplication;
import com.garlavo.smartphone.ufc.android.core.application.manager.impl.MenuManager;
import com.garlavo.smartphone.ufc.android.tv.application.manager.impl.FontManager;
import com.garlavo.smartphone.ufc.android.tv.application.manager.impl.LaunchManager;

public class AppApplication extends UFCBaseApplication {

    @Override
    protected void onBindManagers() {
        // The base bindings run first. The keys bound below are the same strings that lookups such
        // as FontManager.getDefault use to find these instances.
        super.onBindManagers();

        //lib managers
        bindManager("lib.manager.menu", new MenuManager());
        bindManager("lib.manager.launch", new LaunchManager());

        //custom managers
        bindManager("app.manager.font", new FontManager());
        // Re-apply the player strategy whenever the dynamic configuration changes
        ConfigurationManager.getDefault().registerOnDynamicConfigurationChangedListener(
                new ConfigurationManager.OnDynamicConfigurationChangedListener() {

                    @Override
                    public void onDynamicConfigurationChanged(ConfigurationManager manager, DynamicConfiguration dynamic, boolean result) {
                        // The result flag is not checked, so the strategy is re-read and reapplied
                        // whether or not the configuration update succeeded.
                        setMediaStrategy();
                    }
                });
    }

    private void setMediaStrategy() {
        MediaConfigurator.DefaultMediaConfigurator configurator = MediaConfigurator.DefaultMediaConfigurator.newVideoInstance(getApplicationContext());
        MediaStrategy strategy = configurator.getMediaStrategy();
        // Both values are read from the same "nl.player.strategy" parameter group, using the keys
        // "sdk" and "decoder".
        strategy.parseMinHardwareDecoderSDK(ConfigurationManager.NLConfigurations.getParam("nl.player.strategy", "sdk"));
        strategy.parseDecoder(ConfigurationManager.NLConfigurations.getParam("nl.player.strategy", "decoder"));
        configurator.setMediaStrategy(strategy);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        try {
            // This must run in attachBaseContext, before classes from secondary dex files are
            // loaded. A RuntimeException here is swallowed so that startup continues.
            MultiDex.install(this);
        } catch (RuntimeException ignored) {
        }
    }
}
