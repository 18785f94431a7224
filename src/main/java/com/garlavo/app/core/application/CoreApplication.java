/*
 * Sets up localization, tracking and the app's managers at startup, and reports the user's choices
 * on the app-rating prompt as tracking events. onCreate installs a message generator that resolves
 * response message keys through the localization configuration, then initializes the tracking
 * plugin. The app's own managers are registered after the base class's managers. Each successful
 * dynamic configuration change installs a rating-status listener, and the configuration-applied
 * hook runs after every change.
 */
package com.garlavo.app.core.application;

import android.text.TextUtils;

import com.garlavo.android.nltracking_plugin.api.NLTrackingHelper;
import com.garlavo.android.tracking.core.NLTracking;
import com.garlavo.android.tracking.core.param.event.NLTrackingEventParams;
import com.garlavo.app.core.application.manager.APIManager;
import com.garlavo.app.core.application.manager.DeviceManager;
import com.garlavo.app.core.application.manager.LaunchManager;
import com.garlavo.app.core.application.manager.LocalizationManager;
import com.garlavo.app.core.application.manager.MediaManager;
import com.garlavo.app.core.application.manager.MenuManager;
import com.garlavo.engine.application.BaseApplication;
import com.garlavo.engine.application.data.DynamicConfiguration;
import com.garlavo.engine.application.manager.ConfigurationManager;
import com.garlavo.engine.apprate.NLAppRate;
import com.garlavo.services.NLSResponse;

public class CoreApplication extends BaseApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        // Set after super.onCreate and before the tracking plugin is initialized.
        NLSResponse.setMsgGenerator(new NLSResponse.NLSMsgGenerator() {
            @Override
            public String generateMessage(String key) {
                return ConfigurationManager.NLConfigurations.NLLocalization.getString(key);
            }
        });
        NLTrackingHelper.init();
    }

    @Override
    protected void registerManagers() {
        super.registerManagers();

        // Runs after the base registration; a subclass can override initialize to change or extend
        // this set of managers.
        initialize();
    }

    protected void initialize() {
        registerManager("lib.manager.device", new DeviceManager());
        registerManager("lib.manager.launch", new LaunchManager());
        registerManager("lib.manager.api", new APIManager());
        registerManager("lib.manager.media", new MediaManager());
        registerManager("lib.manager.locale", new LocalizationManager());
        registerManager("lib.manager.menu", new MenuManager());
    }


    @Override
    protected void onDynamicConfigurationChanged(ConfigurationManager configurationManager, DynamicConfiguration dynamicConfiguration, boolean isSuccess) {
        super.onDynamicConfigurationChanged(configurationManager, dynamicConfiguration, isSuccess);
        // On a failed update no listener is installed, but the hook below still runs.
        if (isSuccess) {
            NLAppRate.getInstance().setStatusListener(new NLAppRate.OnAppRatingStatusChangedListener() {
                @Override
                public void onStatusChanged(int status) {
                    String selection = toSelection(status);
                    // Statuses other than 1, 2 and 3 map to null and send no event; for example,
                    // status 2 tracks RATING_PROMPT_SELECTION with REMINDER.
                    if (!TextUtils.isEmpty(selection)) {
                        NLTrackingEventParams params = new NLTrackingEventParams("RATING_PROMPT_SELECTION", selection);
                        NLTracking.getInstance().track(params);
                    }
                }

                private String toSelection(int status) {
                    switch (status) {
                        case 1:
                            return "RATENOW";
                        case 2:
                            return "REMINDER";
                        case 3:
                            return "CANCEL";
                    }
                    return null;
                }
            });
        }
        // Runs on success and failure alike, after any listener has been set.
        onConfigurationApplied(configurationManager, isSuccess);
    }

    @Deprecated
    protected void onConfigurationApplied(ConfigurationManager configurationManager, boolean isSuccess) {
    }
}
