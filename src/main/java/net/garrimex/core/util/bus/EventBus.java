/*
 * A process-wide publish/subscribe list: subscribers register once, and post calls each of them
 * synchronously, in registration order.
 */
package net.garrimex.core.util.bus;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands each posted event to every registered subscriber, on the posting thread.
 */
public class EventBus {

    public interface Subscriber {
        void onEvent(Object event);
    }

    private static final EventBus sDefault = new EventBus();
    /**
     * The copy-on-write list lets register run during a post; that post iterates a snapshot, so a
     * newly added subscriber first sees the next event.
     */
    private final List<Subscriber> subscribers = new CopyOnWriteArrayList<Subscriber>();

    public static EventBus getDefault() {
        return sDefault;
    }

    public void register(Subscriber subscriber) {
        // Registering the same subscriber twice makes it receive each event twice.
        subscribers.add(subscriber);
    }

    public void post(Object event) {
        for (Subscriber subscriber : subscribers) {
            subscriber.onEvent(event);
        }
    }
}
