package com.garlavo.smartphone.ufc.android.tv.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.SearchManager;
import android.database.Cursor;
import android.net.Uri;

import com.garlavo.engine.application.BaseApplication;
import com.garlavo.test.AppTestRunner;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import standin.backend.BackendStandIn;

/**
 * The system's assistant search asks the app's provider (in the app's process, with its
 * configuration manager), which asks the Solr search of the backend stand-in.
 */
@RunWith(AppTestRunner.class)
@Config(application = BaseApplication.class)
public class UFCTvSearchProviderTest {

    private static final String AUTHORITY = "com.garlavo.smartphone.ufc.android.tv.assistantsearch";
    private static BackendStandIn backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = BackendStandIn.start(18080);
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    private static Cursor search(String query) {
        UFCTvSearchProvider provider = Robolectric.setupContentProvider(UFCTvSearchProvider.class, AUTHORITY);
        return provider.query(Uri.parse("content://" + AUTHORITY + "/search/" + SearchManager.SUGGEST_URI_PATH_QUERY + "/" + query),
                null, null, null, null);
    }

    @Test
    public void aQueryListsTheMatchingProgramsWithTheirSlugForTheDeepLink() {
        Cursor cursor = search("harbour");
        List<String> slugs = new ArrayList<>();
        while (cursor.moveToNext()) {
            slugs.add(cursor.getString(cursor.getColumnIndex(SearchManager.SUGGEST_COLUMN_INTENT_EXTRA_DATA)));
            assertEquals("GLOBALSEARCH", cursor.getString(cursor.getColumnIndex(UFCSearchDatabase.INSTANCE.getIntentActionKey())));
        }
        assertTrue(slugs.toString(), slugs.contains("card-night-40"));
        assertEquals(0, search("nothing-like-this-anywhere").getCount());
    }

    @Test(expected = IllegalArgumentException.class)
    public void anotherPathIsRefused() {
        Robolectric.setupContentProvider(UFCTvSearchProvider.class, AUTHORITY)
                .query(Uri.parse("content://" + AUTHORITY + "/programs"), null, null, null, null);
    }
}
