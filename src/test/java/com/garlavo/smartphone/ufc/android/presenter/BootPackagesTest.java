package com.garlavo.smartphone.ufc.android.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.garlavo.app.core.application.manager.LaunchManager;
import com.garlavo.app.core.application.manager.LaunchManagerTest;
import com.garlavo.engine.application.manager.ConfigurationManager.NLConfigurations;
import com.garlavo.smartphone.ufc.android.bean.PurchaseItems;
import com.garlavo.smartphone.ufc.android.ui.widget.listener.IabLoadPackageListener;
import com.garlavo.test.AppTestRunner;
import com.garlavo.toolkit.assist.job.Job;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The boot's steps against the backend stand-in on a free port (looked up by name so that this
 * class compiles without it): the launch takes the configuration and menu, no greeting is shown
 * unless one is configured, and the package call that the launch screen waits on either gives
 * the packages or, with the stand-in gone, the empty answer that fails the launch.
 */
@RunWith(AppTestRunner.class)
@Config(application = LaunchManagerTest.CoreApp.class)
public class BootPackagesTest {

    private Object backend;
    private final List<Object> answers = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        backend = Class.forName("standin.backend.BackendStandIn").getMethod("start", int.class).invoke(null, 0);
        NLConfigurations.putCustomParam("dynamic_configuration_feed", backend.getClass().getMethod("getBaseUrl").invoke(backend) + "/config/app.json");
        LaunchManager launchManager = LaunchManager.getDefault();
        launchManager.addOnLaunchProgressChangedListener((job, progress) -> Job.Status.FINISHED);
        launchManager.addOnLaunchCompletedListener(answers::add);
        launchManager.launch(LaunchManager.MODE_SPLASH);
        assertEquals(LaunchManager.RESULT_SUCCESS, await(0));
    }

    @After
    public void tearDown() throws Exception {
        backend.getClass().getMethod("stop").invoke(backend);
    }

    private Object await(int count) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (answers.size() == count && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals("answered", count + 1, answers.size());
        return answers.get(count);
    }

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
        backend.getClass().getMethod("stop").invoke(backend);
        assertEquals("empty", loadPackages());
        backend = Class.forName("standin.backend.BackendStandIn").getMethod("start", int.class).invoke(null, 0);
    }
}
