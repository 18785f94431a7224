/*
 * Sends media library logging to the Android log and applies player settings from the dynamic
 * configuration. onCreate installs a logger in MediaLog, and onPostInit registers for dynamic
 * configuration changes. Each change then turns that logger on or off from the debugLog setting.
 * It also passes the decoder, minimum hardware-decoder SDK and bitrate cap values of the player
 * strategy to the strategy of a video media configurator. The logger reports disabled until the
 * first change arrives.
 */
package com.garlavo.smartphone.ufc.android.core.application.manager.impl;

import android.app.Application;
import android.util.Log;

import com.garlavo.engine.application.BaseManager;
import com.garlavo.engine.application.data.DynamicConfiguration;
import com.garlavo.engine.application.manager.ConfigurationManager;
import com.garlavo.media.control.MediaConfigurator;
import com.garlavo.media.control.MediaLog;
import com.garlavo.media.control.MediaStrategy;
import com.garlavo.smartphone.ufc.android.core.application.manager.UFCBaseManager;
import com.garlavo.toolkit.util.ParseUtil;

public class MediaManager extends UFCBaseManager {

    public static MediaManager getDefault() {
        return (MediaManager) BaseManager.NLManagers.getManager("lib.manager.media");
    }

    @Override
    protected void onCreate(final Application application) {
        super.onCreate(application);
        // The logger is installed before any configuration is known, so isEnabled reports false
        // until the listener first calls setEnabled.
        MediaLog.setLogger(mMediaLogger);
    }

    @Override
    protected void onPostInit(final Application application) {
        super.onPostInit(application);
        // Strategy values are applied only from this callback, and the firstTime flag is not
        // checked, so every configuration change re-reads and re-parses all of them.
        ConfigurationManager.getDefault().registerOnDynamicConfigurationChangedListener(mOnDynamicConfigurationChangedListener);
    }

    private final DefaultMediaLogger mMediaLogger = new DefaultMediaLogger();
    private final ConfigurationManager.OnDynamicConfigurationChangedListener mOnDynamicConfigurationChangedListener = new ConfigurationManager.OnDynamicConfigurationChangedListener() {
        @Override
        public void onDynamicConfigurationChanged(final ConfigurationManager configurationManager, final DynamicConfiguration configuration, final boolean firstTime) {
            // update the media log configuration
            mMediaLogger.setEnabled(ParseUtil.parseBoolean(ConfigurationManager.NLConfigurations.getParam("nl.app.settings", "debugLog")));

            // parse the strategy
            final MediaConfigurator.DefaultMediaConfigurator mediaConfigurator = MediaConfigurator.DefaultMediaConfigurator.newVideoInstance(getApplication());
            // A new configurator is created for video on each callback. Each parse call takes the
            // raw string stored under the nl.player.strategy category.
            final MediaStrategy mediaStrategy = mediaConfigurator.getMediaStrategy();
            mediaStrategy.parseDecoder(ConfigurationManager.NLConfigurations.getParam("nl.player.strategy", "decoder"));
            mediaStrategy.parseMinHardwareDecoderSDK(ConfigurationManager.NLConfigurations.getParam("nl.player.strategy", "sdk"));
            mediaStrategy.parseSoftwareBandwidthThreshold(ConfigurationManager.NLConfigurations.getParam("nl.player.strategy", "bitrateCap"));
        }
    };

    /**
     * Writes only the second message argument, under one fixed tag, at the matching Android log
     * level. The first argument is not used.
     */
    private static class DefaultMediaLogger implements MediaLog.MediaLogger {
        private static final String TAG = "NeuPlayer";
        private boolean mEnabled;

        @Override
        public boolean isEnabled() {
            return mEnabled;
        }

        @Override
        public void info(final String message1, final CharSequence message2) {
            Log.i(TAG, message2.toString());
        }

        @Override
        public void debug(final String message1, final CharSequence message2) {
            Log.d(TAG, message2.toString());
        }

        @Override
        public void error(final String message1, final CharSequence message2) {
            Log.e(TAG, message2.toString());
        }

        /**
         * Sets both the local flag returned by isEnabled and the global MediaLog switch, so
         * enabling must go through this method to keep the two in step.
         */
        void setEnabled(final boolean enabled) {
            mEnabled = enabled;
            MediaLog.setLoggingEnabled(enabled);
        }
    }
}
