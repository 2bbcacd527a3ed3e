/*
 * Names an event by ID and a user by fbID, with device udid and token; the constructor only copies
 * its four arguments.
 */
package tr.com.quadevel.photier.Core.Api.Request;

public class EventLeaveRequest {

    private Integer eventID;
    private Long fbID;
    private String udid;
    private String token;
    public EventLeaveRequest(Integer eventID, Long fbID, String udid, String token) {

        this.eventID = eventID;
        this.fbID = fbID;
        this.udid = udid;
        this.token = token;

    }
}
