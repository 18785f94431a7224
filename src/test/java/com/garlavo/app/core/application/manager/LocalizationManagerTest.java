/*
 * Checks that choosing a language through the configuration manager changes the application's
 * resource locale and tells the locale listeners, and that a text view bound to a localization key
 * takes new text. In the second test, the text is changed by replacing the priority-2 localization
 * provider and then notifying the text manager.
 */
package com.garlavo.app.core.application.manager;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.garlavo.app.core.ui.widget.NLTextView;
import com.garlavo.engine.application.manager.ConfigurationManager;
import com.garlavo.engine.application.manager.ConfigurationManager.LocalizationProvider;
import com.garlavo.test.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * A language chosen by the user becomes the resource locale and is told to the locale listeners;
 * new texts reach the text views on screen.
 */
@RunWith(AppTestRunner.class)
@Config(application = LaunchManagerTest.CoreApp.class)
public class LocalizationManagerTest {

    @Test
    public void aChosenLanguageBecomesTheLocaleAndIsTold() {
        List<LocalizationManager> told = new ArrayList<>();
        // The listener is a method reference that appends the manager it is given, so the list's
        // size counts the notifications.
        LocalizationManager.getDefault().addOnLocaleChangedListener(told::add);

        ConfigurationManager.getDefault().setLanguage("fr");

        // Exactly one notification is expected for the single language change.
        assertEquals(1, told.size());
        assertEquals("fr", RuntimeEnvironment.getApplication().getResources().getConfiguration().locale.getLanguage());
    }

    @Test
    public void textViewsShowTheNewTexts() {
        ConfigurationManager configurationManager = ConfigurationManager.getDefault();
        // Priority 2 is used for both providers in this test, so the second provider replaces the
        // first.
        configurationManager.setLocalizationProvider(2, new LocalizationProvider.SimpleLocalizationProvider("{\"nl.ui.ok\": \"OK\"}"));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NLTextView textView = new NLTextView(activity);
        // The view is placed on screen before its key is set, so it is a live view when the texts
        // change.
        activity.setContentView(textView);
        textView.setLocalizationText("nl.ui.ok");
        assertEquals("OK", textView.getText().toString());

        configurationManager.setLocalizationProvider(2, new LocalizationProvider.SimpleLocalizationProvider("{\"nl.ui.ok\": \"D'accord\"}"));
        // The provider swap alone is not asserted to reach the view. The explicit notification is
        // the step this assertion relies on.
        NLTextManager.getDefault().notifyTextsUpdated();
        assertEquals("D'accord", textView.getText().toString());
    }
}
