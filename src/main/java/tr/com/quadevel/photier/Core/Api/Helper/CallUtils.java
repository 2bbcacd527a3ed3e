package tr.com.quadevel.photier.Core.Api.Helper;

import java.util.concurrent.Callable;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CallUtils {

    /**
     * Enqueues the call and forwards every response to callback; callback's onFailure is reached
     * only after the retry limit in Constant is used up, or at once for a cancelled call.
     */
    public static <T> void enqueueWithRetry(Call<T> call, final Callback<T> callback) {
        final Throwable[] lastError = new Throwable[1];
        call.enqueue(new CallbackWithRetry<T>(call, new Callable<Boolean>() {

            @Override
            public Boolean call() {
                // The caller's onFailure receives the last attempt's error.
                callback.onFailure(call, lastError[0]);
                return true;
            }

        }) {
            
            @Override
            public void onFailure(Call<T> call, Throwable t) {
                lastError[0] = t;
                super.onFailure(call, t);
            }
            
            @Override
            public void onResponse(Call<T> call, Response<T> response) {
                callback.onResponse(call, response);
            }
        });
    }


}
