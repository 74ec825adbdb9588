package com.bribetra.sdk.mediation.y;

import com.bribetra.sdk.mediation.h_2;

/**
 * The Vungle provider, holding the Vungle settings d.
 */
public final class c extends h_2 {

    public c(d settings) {
        super(settings);
    }
}
