// Stand-in for the annotation com.google.firebase.perf.metrics.AddTrace (firebase-perf, not
// served here); it marks a method to trace and does nothing by itself.
package com.google.firebase.perf.metrics;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target({ElementType.METHOD, ElementType.CONSTRUCTOR})
public @interface AddTrace {
    String name();

    boolean enabled() default true;
}
