package com.google.firebase.dynamiclinks;

import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/** Stand-in for Firebase dynamic links: makes link builders, and reads a link from an intent's data locally (a long link's link/amv parameters, else the data itself); no data gives null. */
public class FirebaseDynamicLinks {

    private static FirebaseDynamicLinks instance;

    public static synchronized FirebaseDynamicLinks getInstance() {
        if (instance == null) {
            instance = new FirebaseDynamicLinks();
        }
        return instance;
    }

    public DynamicLink.Builder createDynamicLink() {
        return new DynamicLink.Builder();
    }

    public Task<PendingDynamicLinkData> getDynamicLink(Intent intent) {
        Uri data = intent.getData();
        if (data == null) {
            return Tasks.forResult(null);
        }
        String link = data.isHierarchical() ? data.getQueryParameter("link") : null;
        // Any other data counts as a link here; the library gives null for an intent that is not a
        // dynamic link.
        if (link == null) {
            return Tasks.forResult(new PendingDynamicLinkData(data, 0));
        }
        String minimumVersion = data.getQueryParameter("amv");
        return Tasks.forResult(new PendingDynamicLinkData(Uri.parse(link), minimumVersion == null ? 0 : Integer.parseInt(minimumVersion)));
    }
}
