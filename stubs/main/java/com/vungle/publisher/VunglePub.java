// Stand-in for Vungle's SDK (an ad service, not rebuilt here). init with an app id makes an ad
// playable, none without one; playAd plays it at once (start, then a completed view without a
// click) and logs the config it got, or reports the ad unavailable.
package com.vungle.publisher;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class VunglePub {

    private static final VunglePub INSTANCE = new VunglePub();

    private final List<EventListener> listeners = new ArrayList<EventListener>();
    private String appId;

    public static VunglePub getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String appId) {
        this.appId = appId;
    }

    public void addEventListeners(EventListener... eventListeners) {
        listeners.addAll(Arrays.asList(eventListeners));
    }

    public void removeEventListeners(EventListener... eventListeners) {
        listeners.removeAll(Arrays.asList(eventListeners));
    }

    public boolean isAdPlayable() {
        return appId != null && !appId.isEmpty();
    }

    public void playAd(AdConfig config) {
        List<EventListener> targets = new ArrayList<EventListener>(listeners);
        if (!isAdPlayable()) {
            for (EventListener l : targets) l.onAdUnavailable("no app id given to init");
            return;
        }
        Log.i("VunglePub", "playAd " + config);
        for (EventListener l : targets) l.onAdStart();
        for (EventListener l : targets) l.onAdEnd(true, false);
    }
}
