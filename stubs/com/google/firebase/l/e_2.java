package com.google.firebase.l;

import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/** Stand-in for Firebase dynamic links (obfuscated name e_2): makes link builders, and reads a link from an intent's data locally (a long link's link/amv parameters, else the data itself); no data gives null. */
public class e_2 {

    private static e_2 instance;

    public static synchronized e_2 b() {
        if (instance == null) {
            instance = new e_2();
        }
        return instance;
    }

    public c_2 a() {
        return new c_2();
    }

    public Task<f_2> a(Intent intent) {
        Uri data = intent.getData();
        if (data == null) {
            return Tasks.forResult(null);
        }
        String link = data.isHierarchical() ? data.getQueryParameter("link") : null;
        if (link == null) {
            return Tasks.forResult(new f_2(data, 0));
        }
        String minimumVersion = data.getQueryParameter("amv");
        return Tasks.forResult(new f_2(Uri.parse(link), minimumVersion == null ? 0 : Integer.parseInt(minimumVersion)));
    }
}
