package com.google.firebase.remoteconfig;

/** Stand-in for Firebase remote config's value: its string. */
public class ConfigValue {

    private final String value;

    ConfigValue(String value) {
        this.value = value;
    }

    public String a() {
        return value;
    }
}
