// Stand-in for ActiveAndroid's com.activeandroid.ActiveAndroid (the library is not served here):
// opens the app's SQLite database that the Model, Select and Update stand-ins work on.
package com.activeandroid;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.HashSet;
import java.util.Set;

public final class ActiveAndroid {

    private static final String DATABASE_NAME = "Application.db";

    private static SQLiteDatabase sDatabase;
    private static final Set<Class<?>> sCreatedTables = new HashSet<>();

    private ActiveAndroid() {
    }

    /**
     * Opens (or creates) the database file in the app's database directory. Tables are made from
     * the annotated classes when a class is first used.
     */
    public static synchronized void initialize(Context context) {
        dispose();
        sDatabase = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
    }

    public static synchronized void dispose() {
        if (sDatabase != null) {
            sDatabase.close();
            sDatabase = null;
        }
        sCreatedTables.clear();
    }

    /**
     * The open database, with the table of the given model class created if it is missing.
     */
    public static synchronized SQLiteDatabase getDatabase(Class<? extends Model> type) {
        if (sDatabase == null) {
            throw new IllegalStateException("ActiveAndroid.initialize(context) has not been called");
        }
        if (sCreatedTables.add(type)) {
            sDatabase.execSQL(TableInfo.get(type).createSql());
        }
        return sDatabase;
    }

    /**
     * Used by the query stand-ins: the table name of a model class, and a query argument as
     * SQLite stores it (a Model by its id, a boolean as 1 or 0).
     */
    public static String getTableName(Class<? extends Model> type) {
        return TableInfo.get(type).tableName;
    }

    public static String toSqlArgument(Object value) {
        Object sql = TableInfo.toSql(value);
        return sql == null ? null : sql.toString();
    }
}
