// Stand-in for xUtils3's org.xutils.db.annotation.Table: names an entity's table and the SQL run once
// after the table is created.
package com.elrerel.lib.module.xutils.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface Table {
    String name();

    String onCreated() default "";
}
