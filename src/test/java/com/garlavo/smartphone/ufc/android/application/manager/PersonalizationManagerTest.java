package com.garlavo.smartphone.ufc.android.application.manager;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.garlavo.app.core.application.manager.LaunchManagerTest;
import com.garlavo.test.LaunchedStandInTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The watch-later and favourite actions of the program menu against the backend stand-in: once
 * the service takes the change, the program shows as queued or favoured, and removing it undoes
 * that.
 */
@Config(application = PersonalizationManagerTest.App.class)
public class PersonalizationManagerTest extends LaunchedStandInTest {

    public static class App extends LaunchManagerTest.CoreApp {
        @Override
        protected void registerManagers() {
            super.registerManagers();
            registerManager("lib.manager.fightpass_personalization", new PersonalizationManager());
        }
    }

    @Test
    public void queueAndFavouritesFollowTheService() throws Exception {
        signIn();
        PersonalizationManager manager = PersonalizationManager.getInstance();
        Context context = RuntimeEnvironment.getApplication();
        assertFalse(manager.isInQueue("2005"));

        manager.addToQueue("2005", context);
        waitFor(() -> manager.isInQueue("2005"));
        manager.addToFavorites("2006", context);
        waitFor(() -> manager.isFavorite("2006"));

        manager.removeFromQueue("2005", context);
        waitFor(() -> !manager.isInQueue("2005"));
        assertTrue(manager.isFavorite("2006"));
    }
}
