package com.google.firebase.dynamiclinks;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.IOException;

/** Stand-in for a built (long) dynamic link: its Uri; with its builder and its Android parameters. */
public class DynamicLink {

    private final Uri uri;

    DynamicLink(Uri uri) {
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }

    /** Stand-in for the dynamic link builder: no link service here, so a short link always fails; the long link is built locally from what was set. */
    public static class Builder {

        private Uri link;
        private String domainUriPrefix;
        private int minimumVersion;

        Builder() {
        }

        public Builder setLink(Uri link) {
            this.link = link;
            return this;
        }

        public Builder a(String domainUriPrefix) {
            this.domainUriPrefix = domainUriPrefix;
            return this;
        }

        public Builder setAndroidParameters(AndroidParameters parameters) {
            minimumVersion = parameters.minimumVersion;
            return this;
        }

        public Task<ShortDynamicLink> buildShortDynamicLink() {
            return Tasks.forException(new IOException("no dynamic link service"));
        }

        /**
         * The link holds only link and amv; the library's long link also names the app's package
         * (apn).
         */
        public DynamicLink buildDynamicLink() {
            Uri uri = Uri.parse(domainUriPrefix).buildUpon()
                    .appendQueryParameter("link", link.toString())
                    .appendQueryParameter("amv", String.valueOf(minimumVersion))
                    .build();
            return new DynamicLink(uri);
        }
    }

    /** Stand-in for a dynamic link's Android parameters: the minimum app version. */
    public static class AndroidParameters {

        final int minimumVersion;

        AndroidParameters(int minimumVersion) {
            this.minimumVersion = minimumVersion;
        }

        /** Stand-in for the builder of a dynamic link's Android parameters: the minimum app version. */
        public static class Builder {

            private int minimumVersion;

            public Builder setMinimumVersion(int minimumVersion) {
                this.minimumVersion = minimumVersion;
                return this;
            }

            public AndroidParameters build() {
                return new AndroidParameters(minimumVersion);
            }
        }
    }
}
