package com.bribetra.sdk.mediation.y;

import android.app.Activity;

import com.bribetra.sdk.mediation.g_2;

/**
 * Load task: runs the adapter's c() (the SDK's init and its listener) on the activity's UI thread.
 */
final class a implements Runnable {

    private final g_2 adapter;
    private final Activity activity;

    a(g_2 adapter, Activity activity) {
        this.adapter = adapter;
        this.activity = activity;
    }

    final void a() {
        this.activity.runOnUiThread(this);
    }

    @Override
    public final void run() {
        this.adapter.c();
    }
}
