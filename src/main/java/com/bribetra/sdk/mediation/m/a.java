/*
 * Adds to the shared adapter contract a setter for the interstitial listener.
 */
package com.bribetra.sdk.mediation.m;

import com.bribetra.sdk.mediation.g_2;

/**
 * Interstitial adapter contract.
 */
public interface a extends g_2 {

    void a(b listener);
}
