package com.garlavo.smartphone.ufc.android.ui.activity.impl;

import com.garlavo.engine.application.manager.ConfigurationManager.NLConfigurations;
import com.garlavo.smartphone.ufc.android.application.PhoneApplication;
import com.garlavo.test.AppTestRunner;
import com.garlavo.test.ShadowSoLoader;
import com.squareup.leakcanary.internal.LeakCanaryInternals;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import standin.backend.BackendStandIn;

/** The phone app on the backend stand-in, started afresh for each test on a free port. */
@RunWith(AppTestRunner.class)
@Config(application = PhoneApplication.class,
        instrumentedPackages = "com.facebook.soloader", shadows = ShadowSoLoader.class)
public abstract class PhoneStandInTest {

    protected BackendStandIn backend;

    @Before
    public void setUp() throws Exception {
        backend = BackendStandIn.start(0);
        NLConfigurations.putCustomParam("dynamic_configuration_feed", backend.getBaseUrl() + "/config/app.json");
    }

    @After
    public void tearDown() {
        LeakCanaryInternals.installedRefWatcher = null;
        backend.stop();
    }
}
