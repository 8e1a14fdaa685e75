package net.symemex.android.utils.event;

import io.reactivex.c.g;
import io.reactivex.c_2;
import io.reactivex.i;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Process-wide event bus. Handlers are methods annotated with Subscribe; register finds them by
 * reflection and unregister detaches them.
 */
public class EventBus {

    /**
     * volatile so that the double-checked locking in getDefault sees a fully built instance.
     */
    private static volatile EventBus instance;

    /**
     * Keyed by the subscriber's class, not the instance. Unregistering one object therefore
     * disposes the streams of every registered object of that class.
     */
    private Map<Class, List<io.reactivex.a.b_2>> disposablesByType = new HashMap<>();

    private Map<Object, List<Class>> typesBySubscriber = new HashMap<>();

    private Map<Class, List<Subscription>> subscriptionsByType = new HashMap<>();

    private final io.reactivex.g.c<Object> subject;

    private EventBus() {
        subject = io.reactivex.g.a_2.c().d();
    }

    public static EventBus getDefault() {
        EventBus localInstance = instance;

        if (instance == null) {
            synchronized (EventBus.class) {
                localInstance = instance;
                // The second check inside the lock stops two racing threads from each creating a
                // bus.
                if (instance == null) {
                    instance = localInstance = new EventBus();
                }
            }
        }
        return localInstance;
    }

    private void addDisposable(Class subscriberType, io.reactivex.a.b_2 disposable) {
        List<io.reactivex.a.b_2> disposables = disposablesByType.get(subscriberType);
        if (disposables == null) {
            disposables = new ArrayList<>();
            disposablesByType.put(subscriberType, disposables);
        }

        if (!disposables.contains(disposable)) {
            disposables.add(disposable);
        }
    }

    private void addSubscription(Class eventType, Subscription subscription) {
        List<Subscription> subscriptions = subscriptionsByType.get(eventType);
        if (subscriptions == null) {
            subscriptions = new ArrayList<>();
            subscriptionsByType.put(eventType, subscriptions);
        }

        if (!subscriptions.contains(subscription)) {
            subscriptions.add(subscription);
        }
    }

    private void addSubscriberType(Object subscriber, Class type) {
        List<Class> types = typesBySubscriber.get(subscriber);
        if (types == null) {
            types = new ArrayList<>();
            typesBySubscriber.put(subscriber, types);
        }

        if (!types.contains(type)) {
            types.add(type);
        }
    }

    /**
     * Used for subscriptions whose code is -1, the Subscribe default.
     */
    private <T> c_2<T> observeEvents(Class<T> eventType) {
        return subject
                .a(io.reactivex.a_2.BUFFER)
                .b(eventType);
    }

    /**
     * Keeps only messages whose code equals the handler's code and whose payload is an instance of
     * the handler's event type. It then passes on the payload alone.
     */
    private <T> c_2<T> observeEventsWithCode(final int code,
                                                                  final Class<T> eventType) {
        return subject
                .a(io.reactivex.a_2.BUFFER)
                .b(Message2.class)
                .a(new g<Message2>() {
                    @Override
                    public boolean b(Message2 message) throws Exception {
                        return message.getCode() == code && eventType.isInstance(message.getPayload());
                    }
                })
                .a(new io.reactivex.c.e<Message2, Object>() {
                    @Override
                    public Object a(Message2 message) throws Exception {
                        return message.getPayload();
                    }
                })
                .a(eventType);
    }

    /**
     * Every ThreadMode constant needs a case here. An unlisted one makes subscribe throw
     * IllegalStateException.
     */
    private c_2 applyThreadMode(c_2 observable,
                                                Subscription subscription) {
        i scheduler;
        switch (subscription.threadMode) {
            case MAIN:
                scheduler = io.reactivex.android.b.a_2.a();
                break;
            case NEW_THREAD:
                scheduler = io.reactivex.f.a_2.c();
                break;
            case CURRENT_THREAD:
                scheduler = io.reactivex.f.a_2.b();
                break;
            default:
                throw new IllegalStateException("Unknown thread mode: " + subscription.threadMode);
        }

        return observable.a(scheduler);
    }

    private void subscribe(final Subscription subscription) {
        // The -1 check must agree with the Subscribe default. Otherwise handlers without a code
        // would go through the code filter.
        final io.reactivex.a.b_2 disposable = applyThreadMode(
                (subscription.code == -1 ? observeEvents(subscription.eventType) :
                        observeEventsWithCode(subscription.code, subscription.eventType)), subscription)
                .a(new io.reactivex.c.d<Object>() {
                    @Override
                    public void a(Object o) throws Exception {
                        dispatchEvent(subscription, o);
                    }
                });

        addDisposable(subscription.subscriber.getClass(), disposable);
    }

    /**
     * Lookup uses the event's exact runtime class, so a handler whose parameter is a supertype of
     * the posted object is not called. Only the subscriber and method behind this stream run, and
     * only when the annotation code matches.
     */
    private void dispatchEvent(Subscription subscription,
                               Object o) {
        Class eventType = o.getClass();
        List<Subscription> subscriptions = subscriptionsByType.get(eventType);
        if (subscriptions != null && subscriptions.size() > 0) {
            for (Subscription s : subscriptions) {
                if (s.method.getAnnotation(Subscribe.class).code() == subscription.code) {
                    if (subscription.subscriber.equals(s.subscriber) &&
                            subscription.method.equals(s.method)) {
                        s.invoke(o);
                    }
                }
            }
        }
    }

    private void removeDisposables(Class type) {
        List<io.reactivex.a.b_2> disposables = disposablesByType.get(type);
        if (disposables != null) {
            Iterator<io.reactivex.a.b_2> iterator = disposables.iterator();
            while (iterator.hasNext()) {
                io.reactivex.a.b_2 disposable = iterator.next();
                if (disposable != null && !disposable.b()) {
                    disposable.a();
                    iterator.remove();
                }
            }
        }
    }

    private void removeSubscriptions(Object subscriber, Class type) {
        List<Subscription> subscriptions = subscriptionsByType.get(type);
        if (subscriptions != null) {
            Iterator<Subscription> iterator = subscriptions.iterator();
            while (iterator.hasNext()) {
                Subscription subscription = iterator.next();
                if (subscription.subscriber.equals(subscriber)) {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * Posts an EmptyEvent so that handlers with no parameter, which are registered under
     * EmptyEvent, receive it.
     */
    public void postCode(int code) {
        subject.a_(new Message2(code, new EmptyEvent()));
    }

    public void postEvent(int code, Object event) {
        subject.a_(new Message2(code, event));
    }


    /**
     * Only methods declared by the subscriber's own class are scanned, so inherited handlers are
     * not. A method with one parameter subscribes to that type and one with none subscribes to
     * EmptyEvent. Methods with more parameters are ignored.
     */
    public void register(Object subscriber) {
        Class clazz = subscriber.getClass();
        Method[] methods = clazz.getDeclaredMethods();
        for (Method method : methods) {
            if (method.isAnnotationPresent(Subscribe.class)) {
                Class[] types = method.getParameterTypes();
                if (types != null && types.length == 1) {
                    Class type = types[0];
                    addSubscriberType(subscriber, type);
                    Subscribe subscribe = method.getAnnotation(Subscribe.class);
                    int code = subscribe.code();
                    ThreadMode threadMode = subscribe.threadMode();
                    Subscription subscription = new Subscription(subscriber, method, type, code, threadMode);
                    addSubscription(type, subscription);
                    subscribe(subscription);
                } else if (types == null || types.length == 0) {
                    Class type = EmptyEvent.class;
                    addSubscriberType(subscriber, type);
                    Subscribe subscribe = method.getAnnotation(Subscribe.class);
                    int code = subscribe.code();
                    ThreadMode threadMode = subscribe.threadMode();
                    Subscription subscription = new Subscription(subscriber, method, EmptyEvent.class, code, threadMode);
                    addSubscription(type, subscription);
                    subscribe(subscription);
                }
            }
        }
    }

    public void unregister(Object subscriber) {
        List<Class> eventTypes = typesBySubscriber.get(subscriber);
        if (eventTypes != null) {
            for (Class type : eventTypes) {
                // Runs once per event type but uses only the subscriber's class.
                removeDisposables(subscriber.getClass());
                removeSubscriptions(subscriber, type);
            }
            // Removed last so that a later register of the same object starts with an empty type
            // list.
            typesBySubscriber.remove(subscriber);
        }
    }

    /**
     * Carries the code so that posted payloads can be matched by code as well as by type.
     */
    private class Message2 {
        private int code;

        private Object payload;

        private Message2(int code, Object payload) {
            this.code = code;
            this.payload = payload;
        }

        private int getCode() {
            return code;
        }

        private Object getPayload() {
            return payload;
        }
    }
}
