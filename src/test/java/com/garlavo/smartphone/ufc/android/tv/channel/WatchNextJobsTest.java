package com.garlavo.smartphone.ufc.android.tv.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.tv.TvContract;
import android.net.Uri;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The player's Watch Next jobs write the home screen's Watch Next row through the framework's
 * TvContract: a video stopped part-way is added once and then moved, a finished one is removed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WatchNextJobsTest {

    /** The system's TV provider, holding the Watch Next rows the app writes. */
    public static class TvProvider extends ContentProvider {
        public static final Map<Long, ContentValues> rows = new LinkedHashMap<>();
        static int inserts;

        @Override public boolean onCreate() {
            return true;
        }

        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            for (Map.Entry<Long, ContentValues> row : rows.entrySet()) {
                Object[] values = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    values[i] = "_id".equals(projection[i]) ? row.getKey() : row.getValue().get(projection[i]);
                }
                cursor.addRow(values);
            }
            return cursor;
        }

        @Override public Uri insert(Uri uri, ContentValues values) {
            long id = rows.size() + 1;
            ContentValues row = new ContentValues(values);
            row.put(TvContract.WatchNextPrograms.COLUMN_BROWSABLE, 1);
            rows.put(id, row);
            inserts++;
            return ContentUris.withAppendedId(uri, id);
        }

        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) {
            rows.get(ContentUris.parseId(uri)).putAll(values);
            return 1;
        }

        @Override public int delete(Uri uri, String selection, String[] args) {
            return rows.remove(ContentUris.parseId(uri)) == null ? 0 : 1;
        }

        @Override public String getType(Uri uri) {
            return null;
        }
    }

    private final TVChannelVideo video = new TVChannelVideo() {
        @Override public String getSeoName() { return "card-night-40"; }
        @Override public String getId() { return "2001"; }
        @Override public String getTitle() { return "Card Night 40"; }
        @Override public String getDescription() { return "Main card from the harbour arena."; }
        @Override public String getPosterArtUrl() { return "http://127.0.0.1:18080/images/2001.jpg"; }
        @Override public long getTimestamp() { return 14400000L; }
    };

    @Before
    public void setUp() {
        TvProvider.rows.clear();
        TvProvider.inserts = 0;
        Robolectric.setupContentProvider(TvProvider.class, TvContract.AUTHORITY);
    }

    private void stopAt(long position) {
        Intent work = IntentChannelVideo.Companion.toIntent(video).putExtra("watch_next_position", position);
        Robolectric.buildService(UFCAddWatchNextJobService.class).create().get().onHandleWork(work);
    }

    @Test
    public void aVideoStoppedPartWayIsAddedThenMovedAndRemovedWhenFinished() {
        stopAt(5000);
        assertEquals(1, TvProvider.rows.size());
        ContentValues row = TvProvider.rows.values().iterator().next();
        assertEquals("Card Night 40", row.getAsString(TvContract.WatchNextPrograms.COLUMN_TITLE));
        assertEquals("2001", row.getAsString(TvContract.WatchNextPrograms.COLUMN_INTERNAL_PROVIDER_ID));
        assertEquals(5000, (int) row.getAsInteger(TvContract.WatchNextPrograms.COLUMN_LAST_PLAYBACK_POSITION_MILLIS));
        assertEquals(TvContract.WatchNextPrograms.WATCH_NEXT_TYPE_CONTINUE,
                (int) row.getAsInteger(TvContract.WatchNextPrograms.COLUMN_WATCH_NEXT_TYPE));
        String link = row.getAsString(TvContract.WatchNextPrograms.COLUMN_INTENT_URI);
        // The link opens the app: its host is the one the app's deep links are read under.
        assertTrue(link, link.contains("://com.garlavo.smartphone.ufc.android.tv/watchnext?") && link.contains("position=5000") && link.contains("seoname=card-night-40"));

        stopAt(9000);
        assertEquals(1, TvProvider.inserts);
        assertEquals(9000, (int) row.getAsInteger(TvContract.WatchNextPrograms.COLUMN_LAST_PLAYBACK_POSITION_MILLIS));

        Robolectric.buildService(UFCDeleteWatchNextJobService.class).create().get()
                .onHandleWork(IntentChannelVideo.Companion.toIntent(video));
        assertTrue(TvProvider.rows.isEmpty());
    }

    @Test
    public void aRowTheSystemNoLongerShowsIsReplaced() {
        stopAt(5000);
        TvProvider.rows.values().iterator().next().put(TvContract.WatchNextPrograms.COLUMN_BROWSABLE, 0);
        stopAt(7000);
        assertEquals(2, TvProvider.inserts);
        assertEquals(1, TvProvider.rows.size());
        assertEquals(7000, (int) TvProvider.rows.values().iterator().next()
                .getAsInteger(TvContract.WatchNextPrograms.COLUMN_LAST_PLAYBACK_POSITION_MILLIS));
    }
}
