package tr.com.quadevel.photier.Core.Api.Helper;

import java.util.concurrent.Callable;

import retrofit2.Call;
import retrofit2.Callback;

import tr.com.quadevel.photier.Core.Constant;
import tr.com.quadevel.photier.Core.Log;

/**
 * Re-enqueues a clone with this same callback object, so retryCount carries across attempts; once
 * the limit is passed, mFailure runs.
 */
abstract class CallbackWithRetry<T> implements Callback<T> {
    private static final String TAG = CallbackWithRetry.class.getSimpleName();
    public int retryCount = 0;

    private final Call<T> call;
    Callable<Boolean> mFailure;

    public CallbackWithRetry(Call<T> call, Callable<Boolean> mFailure) {
        this.call = call;
        this.mFailure = mFailure;
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        // Post-increment: with a limit of 3, failures one to three retry and the fourth runs
        // mFailure. A cancelled call is not retried; it goes to mFailure at once.
        if (!call.isCanceled() && retryCount++ < Constant.retryOnFailureLimit) {
            Log.v(TAG, "Retrying... (" + retryCount + " out of " + Constant.retryOnFailureLimit + ")");
            retry();
        }else{
            try {
                mFailure.call();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void retry() {
        // NOTE: You have to clone the call, or you will get a IllegalStateException
        call.clone().enqueue(this);
    }
}
