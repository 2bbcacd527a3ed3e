/*
 * Singleton marker with no fields; the private constructor makes instance its only object.
 */
package tr.com.quadevel.photier.Core.Api.Model;

public class ToggleEvent {
    public static final ToggleEvent instance = new ToggleEvent();

    private ToggleEvent() {
    }
}
