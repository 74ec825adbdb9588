package com.bribetra.sdk.mediation.y;

import android.app.Activity;

import com.bribetra.sdk.mediation.g_2;

/**
 * Load task: runs the adapter's c() (the SDK's init and its listener) on the activity's UI thread.
 */
final class a implements Runnable {

    private final g_2 b;
    private final Activity c;

    a(g_2 adapter, Activity activity) {
        this.b = adapter;
        this.c = activity;
    }

    final void a() {
        this.c.runOnUiThread(this);
    }

    @Override
    public final void run() {
        this.b.c();
    }
}
