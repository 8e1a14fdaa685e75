/*
 * Marks handler methods that EventBus.register reads reflectively at runtime; the default code -1
 * accepts every code.
 */
package net.symemex.android.utils.event;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Subscribe {
    public int code() default -1;
    public ThreadMode threadMode() default ThreadMode.CURRENT_THREAD;

}
