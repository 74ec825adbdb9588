/*
 * A Robolectric harness for adapters b and e. Host is the load callback and both listener kinds at
 * once, printing each callback as a short label and recording it in order. run wires an adapter as
 * a host would (activity, load callback, then the listener that matches the adapter's class),
 * calls a(), drains the main looper and calls g() when d() is true or showAnyway is set. The
 * example test prints what b and e report with one shared provider, then what b reports with no
 * app id.
 */
package com.bribetra.sdk.mediation.y;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.bribetra.sdk.mediation.a_2;
import com.bribetra.sdk.mediation.g_2;
import com.bribetra.sdk.mediation.i_2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The adapters' start: does the mediation SDK's part with the Vungle adapters and prints every
 * callback that reaches it.
 */
@RunWith(RobolectricTestRunner.class)
public class VungleExample {

    /** The host's load callback and listeners; records and prints what reaches them. */
    public static class Host implements a_2, com.bribetra.sdk.mediation.m.b, com.bribetra.sdk.mediation.s.b {
        /**
         * Labels are kept in arrival order; both click and end callbacks share the labels clicked
         * and ended, whichever listener kind received them.
         */
        public final List<String> events = new ArrayList<String>();

        void on(String event) {
            System.out.println("  " + event);
            events.add(event);
        }

        public void a() { on("loaded"); }
        /**
         * Prints, for example, error NO_MORE_INVENTORY: no app id given to init.
         */
        public void a(i_2 error) { on("error " + error.c + ": " + error.d); }
        public void a(com.bribetra.sdk.mediation.m.a adapter) { on("clicked"); }
        public void d(com.bribetra.sdk.mediation.m.a adapter) { on("ended"); }
        public void q() { on("started"); }
        public void s() { on("reward"); }
        public void a(com.bribetra.sdk.mediation.s.a adapter) { on("clicked"); }
        public void d(com.bribetra.sdk.mediation.s.a adapter) { on("ended"); }
        public void r() { on("started"); }
    }

    /** Sets the adapter up as the host does, loads it and shows the ad once loaded (or when asked). */
    public static Host run(g_2 adapter, Activity activity, boolean showAnyway) {
        Host host = new Host();
        adapter.a(activity);
        adapter.a(host);
        // Any g_2 that is not b is cast to e, so another adapter type fails here with
        // ClassCastException.
        if (adapter instanceof b) ((b) adapter).a((com.bribetra.sdk.mediation.m.b) host);
        else ((e) adapter).a((com.bribetra.sdk.mediation.s.b) host);
        adapter.a();
        // Runs everything queued on the main looper, including work posted through runOnUiThread,
        // before d() is checked.
        shadowOf(Looper.getMainLooper()).idle();
        if (adapter.d() || showAnyway) adapter.g();
        return host;
    }

    @Test
    public void example() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        c provider = new c(new d("example-app-id", false, true, d.a.AUTO_ROTATE));
        // Both adapters share one provider and so one settings object.
        for (g_2 adapter : new g_2[] {new b(provider), new e(provider)}) {
            System.out.println(adapter.getClass().getName() + ":");
            run(adapter, activity, false);
            // e() is called before the next adapter runs, so later SDK events do not reach this
            // adapter's host.
            adapter.e();
        }
        System.out.println("interstitial without an app id:");
        // With a null app id, run is told to call g() regardless of d().
        g_2 adapter = new b(new c(new d(null, false, true, d.a.AUTO_ROTATE)));
        run(adapter, activity, true);
        adapter.e();
    }
}
