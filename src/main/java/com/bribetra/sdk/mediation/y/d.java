package com.bribetra.sdk.mediation.y;

import com.vungle.publisher.Orientation;

/**
 * The Vungle settings: i app id, j sound off, k back button closes the ad at once, l orientation.
 */
public final class d {

    public enum a {
        AUTO_ROTATE(Orientation.autoRotate),
        MATCH_VIDEO(Orientation.matchVideo);

        final Orientation c;

        a(Orientation orientation) {
            this.c = orientation;
        }
    }

    final String i;
    final boolean j;
    final boolean k;
    final a l;

    public d(String appId, boolean soundOff, boolean backButtonImmediately, a orientation) {
        this.i = appId;
        this.j = soundOff;
        this.k = backButtonImmediately;
        this.l = orientation;
    }
}
