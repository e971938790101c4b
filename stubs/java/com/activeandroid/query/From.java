// Stand-in for ActiveAndroid's com.activeandroid.query.From (the library is not served here):
// the FROM and WHERE parts of a Select, run on the app's SQLite database.
package com.activeandroid.query;

import android.database.Cursor;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;

import java.util.ArrayList;
import java.util.List;

public final class From {

    private final Class<? extends Model> mType;
    private String mWhere;
    private final List<String> mArguments = new ArrayList<>();

    From(Class<? extends Model> type) {
        mType = type;
    }

    /**
     * Adds a condition whose {@code ?} marks are bound to args in order.
     */
    public From where(String clause, Object... args) {
        mWhere = mWhere == null ? clause : "(" + mWhere + ") AND (" + clause + ")";
        for (Object arg : args) {
            mArguments.add(ActiveAndroid.toSqlArgument(arg));
        }
        return this;
    }

    public <T extends Model> List<T> execute() {
        return query(null);
    }

    public <T extends Model> T executeSingle() {
        List<T> rows = query("1");
        return rows.isEmpty() ? null : rows.get(0);
    }

    @SuppressWarnings("unchecked")
    private <T extends Model> List<T> query(String limit) {
        String sql = "SELECT * FROM \"" + ActiveAndroid.getTableName(mType) + "\""
                + (mWhere == null ? "" : " WHERE " + mWhere)
                + (limit == null ? "" : " LIMIT " + limit);
        List<T> rows = new ArrayList<>();
        Cursor cursor = ActiveAndroid.getDatabase(mType)
                .rawQuery(sql, mArguments.toArray(new String[0]));
        try {
            while (cursor.moveToNext()) {
                // Each row gets a new instance in this stub, even for an id already loaded,
                // whereas ActiveAndroid reuses the instance it caches for that id.
                T row = (T) mType.newInstance();
                row.loadFromCursor(cursor);
                rows.add(row);
            }
        } catch (InstantiationException | IllegalAccessException e) {
            throw new IllegalStateException(e);
        } finally {
            cursor.close();
        }
        return rows;
    }
}
