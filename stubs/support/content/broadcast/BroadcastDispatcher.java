package support.content.broadcast;

import android.content.Context;
import android.content.Intent;

import a.g.a.d_2;

/** Stand-in for the local broadcast sender that the push service uses: hands every intent on to a.g.a.d_2, so both share one channel. */
public class BroadcastDispatcher {

    private final Context context;

    private BroadcastDispatcher(Context context) {
        this.context = context;
    }

    public static BroadcastDispatcher getInstance(Context context) {
        return new BroadcastDispatcher(context);
    }

    public void send(Intent intent) {
        d_2.a(context).a(intent);
    }
}
