/*
 * Adapts the VunglePub SDK object to the mediation interface m.a for non-incentivized ads. The
 * host first stores an Activity with a(Activity), a load callback with a(a_2) and an event
 * listener with a(m.b). After that, c() initializes VunglePub with the appId from the provider's
 * settings and registers one EventListener, g() plays an ad, and e() clears the Activity and
 * unregisters that listener. The EventListener turns SDK events into calls on the stored load
 * callback (ready, or no-inventory error) and on the m.b listener (start, click, end); if either
 * target is null, the event is dropped.
 */
package com.bribetra.sdk.mediation.y;

import android.app.Activity;

import com.bribetra.sdk.mediation.a_2;
import com.bribetra.sdk.mediation.e_2;
import com.bribetra.sdk.mediation.f_2;
import com.bribetra.sdk.mediation.h_2;
import com.bribetra.sdk.mediation.i_2;
import com.vungle.publisher.AdConfig;
import com.vungle.publisher.EventListener;
import com.vungle.publisher.VunglePub;

import org.json.JSONObject;

public final class b implements com.bribetra.sdk.mediation.m.a {

    @Override
    public final h_2 f() {
        return this.provider;
    }

    public b(c provider) {
        this.provider = provider;
        // The VunglePub instance is fetched once here; c() and e() add and remove vungleListener
        // on this same object.
        this.vunglePub = VunglePub.getInstance();
    }

    /**
     * Returned by f(), and read for the settings used in c() and g().
     */
    private c provider = null;
    private VunglePub vunglePub = null;
    /**
     * Passed to VunglePub.init in c() and to the a task in a(), so it must be set with a(Activity)
     * before those calls; e() sets it back to null.
     */
    Activity activity = null;
    a_2 loadCallback = null;
    com.bribetra.sdk.mediation.m.b listener = null;

    @Override
    public final void a() {
        // Hands this adapter and the current Activity, which may still be null, to a new a, then
        // calls its a().
        a task = new a(this, this.activity);
        task.a();
    }

    @Override
    public final boolean a(int adType) {
        // Reports false for every adType value.
        return false;
    }

    @Override
    public final void c() {
        d settings = (d) this.provider.b();
        this.vunglePub.init(this.activity, settings.appId);
        this.vunglePub.addEventListeners(this.vungleListener);

        // If VunglePub already has a playable ad, the listener's handler is called directly with
        // true, so loadCallback.a() fires without waiting for an SDK event.
        if (this.vunglePub.isAdPlayable()) {
            this.vungleListener.onAdPlayableChanged(true);
        }
    }

    @Override
    public final void a(f_2 contentRatingLevel) {
        // NO-OP
    }

    @Override
    public final void a(JSONObject gdprConsent) {
        // NO-OP
    }

    @Override
    public final void e() {
        this.activity = null;
        // This removes the same listener object that c() added, so a later c() can register it
        // again.
        this.vunglePub.removeEventListeners(this.vungleListener);
    }

    @Override
    public final void a(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void a(a_2 callback) {
        this.loadCallback = callback;
    }

    @Override
    public final e_2 b() {
        return null;
    }

    @Override
    public final boolean d() {
        return this.vunglePub.isAdPlayable();
    }

    private EventListener vungleListener = new EventListener() {

        @Override
        public final void onAdEnd(boolean wasSuccessfulView, boolean wasCallToActionClicked) {
            if (b.this.listener != null) {
                // For a clicked ad the listener gets a(this) and then d(this); d(this) is sent
                // whether or not the view succeeded, and wasSuccessfulView is not read here.
                if (wasCallToActionClicked) {
                    b.this.listener.a(b.this);
                }
                b.this.listener.d(b.this);
            }
        }

        @Override
        public final void onAdPlayableChanged(boolean isAdPlayable) {
            // Only a change to playable is reported; a change to not playable produces no call.
            if (isAdPlayable && b.this.loadCallback != null) {
                b.this.loadCallback.a();
            }
        }

        @Override
        public final void onAdStart() {
            if (b.this.listener != null) {
                b.this.listener.q();
            }
        }

        @Override
        public final void onAdUnavailable(String reason) {
            // Every unavailable report becomes a NO_MORE_INVENTORY i_2 that carries the SDK's
            // reason text.
            if (b.this.loadCallback != null) {
                i_2 ade = new i_2(
                        b.this,
                        i_2.a.NO_MORE_INVENTORY,
                        reason
                );
                b.this.loadCallback.a(ade);
            }
        }

        public final void onVideoView(boolean isCompletedView, int watchedMillis, int videoDurationMillis) {
        }

    };

    @Override
    public final void a(com.bribetra.sdk.mediation.m.b listener) {
        this.listener = listener;
    }

    @Override
    public final void g() {
        d settings = (d) this.provider.a;

        // Not incentivized; sound is on unless soundOff is set, and backButtonImmediately decides whether
        // back closes the ad at once.
        AdConfig overrideConfig = new AdConfig();
        overrideConfig.setIncentivized(false);
        overrideConfig.setOrientation(settings.orientation.sdkOrientation);
        overrideConfig.setSoundEnabled(!settings.soundOff);
        overrideConfig.setBackButtonImmediatelyEnabled(settings.backButtonImmediately);

        // playAd uses this per-call config; the start and end of playback come back through
        // vungleListener, which c() registered.
        this.vunglePub.playAd(overrideConfig);
    }

}
