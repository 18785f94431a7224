package com.garlavo.test;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric, with the Apache HTTP client taken from its own jars (httpclient 4.5 on the class
 * path) instead of the thinner legacy copies inside android-all, which lack members the client
 * uses (e.g. AllowAllHostnameVerifier.INSTANCE). Needed by tests (and runs) that reach
 * HttpDataService.
 */
public class AppTestRunner extends RobolectricTestRunner {

    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("org.apache.http")
                // Sandboxes are shared by equal configurations, and the package list is not part
                // of the comparison: a class entry keeps this sandbox apart from the plain one.
                .doNotAcquireClass("org.apache.http.conn.ssl.AllowAllHostnameVerifier")
                .build();
    }
}
