/*
 * Stand-in for androidx.tvprovider (not served by Maven Central): an entry of the home screen's
 * Watch Next row as the TvContract.WatchNextPrograms columns it writes.
 */
package androidx.tvprovider.media.tv;

import android.content.ContentValues;
import android.database.Cursor;
import android.media.tv.TvContract;
import android.net.Uri;
import android.provider.BaseColumns;

public final class WatchNextProgram {

    private final ContentValues values;

    private WatchNextProgram(ContentValues values) {
        this.values = values;
    }

    /** The columns of the cursor's current row (the row id is not a writable column). */
    public static WatchNextProgram fromCursor(Cursor cursor) {
        ContentValues values = new ContentValues();
        for (int i = 0; i < cursor.getColumnCount(); i++) {
            String column = cursor.getColumnName(i);
            if (BaseColumns._ID.equals(column)) continue;
            switch (cursor.getType(i)) {
                case Cursor.FIELD_TYPE_NULL: values.putNull(column); break;
                case Cursor.FIELD_TYPE_INTEGER: values.put(column, cursor.getLong(i)); break;
                case Cursor.FIELD_TYPE_FLOAT: values.put(column, cursor.getDouble(i)); break;
                case Cursor.FIELD_TYPE_BLOB: values.put(column, cursor.getBlob(i)); break;
                default: values.put(column, cursor.getString(i));
            }
        }
        return new WatchNextProgram(values);
    }

    public ContentValues toContentValues() {
        return new ContentValues(values);
    }

    public static final class Builder {
        private final ContentValues values;

        public Builder() {
            values = new ContentValues();
        }

        public Builder(WatchNextProgram other) {
            values = new ContentValues(other.values);
        }

        public Builder setType(int type) {
            values.put(TvContract.WatchNextPrograms.COLUMN_TYPE, type);
            return this;
        }

        public Builder setWatchNextType(int type) {
            values.put(TvContract.WatchNextPrograms.COLUMN_WATCH_NEXT_TYPE, type);
            return this;
        }

        public Builder setLastEngagementTimeUtcMillis(long millis) {
            values.put(TvContract.WatchNextPrograms.COLUMN_LAST_ENGAGEMENT_TIME_UTC_MILLIS, millis);
            return this;
        }

        public Builder setLastPlaybackPositionMillis(int millis) {
            values.put(TvContract.WatchNextPrograms.COLUMN_LAST_PLAYBACK_POSITION_MILLIS, millis);
            return this;
        }

        public Builder setDurationMillis(int millis) {
            values.put(TvContract.WatchNextPrograms.COLUMN_DURATION_MILLIS, millis);
            return this;
        }

        public Builder setTitle(String title) {
            values.put(TvContract.WatchNextPrograms.COLUMN_TITLE, title);
            return this;
        }

        public Builder setDescription(String description) {
            values.put(TvContract.WatchNextPrograms.COLUMN_SHORT_DESCRIPTION, description);
            return this;
        }

        public Builder setPosterArtUri(Uri uri) {
            values.put(TvContract.WatchNextPrograms.COLUMN_POSTER_ART_URI, uri == null ? null : uri.toString());
            return this;
        }

        public Builder setIntentUri(Uri uri) {
            values.put(TvContract.WatchNextPrograms.COLUMN_INTENT_URI, uri == null ? null : uri.toString());
            return this;
        }

        public Builder setInternalProviderId(String id) {
            values.put(TvContract.WatchNextPrograms.COLUMN_INTERNAL_PROVIDER_ID, id);
            return this;
        }

        public Builder setContentId(String id) {
            values.put(TvContract.WatchNextPrograms.COLUMN_CONTENT_ID, id);
            return this;
        }

        public WatchNextProgram build() {
            return new WatchNextProgram(new ContentValues(values));
        }
    }
}
