package com.google.firebase.dynamiclinks;

import android.net.Uri;

/** Stand-in for a received dynamic link's data: the minimum app version and the deep link. */
public class PendingDynamicLinkData {

    private final Uri link;
    private final int minimumVersion;

    public PendingDynamicLinkData(Uri link, int minimumVersion) {
        this.link = link;
        this.minimumVersion = minimumVersion;
    }

    public int getMinimumAppVersion() {
        return minimumVersion;
    }

    public Uri getLink() {
        return link;
    }
}
