package com.google.android.gms.appinvite;

import android.content.Intent;
import android.net.Uri;

/** Stand-in for Play services' app invites: the builder makes a plain intent carrying what was set; sent ids are read back from a result intent's extra. */
public class AppInviteInvitation {

    public static final String ACTION = "com.google.android.gms.appinvite.SEND";
    public static final String EXTRA_INVITATION_IDS = "invitation_ids";

    /**
     * No invite screen runs here, so the ids come only from the extra a test puts in data;
     * resultCode is not read.
     */
    public static String[] getInvitationIds(int resultCode, Intent data) {
        String[] ids = data == null ? null : data.getStringArrayExtra(EXTRA_INVITATION_IDS);
        return ids == null ? new String[0] : ids;
    }

    public static class IntentBuilder {

        private final Intent intent = new Intent(ACTION);

        public IntentBuilder(CharSequence title) {
            intent.putExtra("title", title);
        }

        public IntentBuilder setMessage(CharSequence message) {
            intent.putExtra("message", message);
            return this;
        }

        public IntentBuilder setDeepLink(Uri deepLink) {
            intent.putExtra("deepLink", deepLink);
            return this;
        }

        public IntentBuilder setCallToActionText(CharSequence text) {
            intent.putExtra("callToAction", text);
            return this;
        }

        public IntentBuilder setCustomImage(Uri image) {
            intent.putExtra("customImage", image);
            return this;
        }

        public Intent build() {
            return intent;
        }
    }
}
