package com.google.android.gms.analytics;

import java.util.Map;

/**
 * Stand-in for Google Analytics' Tracker (com.google.android.gms.analytics), not the real thing:
 * play-services-analytics is not served by the registry. Nothing is sent; it only keeps the
 * screen name and the last hit it is given.
 */
public class Tracker {

    private String screenName;
    private Map<String, String> lastHit;

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> params) {
        lastHit = params;
    }
}
