/*
 * Loads a dynamic configuration into the configuration manager. It then reads plain params, option
 * URLs, option enablement and templated values, with placeholders filled from custom params and
 * call arguments. It also checks that localization prefers the higher-priority provider, uses
 * lower ones for missing or unparsable data, and returns the key itself when nothing matches. A
 * last test loads a configuration and counts video starts until the rating dialog appears.
 */
package com.garlavo.engine.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.garlavo.engine.application.data.DynamicConfiguration;
import com.garlavo.engine.application.data.impl.DefaultDynamicConfigurationParser;
import com.garlavo.engine.application.manager.ConfigurationManager;
import com.garlavo.engine.application.manager.ConfigurationManager.ConfigurationParams;
import com.garlavo.engine.application.manager.ConfigurationManager.LocalizationProvider;
import com.garlavo.engine.application.manager.ConfigurationManager.NLConfigurations;
import com.garlavo.engine.application.manager.LogManager;
import com.garlavo.engine.apprate.NLAppRate;

import android.app.Activity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.junit.runner.RunWith;
import com.garlavo.test.AppTestRunner;
import org.robolectric.annotation.Config;

/**
 * The configuration answers from the dynamic configuration over the built-in XML, and localizes
 * by provider priority; the app asks for a rating once enough videos started.
 */
@RunWith(AppTestRunner.class)
@Config(application = BaseApplication.class)
public class BaseApplicationTest {

    /**
     * Four options: nl.service.app has a URL and a "packages" template with ${deviceId} and
     * ${year}; nl.feed.off is explicitly disabled; debugLog and minimum_splash_time are plain
     * string params.
     */
    private static final String CONFIG = "{\"options\": {"
            + "\"nl.service.app\": {\"url\": \"http://127.0.0.1:18080/api\", \"params\": {\"packages\": \"/packages?device=${deviceId}&y=${year}\"}},"
            + "\"nl.feed.off\": {\"enabled\": false, \"url\": \"http://x\"},"
            + "\"debugLog\": \"false\", \"minimum_splash_time\": \"50\"}}";

    @Test
    public void dynamicOptionsOverrideAndFormatAndTellTheListeners() throws Exception {
        ConfigurationManager cm = ConfigurationManager.getDefault();
        // The parser gets the application's data factory, so the result matches what the manager
        // reads.
        DynamicConfiguration conf = new DefaultDynamicConfigurationParser(CONFIG, NLConfigurations.getDataFactory()).parse();
        // Before: LogManager holds false; the listener sets it from the "debugLog" param.
        cm.setConfiguration(conf, null);
        assertTrue(cm.isLoaded());
        // The string "false" ends up as a boolean false in LogManager.
        assertFalse(LogManager.getInstance().getDebugEnabled());
        // A plain string option comes back unchanged as the param.
        assertEquals("50", NLConfigurations.getParam("minimum_splash_time"));
        assertEquals("http://127.0.0.1:18080/api", NLConfigurations.getUrl("nl.service.app"));
        // deviceId is set as a custom param after loading; the formatted value still sees it, so
        // placeholders are resolved when the value is read.
        NLConfigurations.putCustomParam("deviceId", "dev1");
        // Trace: "/packages?device=${deviceId}&y=${year}" gets dev1 from the custom params and
        // 2020 from the passed ConfigurationParams, giving "/packages?device=dev1&y=2020".
        assertEquals("/packages?device=dev1&y=2020",
                NLConfigurations.getFormattedValue("nl.service.app", "packages", new ConfigurationParams().put("year", 2020)));
        // An option with no "enabled" entry counts as enabled; only the explicit false disables
        // nl.feed.off.
        assertTrue(cm.isOptionEnabled("nl.service.app"));
        assertFalse(cm.isOptionEnabled("nl.feed.off"));
        // An unknown param name under an existing option yields null.
        assertNull(NLConfigurations.getParam("nl.service.app", "missing"));
    }

    @Test
    public void localizesByPriorityAndFallsBackToTheKey() {
        ConfigurationManager cm = ConfigurationManager.getDefault();
        // Provider 1 holds the nested form nl → p → title, which must be found under the dotted
        // key "nl.p.title".
        cm.setLocalizationProvider(1, new LocalizationProvider.SimpleLocalizationProvider("{\"nl.ui.ok\": \"OK\", \"nl\": {\"p\": {\"title\": \"Base\"}}}"));
        cm.setLocalizationProvider(2, new LocalizationProvider.SimpleLocalizationProvider("{\"nl.p.title\": \"Feed\"}"));
        // Both providers have nl.p.title; priority 2 wins with "Feed".
        assertEquals("Feed", NLConfigurations.NLLocalization.getString("nl.p.title"));
        // nl.ui.ok exists only in provider 1, so the lookup falls through to it.
        assertEquals("OK", NLConfigurations.NLLocalization.get("nl.ui.ok"));
        // A key that no provider knows comes back as the key itself.
        assertEquals("nl.ui.unknown", NLConfigurations.NLLocalization.getString("nl.ui.unknown"));
        // Provider 2 now holds unparsable text and supplies nothing, so the title falls back to
        // provider 1's "Base".
        cm.setLocalizationProvider(2, new LocalizationProvider.SimpleLocalizationProvider("not json"));
        assertEquals("Base", NLConfigurations.NLLocalization.getString("nl.p.title"));
    }

    @Test
    public void asksForARatingOnceEnoughVideosStarted() throws Exception {
        // A configuration from the server (re)starts app rating, with 5 video starts as the rule.
        ConfigurationManager.getDefault().setConfiguration(
                new DefaultDynamicConfigurationParser("{\"options\": {}}", NLConfigurations.getDataFactory()).parse(), null);
        // The activity is needed as the host of the rating dialog.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Starts are added up: 4 stays below the rule and shows no dialog, and one more makes 5,
        // which shows it.
        NLAppRate.updateVideoStarts(4);
        NLAppRate.onStart(activity);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        NLAppRate.updateVideoStarts(1);
        NLAppRate.onStart(activity);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }
}
