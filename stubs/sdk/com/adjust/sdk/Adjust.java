/*
 * Stand-in for the Adjust SDK's Adjust (com.adjust.sdk), not the real thing:
 * the Adjust SDK is not served by the registry. Nothing is sent.
 */
package com.adjust.sdk;

public class Adjust {

    public static void trackEvent(AdjustEvent event) {
    }
}
