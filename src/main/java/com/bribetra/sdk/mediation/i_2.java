package com.bribetra.sdk.mediation;

/**
 * An ad error: the adapter it came from (b), its code (c) and the reason text (d).
 */
public final class i_2 {

    public enum a {
        NO_MORE_INVENTORY
    }

    public final g_2 b;
    public final a c;
    public final String d;

    public i_2(g_2 adapter, a code, String reason) {
        this.b = adapter;
        this.c = code;
        this.d = reason;
    }
}
