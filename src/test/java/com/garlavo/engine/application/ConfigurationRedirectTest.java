/*
 * Feeds parsed configurations into a ConfigurationRedirect and calls computeRedirect after each
 * one. A matching device rule moves to a new feed, and a rule that points back to a visited feed
 * ends the redirect, with the localization feed read from the final configuration. A second test
 * checks that broken or empty text fails to parse, that a null configuration neither completes nor
 * gives a localization feed, and that a redirect with no start feed is already completed.
 */
package com.garlavo.engine.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.garlavo.engine.application.collection.NLDataFactory;
import com.garlavo.engine.application.data.DynamicConfiguration;
import com.garlavo.engine.application.data.DynamicConfigurationParser;
import com.garlavo.engine.application.data.impl.DefaultDynamicConfigurationParser;
import com.garlavo.engine.application.manager.ConfigurationManager.ConfigurationRedirect;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The dynamic configuration redirects by device and by version, never twice to the same feed,
 * and a broken feed fails to parse.
 */
@RunWith(RobolectricTestRunner.class)
public class ConfigurationRedirectTest {

    /**
     * Uses the default data factory. Broken text surfaces as ConfigurationParseException.
     */
    private static DynamicConfiguration parse(String json) throws Exception {
        return new DefaultDynamicConfigurationParser(json, NLDataFactory.DEFAULT).parse();
    }

    @Test
    public void followsDeviceThenVersionRedirectsUntilDone() throws Exception {
        // a.json is the start feed and so counts as already visited.
        ConfigurationRedirect redirect = new ConfigurationRedirect("http://h/a.json");
        redirect.setDeviceId("dev1");
        redirect.setApplicationVersionName("2.0");
        // Device dev1 and version 2.0 both match a rule; the device rule is expected to win and
        // move to b.json.
        redirect.setConfiguration(parse("{\"deviceRedirects\": [{\"source\": \"dev1\", \"target\": \"http://h/b.json\"}],"
                + "\"versionRedirects\": [{\"source\": \"2.0\", \"target\": \"http://h/a.json\"}]}"));
        redirect.computeRedirect();
        // A new target leaves the redirect open, and the next step is to set that feed's
        // configuration.
        assertFalse(redirect.isCompleted());
        assertEquals("http://h/b.json", redirect.getConfigurationFeed());

        // The version redirect leads back to a visited feed, so the redirect ends here.
        redirect.setConfiguration(parse("{\"options\": {\"nl.feed.localization\": \"http://h/l.json\"},"
                + "\"versionRedirects\": [{\"source\": \"2.0\", \"target\": \"http://h/a.json\"}]}"));
        // This time only the version rule matches, and its target a.json is already visited, so
        // the redirect completes.
        redirect.computeRedirect();
        assertTrue(redirect.isCompleted());
        // The localization feed comes from the nl.feed.localization option of the last
        // configuration.
        assertEquals("http://h/l.json", redirect.getLocalizationFeed());
        // The configuration has no testing entries, so none are reported.
        assertFalse(redirect.hasTestings());
    }

    @Test
    public void failsOnBrokenOrMissingConfiguration() {
        assertThrows(DynamicConfigurationParser.ConfigurationParseException.class, () -> parse("{\"options\": "));
        assertThrows(DynamicConfigurationParser.ConfigurationParseException.class, () -> parse(""));
        ConfigurationRedirect redirect = new ConfigurationRedirect("http://h/a.json");
        // With no configuration, computeRedirect neither completes nor sets a localization feed.
        redirect.setConfiguration(null);
        redirect.computeRedirect();
        assertFalse(redirect.isCompleted());
        assertNull(redirect.getLocalizationFeed());
        // With no start feed there is nothing to follow, so the redirect is complete from the
        // start.
        assertTrue(new ConfigurationRedirect(null).isCompleted());
    }
}
