/*
 * Controls which log lines pass through the SLF4J backend and offers static logging shortcuts.
 * Before init it installs a log control that lets every level through while debugEnabled is set,
 * and otherwise only levels above 4. During init it ties that flag to the "debugLog" dynamic
 * config param.
 */
package com.garlavo.engine.application.manager;

import android.app.Application;

import com.garlavo.engine.application.BaseManager;
import com.garlavo.engine.application.data.DynamicConfiguration;
import com.garlavo.toolkit.util.ParseUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.impl.NLslfLog;
import org.slf4j.impl.NLslfLogControl;

public class LogManager extends BaseManager {

    public static LogManager getInstance() {
        return (LogManager) BaseManager.NLManagers.getManager("lib.manager.log");
    }

    /**
     * Starts false, so only levels above 4 pass until the config listener first runs.
     */
    private boolean debugEnabled;

    @Override
    protected void onPreInit(Application app) {
        super.onPreInit(app);

        // The control reads the field on every check, so later changes to debugEnabled take effect
        // at once without installing the control again.
        NLslfLog.setLogControl(new NLslfLogControl() {
            @Override
            public boolean isLoggable(String tag, int level) {
                return debugEnabled || level > 4;
            }
        });
    }

    @Override
    protected void onInit(Application app) {
        super.onInit(app);

        final ConfigurationManager configMgr = ConfigurationManager.getInstance();
        configMgr.addOnDynamicConfigurationChangedListener(new ConfigurationManager.OnDynamicConfigurationChangedListener() {

            @Override
            public void onDynamicConfigurationChanged(ConfigurationManager cf, DynamicConfiguration conf, boolean fromServer) {
                String value = cf.getParam("debugLog");
                // Read again on every config change, with true passed as the default argument to
                // ParseUtil.parseBoolean.
                debugEnabled = ParseUtil.parseBoolean(value, true);
            }
        });
    }

    public boolean getDebugEnabled() {
        return debugEnabled;
    }

    public static final class NLLog {
        private NLLog() {
        }

        public static Logger getLogger(String tag) {
            return LoggerFactory.getLogger(tag);
        }

        public static void logError(String tag, String msg) {
            getLogger(tag).error(msg);
        }

        /** Logs a warning. */
        public static void logWarning(String tag, String msg) {
            getLogger(tag).warn(msg);
        }
    }
}
