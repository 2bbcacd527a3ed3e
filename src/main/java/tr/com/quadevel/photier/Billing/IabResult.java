/*
 * Holds the outcome of one in-app billing step as an unchanging pair of the billing client's
 * response code and a message. isSuccess is true only when the code equals
 * BillingClient.BillingResponseCode.OK, and every other code counts as a failure.
 */
package tr.com.quadevel.photier.Billing;

import com.android.billingclient.api.BillingClient;

/**
 * The outcome of an in-app billing step: the billing client's response code and a message.
 */
public class IabResult {
    private final int mResponse;
    private final String mMessage;

    public IabResult(int response, String message) {
        mResponse = response;
        mMessage = message;
    }

    public int getResponse() {
        return mResponse;
    }

    public String getMessage() {
        return mMessage;
    }

    public boolean isSuccess() {
        return mResponse == BillingClient.BillingResponseCode.OK;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    @Override
    public String toString() {
        return "IabResult: " + mMessage + " (response " + mResponse + ")";
    }
}
