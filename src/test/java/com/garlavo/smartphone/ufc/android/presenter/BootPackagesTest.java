package com.garlavo.smartphone.ufc.android.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.garlavo.engine.application.manager.ConfigurationManager.NLConfigurations;
import com.garlavo.smartphone.ufc.android.bean.PurchaseItems;
import com.garlavo.smartphone.ufc.android.ui.widget.listener.IabLoadPackageListener;
import com.garlavo.test.LaunchedStandInTest;

import org.junit.Test;

import standin.backend.BackendStandIn;

/**
 * The boot's steps against the backend stand-in: the launch takes the configuration and menu, no
 * greeting is shown unless one is configured, and the package call that the launch screen waits
 * on either gives the packages or, with the stand-in gone, the empty answer that fails the launch.
 */
public class BootPackagesTest extends LaunchedStandInTest {

    private Object loadPackages() throws InterruptedException {
        int count = answers.size();
        new PackagePresenter().loadPackages(new IabLoadPackageListener() {
            @Override
            public void showPackages(PurchaseItems items) {
                answers.add(items);
            }

            @Override
            public void showEmptyPackages() {
                answers.add("empty");
            }
        });
        return await(count);
    }

    @Test
    public void bootGivesThePackagesAndNoGreeting() throws Exception {
        assertNull(NLConfigurations.getParam("nl.app.greeting", "title"));
        assertEquals(2, ((PurchaseItems) loadPackages()).getProgramPurchaseModels().size());
    }

    @Test
    public void withTheStandInDownThePackageCallIsEmpty() throws Exception {
        backend.stop();
        assertEquals("empty", loadPackages());
        backend = BackendStandIn.start(0);
    }
}
