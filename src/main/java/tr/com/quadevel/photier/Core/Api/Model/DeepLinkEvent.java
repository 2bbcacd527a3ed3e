/*
 * Singleton marker with no fields; the private constructor makes instance its only object.
 */
package tr.com.quadevel.photier.Core.Api.Model;

public class DeepLinkEvent {
    public static final DeepLinkEvent instance = new DeepLinkEvent();

    private DeepLinkEvent() {
    }
}
