/*
 * Names an alternate packet key, read with getAltValue, for a field without FieldKey; FieldKey
 * wins when both are present.
 */
package net.sydalor.annotated;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface AltFieldKey {
    String Key() default "";
}
