package net.garrimex.event;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Delivers plug-in events to the one listener the host set for each type.
 */
public class Dispatcher {

    public interface Listener {
        void onEvent(Object... args);
    }

    private static final Dispatcher sInstance = new Dispatcher();
    private final Map<EventType, Listener> listeners = new ConcurrentHashMap<EventType, Listener>();

    public static Dispatcher getInstance() {
        return sInstance;
    }

    /**
     * Sets the host's listener for type; null removes it.
     */
    public void setListener(EventType type, Listener listener) {
        if (listener == null) {
            listeners.remove(type);
        } else {
            listeners.put(type, listener);
        }
    }

    public boolean hasListener(EventType type) {
        return listeners.containsKey(type);
    }

    public void dispatch(EventType type, Object... args) {
        Listener listener = listeners.get(type);
        if (listener != null) {
            listener.onEvent(args);
        }
    }
}
