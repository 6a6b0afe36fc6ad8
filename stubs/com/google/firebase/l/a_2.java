package com.google.firebase.l;

/** Stand-in for the builder of a dynamic link's Android parameters (obfuscated name a_2): the minimum app version. */
public class a_2 {

    private int minimumVersion;

    public a_2 a(int minimumVersion) {
        this.minimumVersion = minimumVersion;
        return this;
    }

    public AndroidParameters a() {
        return new AndroidParameters(minimumVersion);
    }
}
