package com.bribetra.sdk.mediation.y;

import com.vungle.publisher.Orientation;

/**
 * The Vungle settings: app id, sound off, whether back closes the ad at once, and orientation.
 */
public final class d {

    public enum a {
        AUTO_ROTATE(Orientation.autoRotate),
        MATCH_VIDEO(Orientation.matchVideo);

        final Orientation sdkOrientation;

        a(Orientation orientation) {
            this.sdkOrientation = orientation;
        }
    }

    final String appId;
    final boolean soundOff;
    final boolean backButtonImmediately;
    final a orientation;

    public d(String appId, boolean soundOff, boolean backButtonImmediately, a orientation) {
        this.appId = appId;
        this.soundOff = soundOff;
        this.backButtonImmediately = backButtonImmediately;
        this.orientation = orientation;
    }
}
