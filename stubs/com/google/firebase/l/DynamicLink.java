package com.google.firebase.l;

import android.net.Uri;

/** Stand-in for a built (long) dynamic link: its Uri. */
public class DynamicLink {

    private final Uri uri;

    DynamicLink(Uri uri) {
        this.uri = uri;
    }

    public Uri a() {
        return uri;
    }
}
