/*
 * Routes posted events to annotated handler methods through one serialized RxJava PublishSubject.
 * register scans a subscriber for @Subscribe methods and records a Subscription per handler. Each
 * Subscription gets its own stream, which filters messages by code and type, moves to the chosen
 * scheduler and calls dispatchEvent. dispatchEvent checks the registry again under the bus lock
 * before invoking. unregister disposes the streams and clears the registry entries. Only events
 * posted after a handler is registered reach it.
 */
package net.symemex.android.utils.event;

import io.reactivex.functions.Predicate;
import io.reactivex.Flowable;
import io.reactivex.Scheduler;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class EventBus {

    /**
     * volatile so that the unlocked read in getDefault sees a fully built bus.
     */
    private static volatile EventBus instance;

    /**
     * Stream handles are keyed by the subscriber's runtime class, not the instance, so
     * removeDisposables works on a whole class's entry.
     */
    private Map<Class, List<io.reactivex.disposables.Disposable>> disposablesByType = new HashMap<>();

    private Map<Object, List<Class>> typesBySubscriber = new HashMap<>();

    /**
     * Subscriptions are grouped by handler parameter type, with EmptyEvent for handlers that take
     * no arguments. dispatchEvent looks events up here by their exact runtime class.
     */
    private Map<Class, List<Subscription>> subscriptionsByType = new HashMap<>();

    private final io.reactivex.subjects.Subject<Object> subject;

    private EventBus() {
        // toSerialized lets postEvent and postCode call onNext from several threads at once
        // without locking.
        subject = io.reactivex.subjects.PublishSubject.create().toSerialized();
    }

    public static EventBus getDefault() {
        EventBus localInstance = instance;

        if (localInstance == null) {
            synchronized (EventBus.class) {
                localInstance = instance;
                // The second check under the class lock stops two threads that both saw null from
                // building two buses.
                if (instance == null) {
                    instance = localInstance = new EventBus();
                }
            }
        }
        return localInstance;
    }

    private void addDisposable(Class subscriberType, io.reactivex.disposables.Disposable disposable) {
        List<io.reactivex.disposables.Disposable> disposables = disposablesByType.get(subscriberType);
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
     * Stream for handlers that keep the default code -1. Messages of every code pass, and ofType
     * keeps payloads that are instances of eventType, subclasses included.
     */
    private <T> Flowable<T> observeEvents(Class<T> eventType) {
        // BUFFER queues events without limit when a slow observer, such as the main thread, falls
        // behind, instead of signalling a backpressure error.
        return subject
                .toFlowable(io.reactivex.BackpressureStrategy.BUFFER)
                .ofType(CodedMessage.class)
                .map(new io.reactivex.functions.Function<CodedMessage, Object>() {
                    @Override
                    public Object apply(CodedMessage message) throws Exception {
                        return message.getPayload();
                    }
                })
                .ofType(eventType);
    }

    /**
     * A message passes only if its code matches and its payload is an instance of eventType, so
     * the cast cannot fail. For example, code 5 with EmptyEvent admits postCode(5) but not
     * postCode(6).
     */
    private <T> Flowable<T> observeEventsWithCode(final int code,
                                                                  final Class<T> eventType) {
        return subject
                .toFlowable(io.reactivex.BackpressureStrategy.BUFFER)
                .ofType(CodedMessage.class)
                .filter(new Predicate<CodedMessage>() {
                    @Override
                    public boolean test(CodedMessage message) throws Exception {
                        return message.getCode() == code && eventType.isInstance(message.getPayload());
                    }
                })
                .map(new io.reactivex.functions.Function<CodedMessage, Object>() {
                    @Override
                    public Object apply(CodedMessage message) throws Exception {
                        return message.getPayload();
                    }
                })
                .cast(eventType);
    }

    /**
     * CURRENT_THREAD uses the trampoline, which keeps delivery on the thread that called onNext.
     * NEW_THREAD gives this stream its own thread, and MAIN uses the Android main looper.
     */
    private Flowable applyThreadMode(Flowable observable,
                                                Subscription subscription) {
        Scheduler scheduler;
        switch (subscription.threadMode) {
            case MAIN:
                scheduler = io.reactivex.android.schedulers.AndroidSchedulers.mainThread();
                break;
            case NEW_THREAD:
                scheduler = io.reactivex.schedulers.Schedulers.newThread();
                break;
            case CURRENT_THREAD:
                scheduler = io.reactivex.schedulers.Schedulers.trampoline();
                break;
            default:
                throw new IllegalStateException("Unknown thread mode: " + subscription.threadMode);
        }

        return observable.observeOn(scheduler);
    }

    /**
     * Only -1 selects the any-code stream; any other value, negative ones included, must match
     * exactly. The handle is stored so that unregister can dispose it.
     */
    private void subscribe(final Subscription subscription) {
        final io.reactivex.disposables.Disposable disposable = applyThreadMode(
                (subscription.code == -1 ? observeEvents(subscription.eventType) :
                        observeEventsWithCode(subscription.code, subscription.eventType)), subscription)
                .subscribe(new io.reactivex.functions.Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        dispatchEvent(subscription, o);
                    }
                });

        addDisposable(subscription.subscriber.getClass(), disposable);
    }

    /**
     * Runs on the handler's scheduler. The target is invoked only if a Subscription with the same
     * subscriber, method and annotation code is still listed under the payload's exact class. A
     * subclass payload passes ofType but is found here only if its own class was registered.
     */
    private void dispatchEvent(Subscription subscription,
                               Object o) {
        Class eventType = o.getClass();
        List<Subscription> subscriptions;
        // The list is copied under the bus lock because register and unregister, synchronized on
        // the same instance, may change it from another thread during the loop.
        synchronized (this) {
            List<Subscription> current = subscriptionsByType.get(eventType);
            subscriptions = current == null ? null : new ArrayList<>(current);
        }
        if (subscriptions != null && subscriptions.size() > 0) {
            for (Subscription s : subscriptions) {
                // Matching code, subscriber and method narrows the list to this stream's own
                // Subscription, so a stream never calls another handler that shares its event
                // type.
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
        List<io.reactivex.disposables.Disposable> disposables = disposablesByType.get(type);
        if (disposables != null) {
            Iterator<io.reactivex.disposables.Disposable> iterator = disposables.iterator();
            while (iterator.hasNext()) {
                io.reactivex.disposables.Disposable disposable = iterator.next();
                if (disposable != null && !disposable.isDisposed()) {
                    disposable.dispose();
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

    public void postCode(int code) {
        subject.onNext(new CodedMessage(code, new EmptyEvent()));
    }

    public void postEvent(int code, Object event) {
        subject.onNext(new CodedMessage(code, event));
    }


    /**
     * Only methods declared on the subscriber's own class are scanned. A method with one parameter
     * binds to that type, one with none binds to EmptyEvent, and methods with more parameters are
     * skipped. The subscriber must be non-null.
     */
    public synchronized void register(Object subscriber) {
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

    /**
     * An unknown or null subscriber has no entry, so nothing happens.
     */
    public synchronized void unregister(Object subscriber) {
        List<Class> eventTypes = typesBySubscriber.get(subscriber);
        if (eventTypes != null) {
            for (Class type : eventTypes) {
                removeDisposables(subscriber.getClass());
                removeSubscriptions(subscriber, type);
            }
            typesBySubscriber.remove(subscriber);
        }
    }

    /**
     * Pairs a code with a payload, so one subject carries both kinds of post and each stream can
     * filter on either.
     */
    private class CodedMessage {
        private int code;

        private Object payload;

        private CodedMessage(int code, Object payload) {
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
