package com.adjust.sdk;

/**
 * Stand-in for the Adjust SDK's Adjust (com.adjust.sdk), not the real thing:
 * the Adjust SDK is not served by the registry. Nothing is sent; it only keeps the last tracked event.
 */
public class Adjust {

    private static AdjustEvent lastEvent;

    public static void trackEvent(AdjustEvent event) {
        lastEvent = event;
    }
}
