// Stand-in for Flurry analytics (a service that can't be had here): writes each event with its
// parameters to the Android log under the tag FlurryAgent.
package com.flurry.android;

import android.util.Log;

import java.util.Map;

public final class FlurryAgent {

    public static void logEvent(String eventId, Map<String, String> parameters) {
        Log.i("FlurryAgent", eventId + " " + parameters);
    }
}
