package com.fenranor.oggy.util;

/**
 * Outcome of a billing operation: the billing response code (0 success, 7 item already owned) or
 * one of IabHelper's own negative codes.
 */
public class IabResult {

    private final int mResponse;

    public IabResult(int response) {
        mResponse = response;
    }

    public int getResponse() {
        return mResponse;
    }

    public boolean isSuccess() {
        return mResponse == IabHelper.BILLING_RESPONSE_RESULT_OK;
    }

    public boolean isFailure() {
        return !isSuccess();
    }
}
