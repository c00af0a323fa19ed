// Stand-in for AndroidEventBus (org.simple.eventbus), which no registry serves.
// Written from this app's callers: @Subscriber(tag = "...") and @Subscriber(mode = ThreadMode.MAIN, tag = "...").
package org.simple.eventbus;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Marks a one-parameter method as receiving events posted with {@link #tag()}. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Subscriber {
    String tag() default "default_tag";

    ThreadMode mode() default ThreadMode.MAIN;
}
