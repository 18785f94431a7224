package com.garlavo.common.parser.reflect;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * @ClassName: Necessary
 * @Description: Use for Parser.</br> If the annotated field or its upper level
 *               path can not be found in JSON, the whole object is dropped and
 *               null is returned. If the field is necessary and in bean, it will
 *               never be null;</br> Without this annotation, the object is
 *               returned anyway.
 */
@Target({ ElementType.FIELD })
@Retention(RetentionPolicy.RUNTIME)
public @interface Necessary {

}
