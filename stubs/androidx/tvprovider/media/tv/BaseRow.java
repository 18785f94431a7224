// Stand-in for androidx.tvprovider (media.tv), which no registry serves at the AndroidX 1.0 level. The
// contract names and the column names are the framework's android.media.tv.TvContract.
// The values of one provider row, keyed by column name.
package androidx.tvprovider.media.tv;

import android.content.ContentValues;
import android.database.Cursor;
import android.media.tv.TvContract.PreviewPrograms;
import android.net.Uri;

/**
 * androidx.tvprovider has no BaseRow class; there, programs share BaseProgram and
 * BasePreviewProgram, whose builders hold the setters gathered in Builder here.
 */
abstract class BaseRow {
    final ContentValues values;

    BaseRow(ContentValues values) {
        this.values = new ContentValues(values);
    }

    public ContentValues toContentValues() {
        return new ContentValues(values);
    }

    /**
     * The library has no such helper; its Channel and PreviewProgram read a row through
     * fromCursor, which this stub's classes lack.
     */
    static ContentValues read(Cursor cursor) {
        ContentValues values = new ContentValues();
        for (int i = 0; i < cursor.getColumnCount(); i++) {
            String column = cursor.getColumnName(i);
            if (cursor.isNull(i)) {
                values.putNull(column);
                continue;
            }
            switch (cursor.getType(i)) {
                case Cursor.FIELD_TYPE_INTEGER:
                    values.put(column, cursor.getLong(i));
                    break;
                case Cursor.FIELD_TYPE_FLOAT:
                    values.put(column, cursor.getDouble(i));
                    break;
                case Cursor.FIELD_TYPE_BLOB:
                    values.put(column, cursor.getBlob(i));
                    break;
                default:
                    values.put(column, cursor.getString(i));
            }
        }
        return values;
    }

    /** The setters of the columns a preview program and a Watch Next program both have. */
    @SuppressWarnings("unchecked")
    abstract static class Builder<T extends Builder<T>> {
        final ContentValues values;

        Builder(ContentValues values) {
            this.values = values;
        }

        public T setType(int type) {
            values.put(PreviewPrograms.COLUMN_TYPE, type);
            return (T) this;
        }

        public T setTitle(String title) {
            values.put(PreviewPrograms.COLUMN_TITLE, title);
            return (T) this;
        }

        public T setDescription(String description) {
            values.put(PreviewPrograms.COLUMN_SHORT_DESCRIPTION, description);
            return (T) this;
        }

        public T setPosterArtUri(Uri uri) {
            values.put(PreviewPrograms.COLUMN_POSTER_ART_URI, uri == null ? null : uri.toString());
            return (T) this;
        }

        public T setIntentUri(Uri uri) {
            values.put(PreviewPrograms.COLUMN_INTENT_URI, uri == null ? null : uri.toString());
            return (T) this;
        }

        public T setInternalProviderId(String id) {
            values.put(PreviewPrograms.COLUMN_INTERNAL_PROVIDER_ID, id);
            return (T) this;
        }
    }
}
