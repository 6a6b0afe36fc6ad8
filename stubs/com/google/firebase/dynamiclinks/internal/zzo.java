package com.google.firebase.dynamiclinks.internal;

import android.net.Uri;

import com.google.firebase.dynamiclinks.ShortDynamicLink;

/** Stand-in for the short dynamic link's implementation (obfuscated name zzo): its short Uri. */
public class zzo implements ShortDynamicLink {

    private Uri shortLink;

    public Uri d() {
        return shortLink;
    }
}
