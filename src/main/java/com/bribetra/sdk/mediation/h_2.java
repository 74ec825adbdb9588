package com.bribetra.sdk.mediation;

/**
 * A network's provider: a holds the network's settings, b() returns them.
 */
public class h_2 {

    public final Object a;

    public h_2(Object settings) {
        this.a = settings;
    }

    public final Object b() {
        return this.a;
    }
}
