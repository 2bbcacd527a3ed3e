/*
 * Links a push notification ID to a device udid, token and user fbID, plus an Integer
 * platformType; the constructor stores all five arguments unchanged and checks none of them.
 */
package tr.com.quadevel.photier.Core.Api.Request;

public class PushRequest {

    private String pushNotificationID;
    private String udid;
    private String token;
    private Long fbID;
    private Integer platformType;

    public PushRequest(String pushNotificationID, String udid, String token, Long fbID, Integer platformType) {
        this.pushNotificationID = pushNotificationID;
        this.udid = udid;
        this.token = token;
        this.fbID = fbID;
        this.platformType = platformType;
    }
}
