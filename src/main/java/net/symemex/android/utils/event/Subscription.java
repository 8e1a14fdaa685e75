/*
 * Holds one registered handler, with its subscriber, parameter type, code and thread mode, and
 * calls the method reflectively with or without the event.
 */
package net.symemex.android.utils.event;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class Subscription {
    public Class<?> eventType;
    public Object subscriber;
    public Method method;
    public ThreadMode threadMode;
    public int code;

    public Subscription(Object subscriber, Method method, Class<?> eventType, int code,
                        ThreadMode threadMode) {
        this.method = method;
        this.threadMode = threadMode;
        this.eventType = eventType;
        this.subscriber = subscriber;
        this.code = code;
    }

    /**
     * Reflection failures, including handler exceptions wrapped in InvocationTargetException, are
     * printed and not rethrown, so they do not end the bus stream that called this.
     */
    public void invoke(Object event) {
        try {
            Class[] types = method.getParameterTypes();
            if (types != null && types.length == 1) {
                method.invoke(subscriber, new Object[]{event});
            } else if (types == null || types.length == 0) {
                method.invoke(subscriber, new Object[]{});
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }
}
