/*
 * Stand-in for the in-app billing helper's IabResult, written from the app's callers: the outcome
 * of a purchase flow.
 */
package com.android.vending.billing;

/**
 * Response 0 is success; any other code is a failure.
 */
public class IabResult {

    private final int response;
    private final String message;

    public IabResult(int response, String message) {
        this.response = response;
        // The message is kept as given, while the real class appends the response's description.
        this.message = message;
    }

    public int getResponse() {
        return response;
    }

    public String getMessage() {
        return message;
    }

    public boolean isSuccess() {
        return response == IabHelper.BILLING_RESPONSE_RESULT_OK;
    }

    public boolean isFailure() {
        return !isSuccess();
    }
}
