package com.garlavo.smartphone.ufc.android.tv.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.SearchManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ProviderInfo;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;

import com.garlavo.engine.application.BaseApplication;
import com.garlavo.smartphone.ufc.android.tv.R;
import com.garlavo.test.AppTestRunner;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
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
        backend = BackendStandIn.start(0);
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    /** The rows the app's provider gives the assistant for the query, asking that stand-in. */
    public static Cursor search(BackendStandIn backend, String query) {
        // The provider asks the host its string resource names: here the stand-in's free port.
        Context app = RuntimeEnvironment.getApplication();
        Resources resources = new Resources(app.getAssets(), app.getResources().getDisplayMetrics(), app.getResources().getConfiguration()) {
            @Override
            public String getString(int id) {
                return id == R.string.tv_assistant_search_host ? backend.getBaseUrl() : super.getString(id);
            }
        };
        ProviderInfo info = new ProviderInfo();
        info.authority = AUTHORITY;
        UFCTvSearchProvider provider = new UFCTvSearchProvider();
        provider.attachInfo(new ContextWrapper(app) {
            @Override
            public Resources getResources() {
                return resources;
            }
        }, info);
        return provider.query(Uri.parse("content://" + AUTHORITY + "/search/" + SearchManager.SUGGEST_URI_PATH_QUERY + "/" + query),
                null, null, null, null);
    }

    @Test
    public void aQueryListsTheMatchingProgramsWithTheirSlugForTheDeepLink() {
        Cursor cursor = search(backend, "harbour");
        List<String> slugs = new ArrayList<>();
        while (cursor.moveToNext()) {
            slugs.add(cursor.getString(cursor.getColumnIndex(SearchManager.SUGGEST_COLUMN_INTENT_EXTRA_DATA)));
            assertEquals("GLOBALSEARCH", cursor.getString(cursor.getColumnIndex(UFCSearchDatabase.INSTANCE.getIntentActionKey())));
        }
        assertTrue(slugs.toString(), slugs.contains("card-night-40"));
        assertEquals(0, search(backend, "nothing-like-this-anywhere").getCount());
    }

    @Test(expected = IllegalArgumentException.class)
    public void anotherPathIsRefused() {
        Robolectric.setupContentProvider(UFCTvSearchProvider.class, AUTHORITY)
                .query(Uri.parse("content://" + AUTHORITY + "/programs"), null, null, null, null);
    }
}
