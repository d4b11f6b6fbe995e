package net.garrimex.data.event;

/**
 * Posted on the EventBus each time the user's auth token is ready (fetched or taken from the
 * cache); UserSession.userToken holds it.
 */
public class AuthTokenReadyEvent {
}
