/*
 * Class-level flag for the annotated parser: true reads FieldKey values from a row, false reads
 * them by plain key; absence counts as true.
 */
package net.sydalor.annotated;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Multiline {

    /** 是否多行，默认当作多行 */
    boolean isMultiline() default true;
}
