/*
 * Checks two core helpers under Robolectric: the typed round trip of UniversalPreferences, and how
 * CallUtils.enqueueWithRetry resends a failing call. The retry test passes a FailingCall whose
 * enqueue reports an IOException at once. Each resend is counted through an AtomicInteger that the
 * call and its clones share. Because the failure is reported synchronously, the counts and the
 * last error can be checked right after enqueueWithRetry returns.
 */
package tr.com.quadevel.photier.Core;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Request;
import okio.Timeout;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import tr.com.quadevel.photier.Core.Api.Helper.CallUtils;
import tr.com.quadevel.photier.Core.Utils.universalpreferences.UniversalPreferences;

@RunWith(RobolectricTestRunner.class)
public class CoreRulesTest {

    @Test
    public void preferencesRoundTripEachTypeAndRemove() {
        // One shared instance serves all four typed puts and gets, so each key must differ from
        // the others.
        UniversalPreferences preferences = UniversalPreferences.getInstance();
        preferences.put("s", "text");
        preferences.put("i", 42);
        preferences.put("l", 1234567890123L);
        preferences.put("b", true);
        assertEquals("text", preferences.get("s", ""));
        assertEquals(42, preferences.get("i", 0));
        assertEquals(1234567890123L, preferences.get("l", 0L));
        assertEquals(true, preferences.get("b", false));
        preferences.remove("s");
        // Putting null is expected to act like removal, so the next get falls back to its default
        // of 7.
        preferences.put("i", null);
        assertEquals("", preferences.get("s", ""));
        assertEquals(7, preferences.get("i", 7));
    }

    @Test
    public void retrySendsTheLimitThenRunsTheFailurePathWithTheLastErrorButACancelledCallOnce() {
        // The same scenario runs twice: as a fresh call, and as one cancelled before the first
        // send.
        for (boolean cancelled : new boolean[]{false, true}) {
            AtomicInteger sent = new AtomicInteger();
            // A one-slot array lets the anonymous callback store the error that it receives.
            Throwable[] failure = {null};
            FailingCall call = new FailingCall(sent);
            if (cancelled) {
                call.cancel();
            }
            CallUtils.enqueueWithRetry(call, new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    failure[0] = t;
                }
            });
            // A fresh call is expected to be sent once plus retryOnFailureLimit resends, and a
            // cancelled call only once; both runs must end in onFailure with the "refused" error.
            assertEquals(cancelled ? 1 : 1 + Constant.retryOnFailureLimit, sent.get());
            assertEquals("refused", failure[0].getMessage());
        }
    }

    /** A call that fails at once, as a refused connection does. */
    static class FailingCall implements Call<String> {
        final AtomicInteger sent;

        FailingCall(AtomicInteger sent) {
            this.sent = sent;
        }

        @Override
        public void enqueue(Callback<String> callback) {
            // Counting happens here, so sends made through clones add to the same total.
            sent.incrementAndGet();
            // The failure is delivered before enqueue returns, so any retry started from onFailure
            // also finishes inside the original call.
            callback.onFailure(this, new IOException("refused"));
        }

        @Override
        public Call<String> clone() {
            // A clone shares the counter but starts uncancelled, with its own canceled flag.
            return new FailingCall(sent);
        }

        @Override
        public Response<String> execute() {
            throw new UnsupportedOperationException();
        }

        @Override
        public boolean isExecuted() {
            return false;
        }

        boolean canceled;

        @Override
        public void cancel() {
            canceled = true;
        }

        @Override
        public boolean isCanceled() {
            return canceled;
        }

        @Override
        public Request request() {
            return null;
        }

        @Override
        public Timeout timeout() {
            return null;
        }
    }
}
