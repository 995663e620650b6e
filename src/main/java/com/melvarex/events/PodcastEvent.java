/*
 * Carries one PodcastState, fixed at construction, from the poster to EventBus subscribers. The
 * enum lists every player state that can be reported.
 */
package com.melvarex.events;

/**
 * Posted on the default EventBus by PodcastManager for each state of the player.
 */
public class PodcastEvent {

    public enum PodcastState {
        LOADING, STARTED, RUNNING, PAUSED, RESUMED, STOPPED
    }

    private final PodcastState podcastState;

    public PodcastEvent(PodcastState podcastState) {
        this.podcastState = podcastState;
    }

    public PodcastState getPodcastState() {
        return podcastState;
    }
}
