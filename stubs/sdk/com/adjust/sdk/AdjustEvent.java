/*
 * Stand-in for the Adjust SDK's AdjustEvent (com.adjust.sdk), not the real thing:
 * the Adjust SDK is not served by the registry.
 */
package com.adjust.sdk;

public class AdjustEvent {

    public AdjustEvent(String eventToken) {
    }
}
