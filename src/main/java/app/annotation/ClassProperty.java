/*
 * Annotation usable only on annotation types, pairing a class with an array of its property names,
 * and kept for reading at runtime.
 */
package app.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Target({ElementType.ANNOTATION_TYPE})
@Retention(RetentionPolicy.RUNTIME)
public @interface ClassProperty {

    Class<?> clazz();

    String[] props();
}
