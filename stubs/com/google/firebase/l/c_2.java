package com.google.firebase.l;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.IOException;

/** Stand-in for the dynamic link builder (obfuscated name c_2): no link service here, so a short link always fails; the long link is built locally from what was set. */
public class c_2 {

    private Uri link;
    private String domainUriPrefix;
    private int minimumVersion;

    c_2() {
    }

    public c_2 a(Uri link) {
        this.link = link;
        return this;
    }

    public c_2 a(String domainUriPrefix) {
        this.domainUriPrefix = domainUriPrefix;
        return this;
    }

    public c_2 a(AndroidParameters parameters) {
        minimumVersion = parameters.minimumVersion;
        return this;
    }

    public Task<h> b() {
        return Tasks.forException(new IOException("no dynamic link service"));
    }

    public DynamicLink a() {
        Uri uri = Uri.parse(domainUriPrefix).buildUpon()
                .appendQueryParameter("link", link.toString())
                .appendQueryParameter("amv", String.valueOf(minimumVersion))
                .build();
        return new DynamicLink(uri);
    }
}
