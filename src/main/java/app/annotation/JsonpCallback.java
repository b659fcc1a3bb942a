/*
 * Runtime annotation for types or methods that is itself meta-annotated with @ResponseBody, so it
 * also carries that marker; callback holds a name that defaults to "callback".
 */
package app.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.web.bind.annotation.ResponseBody;

@Documented
@ResponseBody
@Target({ElementType.TYPE, ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface JsonpCallback {
    String callback() default "callback";
}
