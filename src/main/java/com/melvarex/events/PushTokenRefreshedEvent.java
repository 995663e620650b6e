/*
 * Wraps the new push token string, fixed at construction, for subscribers to read.
 */
package com.melvarex.events;

/**
 * Posted on the default EventBus when the push token changes.
 */
public class PushTokenRefreshedEvent {

    private final String token;

    public PushTokenRefreshedEvent(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
