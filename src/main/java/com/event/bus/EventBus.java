package com.event.bus;

import io.reactivex.Scheduler;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 * In-process event bus on RxJava. One instance for the whole app: getDefault and getInstance
 * return the same bus, so every post reaches every subscriber of a matching type.
 */
public class EventBus {

    private static final EventBus INSTANCE = new EventBus();

    private final Subject<Object> bus = PublishSubject.create().toSerialized();

    private EventBus() {
    }

    public static EventBus getDefault() {
        return INSTANCE;
    }

    public static EventBus getInstance() {
        return INSTANCE;
    }

    /**
     * Delivers the event to the subscribers listening for its class or a supertype of it.
     */
    public void post(Object event) {
        bus.onNext(event);
    }

    /**
     * Events of the given type are handed to consumer on scheduler until the returned Disposable
     * is passed to unsubscribe.
     */
    public <T> Disposable subscribe(Class<T> eventType, Scheduler scheduler, Consumer<T> consumer) {
        return bus.ofType(eventType).observeOn(scheduler).subscribe(consumer);
    }

    public void unsubscribe(Disposable disposable) {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }
}
