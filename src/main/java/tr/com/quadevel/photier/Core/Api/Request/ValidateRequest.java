/*
 * Sends a list of file names for one user and event with device credentials; fbID and eventID are
 * primitives, so they can never be null.
 */
package tr.com.quadevel.photier.Core.Api.Request;

import java.util.List;

public class ValidateRequest {

    private long fbID;
    private int eventID;
    private List<String> fileName;
    private String udid;
    private String token;

    /**
     * The list reference is stored as given, not copied, so later changes the caller makes to it
     * show through here.
     */
    public ValidateRequest(long fbID, int eventID, List<String> fileName, String udid, String token) {
        this.fbID = fbID;
        this.eventID = eventID;
        this.fileName = fileName;
        this.udid = udid;
        this.token = token;
    }
}
