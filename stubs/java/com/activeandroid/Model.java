// Stand-in for ActiveAndroid's com.activeandroid.Model (the library is not served here): a row of
// the table named by the subclass's Table annotation, in the app's SQLite database.
package com.activeandroid;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.query.Select;

import java.util.List;

public abstract class Model {

    private Long mId = null;

    public Model() {
    }

    public final Long getId() {
        return mId;
    }

    /**
     * Inserts the row, or updates it once it has an id. A failed insert (such as a unique
     * conflict) leaves the id at -1.
     */
    public final Long save() {
        TableInfo info = TableInfo.get(getClass());
        SQLiteDatabase db = ActiveAndroid.getDatabase(getClass());
        if (mId == null) {
            mId = db.insert(info.tableName, null, info.toValues(this));
        } else {
            db.update(info.tableName, info.toValues(this), TableInfo.ID_NAME + "=?",
                    new String[]{mId.toString()});
        }
        return mId;
    }

    public final void delete() {
        TableInfo info = TableInfo.get(getClass());
        ActiveAndroid.getDatabase(getClass()).delete(info.tableName, TableInfo.ID_NAME + "=?",
                new String[]{String.valueOf(mId)});
    }

    /**
     * Rows of type whose foreignKey column holds this row's id.
     */
    protected final <T extends Model> List<T> getMany(Class<T> type, String foreignKey) {
        return new Select().from(type)
                .where(TableInfo.get(type).tableName + "." + foreignKey + " = ?", getId())
                .execute();
    }

    /**
     * Fills this object from the cursor's current row.
     */
    public final void loadFromCursor(Cursor cursor) {
        mId = cursor.getLong(cursor.getColumnIndexOrThrow(TableInfo.ID_NAME));
        TableInfo.get(getClass()).load(this, cursor);
    }
}
