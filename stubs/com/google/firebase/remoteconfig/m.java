package com.google.firebase.remoteconfig;

/** Stand-in for Firebase remote config's settings (obfuscated name m): the minimum fetch interval. */
public class m {

    final long minimumFetchIntervalSeconds;

    m(long minimumFetchIntervalSeconds) {
        this.minimumFetchIntervalSeconds = minimumFetchIntervalSeconds;
    }
}
