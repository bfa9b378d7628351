package com.adjust.sdk;

/**
 * Stand-in for the Adjust SDK's AdjustEvent (com.adjust.sdk), not the real thing:
 * the Adjust SDK is not served by the registry. It only keeps the event token it is given.
 */
public class AdjustEvent {

    private String eventToken;

    public AdjustEvent(String eventToken) {
        this.eventToken = eventToken;
    }
}
