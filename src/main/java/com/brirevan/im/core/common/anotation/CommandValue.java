/*
 * Declares an annotation for types that attaches an integer command value and stays readable by
 * reflection at runtime.
 */
package com.brirevan.im.core.common.anotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 注解命令值
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
public @interface CommandValue {

    // Yields 0 when the annotation gives no value.
    int value() default 0;

}
