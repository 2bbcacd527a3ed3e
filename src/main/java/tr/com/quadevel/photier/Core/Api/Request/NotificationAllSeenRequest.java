/*
 * Identifies a user by fbID rather than a single notification, together with device udid and
 * token.
 */
package tr.com.quadevel.photier.Core.Api.Request;

public class NotificationAllSeenRequest {

    private Long fbID;
    private String udid;
    private String token;

    public NotificationAllSeenRequest(Long fbID, String udid, String token) {
        this.fbID = fbID;
        this.udid = udid;
        this.token = token;
    }
}
