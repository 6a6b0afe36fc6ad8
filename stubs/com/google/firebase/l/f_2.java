package com.google.firebase.l;

import android.net.Uri;

/** Stand-in for a received dynamic link's data (obfuscated name f_2): the minimum app version and the deep link. */
public class f_2 {

    private final Uri link;
    private final int minimumVersion;

    public f_2(Uri link, int minimumVersion) {
        this.link = link;
        this.minimumVersion = minimumVersion;
    }

    public int c() {
        return minimumVersion;
    }

    public Uri b() {
        return link;
    }
}
