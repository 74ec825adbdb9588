package com.bribetra.sdk.mediation.s;

/**
 * The host's rewarded video listener: s reward, a click, d end, r start.
 */
public interface b {

    void s();

    void a(a adapter);

    void d(a adapter);

    void r();
}
