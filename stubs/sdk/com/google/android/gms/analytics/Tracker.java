/*
 * Stand-in for Google Analytics' Tracker (com.google.android.gms.analytics), not the real thing:
 * play-services-analytics is not served by the registry. Nothing is sent.
 */
package com.google.android.gms.analytics;

import java.util.Map;

public class Tracker {

    public void setScreenName(String screenName) {
    }

    public void send(Map<String, String> params) {
    }
}
