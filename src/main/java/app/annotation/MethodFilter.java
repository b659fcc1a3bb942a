/*
 * Runtime method annotation carrying two arrays of class and property-name pairs, one to include
 * and one to exclude; both default to empty.
 */
package app.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Target({ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface MethodFilter {
    ClassProperty[] exclude() default {};

    ClassProperty[] include() default {};
}
