// Stand-in for ActiveAndroid's com.activeandroid.annotation.Column (the library is not served here).
package com.activeandroid.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a field stored as a column; the column name is the field name unless given.
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Column {
    String name() default "";

    /**
     * ActiveAndroid's Column also offers length, notNull and onDelete.
     */
    boolean unique() default false;
}
