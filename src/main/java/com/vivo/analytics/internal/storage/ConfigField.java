package com.vivo.analytics.internal.storage;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a field of a BaseConfig that is kept in its store under value(); group 1 fields are kept
 * apart from the rest (group 0) and load only on a full load.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ConfigField {
    String value();

    int group() default 0;
}
