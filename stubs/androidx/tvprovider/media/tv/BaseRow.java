// Stand-in for androidx.tvprovider (media.tv), which no registry serves at the AndroidX 1.0 level. The
// contract names and the column names are the framework's android.media.tv.TvContract.
// The values of one provider row, keyed by column name.
package androidx.tvprovider.media.tv;

import android.content.ContentValues;
import android.database.Cursor;

abstract class BaseRow {
    final ContentValues values;

    BaseRow(ContentValues values) {
        this.values = new ContentValues(values);
    }

    public ContentValues toContentValues() {
        return new ContentValues(values);
    }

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
}
