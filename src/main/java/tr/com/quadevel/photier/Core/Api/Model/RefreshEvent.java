/*
 * Singleton marker with no fields; the private constructor makes instance its only object.
 */
package tr.com.quadevel.photier.Core.Api.Model;

public class RefreshEvent {
    public static final RefreshEvent instance = new RefreshEvent();

    private RefreshEvent() {
    }
}
