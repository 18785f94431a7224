// Stand-in for androidx.tvprovider (media.tv), which no registry serves at the AndroidX 1.0 level. The
// contract names and the column names are the framework's android.media.tv.TvContract.
package androidx.tvprovider.media.tv;

import android.content.ContentValues;
import android.media.tv.TvContract.PreviewPrograms;
import android.net.Uri;

public final class PreviewProgram extends BaseRow {
    private PreviewProgram(ContentValues values) {
        super(values);
    }

    public static final class Builder extends BaseRow.Builder<Builder> {
        public Builder() {
            super(new ContentValues());
        }

        public Builder setChannelId(long channelId) {
            values.put(PreviewPrograms.COLUMN_CHANNEL_ID, channelId);
            return this;
        }

        public Builder setPreviewVideoUri(Uri uri) {
            values.put(PreviewPrograms.COLUMN_PREVIEW_VIDEO_URI, uri == null ? null : uri.toString());
            return this;
        }

        public PreviewProgram build() {
            return new PreviewProgram(values);
        }
    }
}
