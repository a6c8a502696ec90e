/*
 * Runtime-retained, deprecated method annotation naming the lifecycle event the method belongs to.
 */
package app.ui;

import androidx.lifecycle.Lifecycle;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Deprecated
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface TrackedMethod {
    /**
     * Sole element, so usages can pass the event unnamed.
     */
    Lifecycle.Event value();
}
