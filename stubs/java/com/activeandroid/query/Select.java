// Stand-in for ActiveAndroid's com.activeandroid.query.Select (the library is not served here).
package com.activeandroid.query;

import com.activeandroid.Model;

/**
 * {@code new Select().from(Type.class).where("column = ?", value).execute()}.
 */
public final class Select {

    /**
     * Takes no column names, unlike ActiveAndroid's Select.
     */
    public Select() {
    }

    public From from(Class<? extends Model> table) {
        return new From(table);
    }
}
