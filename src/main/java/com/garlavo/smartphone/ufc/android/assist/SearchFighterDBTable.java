/*
 * Keeps a local SQLite fts3 table of fighter tags and names. replaceTags overwrites the table as a
 * whole, and searchFighters reads it back as a cursor. The private open helper creates the table
 * on first use and recreates it empty when the version rises.
 */
package com.garlavo.smartphone.ufc.android.assist;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.garlavo.engine.application.manager.LogManager;
import com.garlavo.smartphone.ufc.android.bean.FilterTag;

import java.util.List;

public class SearchFighterDBTable {
    private final DatabaseOpenHelper database;

    public SearchFighterDBTable(Context context) {
        database = new DatabaseOpenHelper(context);
    }

    public void replaceTags(List<FilterTag> tags) {
        SQLiteDatabase db = database.getWritableDatabase();
        // All rows are deleted first, so a null or empty list leaves the table empty.
        db.delete(DatabaseOpenHelper.TABLE_NAME, null, null);
        insertTags(tags);
    }

    /**
     * Returns null when the table has no rows. Otherwise the cursor is already on the first row
     * and the caller must close it. The table holds only the fighters the server matched by prefix
     * (replaceTags), so every row is returned.
     */
    public Cursor searchFighters(String key) {
        SQLiteDatabase db = database.getReadableDatabase();
        // Selection is null, so the cursor covers every row whatever the key. rowid is aliased as
        // _id so that readers which need an _id column, such as Android's CursorAdapter, get the
        // row key.
        Cursor cursor = db.query(DatabaseOpenHelper.TABLE_NAME, new String[]
                        {"rowid AS " + DatabaseOpenHelper.COMMON_COLUMN_ID,
                                DatabaseOpenHelper.TAG_COLUMN_TAG, DatabaseOpenHelper.NAME_COLUMN_NAME}
                , null, null, null, null, null);

        if (null == cursor) {
            return null;
        }

        if (!cursor.moveToFirst()) {
            cursor.close();
            return null;
        }

        return cursor;
    }


    private void insertTags(List<FilterTag> tags) {
        if (null == tags || tags.isEmpty()) {
            return;
        }

        SQLiteDatabase db = database.getWritableDatabase();
        // All inserts share one transaction, so the batch is committed in a single write.
        db.beginTransaction();

        for (FilterTag tag : tags) {
            ContentValues initialValues = new ContentValues();
            initialValues.put(DatabaseOpenHelper.TAG_COLUMN_TAG, tag.getTag());
            initialValues.put(DatabaseOpenHelper.NAME_COLUMN_NAME, tag.getName());
            // insert returns -1 instead of throwing when a row fails, so that row is skipped and
            // the rest still commit.
            db.insert(DatabaseOpenHelper.TABLE_NAME, null, initialValues);
        }

        db.setTransactionSuccessful();
        db.endTransaction();
    }

    private static class DatabaseOpenHelper extends SQLiteOpenHelper {

        private final static String DATABASE_NAME = "SEARCH_FIGHTERS";
        private final static String TABLE_NAME = "FTS";
        private final static String COMMON_COLUMN_ID = "_id";
        private final static String TAG_COLUMN_TAG = "tag";
        private final static String NAME_COLUMN_NAME = "name";
        private final static int DATABASE_VERSION = 1;

        DatabaseOpenHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // fts3 ignores declared column types and constraints, so _id is an ordinary column
            // here and rowid is the real key.
            db.execSQL("CREATE VIRTUAL TABLE " + TABLE_NAME + " USING fts3 ("
                    + COMMON_COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT"
                    + ", " + TAG_COLUMN_TAG
                    + ", " + NAME_COLUMN_NAME + ")");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            LogManager.NLLog.logWarning("FightersDatabase", "Upgrading database from version " + oldVersion + " to "
                    + newVersion + ", which will destroy all old data");
            // Any version increase drops all stored tags, and replaceTags must refill the table.
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
            onCreate(db);
        }
    }
}
