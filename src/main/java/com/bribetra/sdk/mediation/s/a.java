package com.bribetra.sdk.mediation.s;

import com.bribetra.sdk.mediation.g_2;

/**
 * Rewarded video adapter contract.
 */
public interface a extends g_2 {

    void a(b listener);
}
