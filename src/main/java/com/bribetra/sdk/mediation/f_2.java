package com.bribetra.sdk.mediation;

/**
 * Content rating level handed to an adapter.
 */
public interface f_2 {
}
