// Stand-in for xUtils3's org.xutils.db.annotation.Column: marks a field stored in a column; the id
// column is auto-generated when it is a number and autoGen is left on.
package com.elrerel.lib.module.xutils.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Column {
    String name();

    boolean isId() default false;

    boolean autoGen() default true;
}
