/*
 * Auto tracking sends no screen views here.
 */
package com.google.android.gms.analytics;

import java.util.Map;

/** Stand-in for Google Analytics' tracker: settings taken, hits dropped. */
public class Tracker {

    Tracker() {
    }

    public void setScreenName(String screenName) {
    }

    public void send(Map<String, String> hit) {
    }

    public void enableExceptionReporting(boolean enable) {
    }

    public void enableAdvertisingIdCollection(boolean enable) {
    }

    public void enableAutoActivityTracking(boolean enable) {
    }
}
