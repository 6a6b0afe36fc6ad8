package com.google.firebase.remoteconfig;

/** Stand-in for the builder of Firebase remote config's settings (obfuscated name l). */
public class l {

    private long minimumFetchIntervalSeconds;

    public l a(long seconds) {
        minimumFetchIntervalSeconds = seconds;
        return this;
    }

    public m a() {
        return new m(minimumFetchIntervalSeconds);
    }
}
