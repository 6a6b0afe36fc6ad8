package com.google.firebase.l;

/** Stand-in for a dynamic link's Android parameters: the minimum app version. */
public class AndroidParameters {

    final int minimumVersion;

    AndroidParameters(int minimumVersion) {
        this.minimumVersion = minimumVersion;
    }
}
