package com.garlavo.common.parser.reflect;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Date fields: the text is parsed with this SimpleDateFormat pattern in the given time zone
 * (default: the device's).
 */
@Target({ElementType.FIELD})
@Retention(RetentionPolicy.RUNTIME)
public @interface Format {

    String pattern();

    String timeZone() default "";
}
