/*
 * Names the packet key a field is read from, per row in multi-row mode.
 */
package net.sydalor.annotated;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface FieldKey {

    String Key() default "";
}
