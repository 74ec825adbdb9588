package com.bribetra.sdk.mediation;

/**
 * Load callback the host hands to an adapter: a() when an ad is loaded, a(i_2) when loading failed.
 */
public interface a_2 {

    void a();

    void a(i_2 error);
}
