package tr.com.quadevel.photier.Core.Api.Helper;

import java.util.concurrent.Callable;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CallUtils {

    /**
     * Enqueues the call and forwards every response to callback; callback's onFailure is reached
     * only after the retry limit in Constant is used up.
     */
    public static <T> void enqueueWithRetry(Call<T> call, final Callback<T> callback) {
        call.enqueue(new CallbackWithRetry<T>(call, new Callable<Boolean>() {

            @Override
            public Boolean call() {
                // The caller's onFailure receives a null Throwable, so it cannot inspect the last
                // error.
                callback.onFailure(call, null);
                return true;
            }

        }) {
            
            @Override
            public void onFailure(Call<T> call, Throwable t) {
                super.onFailure(call, t);
            }
            
            @Override
            public void onResponse(Call<T> call, Response<T> response) {
                callback.onResponse(call, response);
            }
        });
    }


}
