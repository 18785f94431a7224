// Stand-in for androidx.tvprovider (media.tv), which no registry serves at the AndroidX 1.0 level. The
// contract names and the column names are the framework's android.media.tv.TvContract.
package androidx.tvprovider.media.tv;

import android.content.ContentValues;
import android.database.Cursor;
import android.media.tv.TvContract.WatchNextPrograms;

public final class WatchNextProgram extends BaseRow {
    private WatchNextProgram(ContentValues values) {
        super(values);
    }

    /** A program from the current row of a Watch Next query (the columns it holds). */
    public static WatchNextProgram fromCursor(Cursor cursor) {
        return new WatchNextProgram(read(cursor));
    }

    public static final class Builder extends BaseRow.Builder<Builder> {
        public Builder() {
            super(new ContentValues());
        }

        public Builder(WatchNextProgram other) {
            super(other.toContentValues());
        }

        public Builder setWatchNextType(int type) {
            values.put(WatchNextPrograms.COLUMN_WATCH_NEXT_TYPE, type);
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

        public Builder setContentId(String id) {
            values.put(WatchNextPrograms.COLUMN_CONTENT_ID, id);
            return this;
        }

        public WatchNextProgram build() {
            return new WatchNextProgram(values);
        }
    }
}
