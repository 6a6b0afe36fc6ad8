package e.a.a.a;

import android.content.Context;

import com.crashlytics.android.Crashlytics;

/** Stand-in for Fabric's start-up call (obfuscated name e.a.a.a.i): the kits are taken and nothing is started. */
public class i {

    public static void a(Context context, Crashlytics... kits) {
    }
}
