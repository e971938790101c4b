// Stand-in for ActiveAndroid's com.activeandroid.query.Update (the library is not served here):
// an UPDATE on the app's SQLite database with ? arguments.
package com.activeandroid.query;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;

import java.util.ArrayList;
import java.util.List;

/**
 * {@code new Update(Type.class).set("column = ?", value).where("column = ?", value).execute()}.
 */
public final class Update {

    private final Class<? extends Model> mType;
    private String mSet;
    private String mWhere;
    private final List<String> mSetArguments = new ArrayList<>();
    private final List<String> mWhereArguments = new ArrayList<>();

    public Update(Class<? extends Model> table) {
        mType = table;
    }

    /**
     * Returns this Update, where ActiveAndroid returns a Set that carries where and execute.
     */
    public Update set(String set, Object... args) {
        mSet = set;
        for (Object arg : args) {
            mSetArguments.add(ActiveAndroid.toSqlArgument(arg));
        }
        return this;
    }

    public Update where(String where, Object... args) {
        mWhere = where;
        for (Object arg : args) {
            mWhereArguments.add(ActiveAndroid.toSqlArgument(arg));
        }
        return this;
    }

    public void execute() {
        List<String> args = new ArrayList<>(mSetArguments);
        args.addAll(mWhereArguments);
        ActiveAndroid.getDatabase(mType).execSQL(
                "UPDATE \"" + ActiveAndroid.getTableName(mType) + "\" SET " + mSet
                        + (mWhere == null ? "" : " WHERE " + mWhere),
                args.toArray());
    }
}
