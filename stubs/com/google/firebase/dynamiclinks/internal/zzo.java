package com.google.firebase.dynamiclinks.internal;

import android.net.Uri;

import com.google.firebase.l.h;

/** Stand-in for the short dynamic link's implementation (obfuscated name zzo): its short Uri. */
public class zzo extends h {

    private Uri shortLink;

    public Uri d() {
        return shortLink;
    }
}
