/*
 * Identifies one notification by its Integer id, with device udid and token; no user ID is
 * included.
 */
package tr.com.quadevel.photier.Core.Api.Request;

public class NotificationSeenRequest {

    private Integer id;
    private String udid;
    private String token;

    public NotificationSeenRequest(Integer id, String udid, String token) {
        this.id = id;
        this.udid = udid;
        this.token = token;
    }
}
