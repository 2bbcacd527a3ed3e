// Stand-in for the unserved Fotoapparat camera library: called members only.
package io.fotoapparat.result;

import android.os.Handler;
import android.os.Looper;

/**
 * A finished camera result, handed to its listener on the main thread.
 */
public class PendingResult<T> {

    private final T result;

    PendingResult(T result) {
        this.result = result;
    }

    public void whenDone(final WhenDoneListener<T> listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.whenDone(result));
    }
}
