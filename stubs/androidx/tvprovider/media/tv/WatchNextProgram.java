// Stand-in for androidx.tvprovider (media.tv), which no registry serves at the AndroidX 1.0 level. The
// contract names and the column names are the framework's android.media.tv.TvContract.
package androidx.tvprovider.media.tv;

import android.content.ContentValues;
import android.database.Cursor;
import android.media.tv.TvContract.WatchNextPrograms;
import android.net.Uri;

public final class WatchNextProgram extends BaseRow {
    private WatchNextProgram(ContentValues values) {
        super(values);
    }

    /** A program from the current row of a Watch Next query (the columns it holds). */
    public static WatchNextProgram fromCursor(Cursor cursor) {
        return new WatchNextProgram(read(cursor));
    }

    public static final class Builder {
        private final ContentValues values;

        public Builder() {
            values = new ContentValues();
        }

        public Builder(WatchNextProgram other) {
            values = other.toContentValues();
        }

        public Builder setWatchNextType(int type) {
            values.put(WatchNextPrograms.COLUMN_WATCH_NEXT_TYPE, type);
            return this;
        }

        public Builder setType(int type) {
            values.put(WatchNextPrograms.COLUMN_TYPE, type);
            return this;
        }

        public Builder setLastPlaybackPositionMillis(int position) {
            values.put(WatchNextPrograms.COLUMN_LAST_PLAYBACK_POSITION_MILLIS, position);
            return this;
        }

        public Builder setDurationMillis(int duration) {
            values.put(WatchNextPrograms.COLUMN_DURATION_MILLIS, duration);
            return this;
        }

        public Builder setLastEngagementTimeUtcMillis(long time) {
            values.put(WatchNextPrograms.COLUMN_LAST_ENGAGEMENT_TIME_UTC_MILLIS, time);
            return this;
        }

        public Builder setIntentUri(Uri uri) {
            values.put(WatchNextPrograms.COLUMN_INTENT_URI, uri == null ? null : uri.toString());
            return this;
        }

        public Builder setTitle(String title) {
            values.put(WatchNextPrograms.COLUMN_TITLE, title);
            return this;
        }

        public Builder setDescription(String description) {
            values.put(WatchNextPrograms.COLUMN_SHORT_DESCRIPTION, description);
            return this;
        }

        public Builder setPosterArtUri(Uri uri) {
            values.put(WatchNextPrograms.COLUMN_POSTER_ART_URI, uri == null ? null : uri.toString());
            return this;
        }

        public Builder setInternalProviderId(String id) {
            values.put(WatchNextPrograms.COLUMN_INTERNAL_PROVIDER_ID, id);
            return this;
        }

        public Builder setContentId(String id) {
            values.put(WatchNextPrograms.COLUMN_CONTENT_ID, id);
            return this;
        }

        public WatchNextProgram build() {
            return new WatchNextProgram(values);
        }
    }
}
