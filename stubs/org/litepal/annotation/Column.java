// Stand-in for LitePal 1.x (org.litepal.annotation.Column): per-field column options read by the
// stand-in DataSupport (ignore = not persisted; nullable/unique = column constraints;
// defaultValue = value written instead of null on insert and into rows when the column is added).
package org.litepal.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Column {
    boolean nullable() default true;

    boolean unique() default false;

    String defaultValue() default "";

    boolean ignore() default false;
}
