package com.bribetra.sdk.mediation.m;

/**
 * The host's interstitial listener: a click, d end, q start.
 */
public interface b {

    void a(a adapter);

    void d(a adapter);

    void q();
}
