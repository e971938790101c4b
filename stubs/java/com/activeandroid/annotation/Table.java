// Stand-in for ActiveAndroid's com.activeandroid.annotation.Table (the library is not served here).
package com.activeandroid.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Names the SQLite table that stores a {@link com.activeandroid.Model} subclass.
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface Table {
    /**
     * Lacks ActiveAndroid's id(); the id column is always "Id".
     */
    String name();
}
