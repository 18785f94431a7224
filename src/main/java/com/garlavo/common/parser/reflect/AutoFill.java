package com.garlavo.common.parser.reflect;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Tells the parser where a field's value is found. Without it, the field name is the key in the
 * current object/element.
 */
@Target({ElementType.FIELD})
@Retention(RetentionPolicy.RUNTIME)
public @interface AutoFill {

    /** The key (JSON name, XML attribute or child element) to read instead of the field name. */
    String key() default "";

    /** Objects/elements to step into, in order, before reading the key. */
    String[] path() default {};

    /** One object/element to step into before the path. */
    String parent() default "";

    /** The field is left alone by the parser. */
    boolean ignore() default false;

    /** XML: the target element's own text is the value. */
    boolean elementValue() default false;

    /** XML lists: the wrapping element of the items. */
    String listKey() default "";

    /** XML lists: the name of each item element inside listKey. */
    String itemKey() default "";
}
