package com.google.firebase.remoteconfig;

/** Stand-in for Firebase remote config's value: its string. */
public class FirebaseRemoteConfigValue {

    private final String value;

    FirebaseRemoteConfigValue(String value) {
        this.value = value;
    }

    public String asString() {
        return value;
    }
}
