package com.garlavo.engine.application;

import android.app.Application;
import android.content.res.Configuration;

import com.garlavo.common.volley.NLVolley;
import com.garlavo.engine.application.data.DynamicConfiguration;
import com.garlavo.engine.application.manager.ApplicationManager;
import com.garlavo.engine.application.manager.ConfigurationManager;
import com.garlavo.engine.application.manager.ContentManager;
import com.garlavo.engine.application.manager.DateManager;
import com.garlavo.engine.application.manager.LogManager;
import com.garlavo.engine.apprate.NLAppRate;
import com.garlavo.toolkit.util.DeviceUtil;
import com.garlavo.toolkit.util.ParseUtil;

public class BaseApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // initialize() runs after super.onCreate(), so all managers are set up before any
        // component of the app is created.
        initialize();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        BaseManager.NLManagers.onConfigurationChanged(this, newConfig);
    }

    /**
     * Order matters: managers are registered before NLManagers.initialize sees them, and
     * initNetwork follows because it reads a configuration value through ConfigurationManager.
     */
    private void initialize() {
        registerManagers();
        BaseManager.NLManagers.initialize(this);
        initNetwork();
        BaseManager.NLManagers.postInitialize(this);
        ConfigurationManager.getDefault().addOnDynamicConfigurationChangedListener(new ConfigurationManager.OnDynamicConfigurationChangedListener() {

            @Override
            public void onDynamicConfigurationChanged(ConfigurationManager mgr, DynamicConfiguration config, boolean changed) {
                BaseApplication.this.onDynamicConfigurationChanged(mgr, config, changed);
            }
        });
    }

    protected void initNetwork() {
        // The second argument is the fallback, so a missing or unparseable "trustAllCertificates"
        // entry passes false.
        NLVolley.initialize(this, DeviceUtil.getDeviceInfo(this),
                ParseUtil.parseBoolean(ConfigurationManager.NLConfigurations.getString("trustAllCertificates"), false));
    }

    protected void onDynamicConfigurationChanged(ConfigurationManager mgr, DynamicConfiguration config, boolean changed) {
        // App-rate setup is repeated only when the dynamic configuration actually changed, not on
        // every notification.
        if (changed) {
            NLAppRate.init(this);
        }
    }

    /**
     * An override that skips super registers none of these five default managers.
     */
    protected void registerManagers() {
        registerManager("lib.manager.application", new ApplicationManager());
        registerManager("lib.manager.configuration", new ConfigurationManager());
        registerManager("lib.manager.content", new ContentManager());
        registerManager("lib.manager.date", new DateManager());
        registerManager("lib.manager.log", new LogManager());
    }

    protected final void registerManager(String key, BaseManager manager) {
        BaseManager.NLManagers.register(key, manager);
    }

}
