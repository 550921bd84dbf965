/*
 * Declares an annotation for fields that attaches an integer tag and stays readable by reflection
 * at runtime.
 */
package com.brirevan.im.core.common.anotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 注解TAG
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface TagValue {

    // Yields 0 when the annotation gives no value.
    int value() default 0;

}
