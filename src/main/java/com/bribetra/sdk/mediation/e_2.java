package com.bribetra.sdk.mediation;

/**
 * Part of the adapter contract; the adapters here have none and return null.
 */
public interface e_2 {
}
