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

public final class e implements com.bribetra.sdk.mediation.s.a {

    @Override
    public final h_2 f() {
        return this.d;
    }

    public e(c provider) {
        this.d = provider;
        // VunglePub.getInstance() hands back one shared object, so this instance's listener stays
        // on it until e() removes it.
        this.e = VunglePub.getInstance();
    }

    private c d = null;
    private VunglePub e = null;
    Activity a_4 = null;
    a_2 b = null;
    com.bribetra.sdk.mediation.s.b c = null;

    @Override
    public final void a() {
        a task = new a(this, this.a_4);
        task.a();
    }

    @Override
    public final boolean a(int adType) {
        return false;
    }

    @Override
    public final void c() {
        d settings = (d) this.d.b();
        this.e.init(this.a_4, settings.i);
        this.e.addEventListeners(this.f);
        // The listener is attached only after init, so an ad that is already playable is announced
        // by hand to reach the load callback.
        if (this.e.isAdPlayable()) {
            this.f.onAdPlayableChanged(true);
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
        this.a_4 = null;
        // Drops the activity and detaches the listener from the shared SDK object, so later SDK
        // events no longer reach this instance.
        this.e.removeEventListeners(this.f);
    }

    @Override
    public final void a(Activity activity) {
        this.a_4 = activity;
    }

    @Override
    public final void a(a_2 callback) {
        this.b = callback;
    }

    @Override
    public final e_2 b() {
        return null;
    }

    @Override
    public final boolean d() {
        return this.e.isAdPlayable();
    }

    private EventListener f = new EventListener() {

        @Override
        public final void onAdEnd(boolean wasSuccessfulView, boolean wasCallToActionClicked) {
            // A completed view is reported through s first, then a click through a, then d on
            // every end; all three need a listener.
            if (wasSuccessfulView && e.this.c != null) {
                e.this.c.s();
            }
            if (e.this.c != null) {
                if (wasCallToActionClicked) {
                    e.this.c.a(e.this);
                }
                e.this.c.d(e.this);
            }
        }

        @Override
        public final void onAdPlayableChanged(boolean isAdPlayable) {
            // Only a change to playable is forwarded; losing availability is never reported.
            if (isAdPlayable && e.this.b != null) {
                e.this.b.a();
            }
        }

        @Override
        public final void onAdStart() {
            if (e.this.c != null) {
                e.this.c.r();
            }
        }

        @Override
        public final void onAdUnavailable(String reason) {
            // Every unavailability is reported as no more inventory, keeping the SDK reason text.
            if (e.this.b != null) {
                i_2 ade = new i_2(
                        e.this,
                        i_2.a.NO_MORE_INVENTORY,
                        reason
                );
                e.this.b.a(ade);
            }
        }

        public final void onVideoView(boolean isCompletedView, int watchedMillis, int videoDurationMillis) {
        }

    };

    @Override
    public final void a(com.bribetra.sdk.mediation.s.b listener) {
        this.c = listener;
    }

    @Override
    public final void g() {
        d settings = (d) this.d.b();

        AdConfig overrideConfig = new AdConfig();
        // Incentivized, with the back button never enabled immediately; sound is left as AdConfig
        // sets it.
        overrideConfig.setIncentivized(true);
        overrideConfig.setOrientation(settings.l.c);
        overrideConfig.setBackButtonImmediatelyEnabled(false);

        this.e.playAd(overrideConfig);
    }

}
