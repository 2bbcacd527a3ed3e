/*
 * Carries a new email address for the user fbID with device credentials.
 */
package tr.com.quadevel.photier.Core.Api.Request;

public class EditEmailRequest {

    private Long fbID;
    private String udid;
    private String email;
    private String token;

    /**
     * Arguments come as email, token, udid, unlike the field order; swapping the two String
     * credentials still compiles.
     */
    public EditEmailRequest(Long fbID, String email, String token, String udid) {
        this.fbID = fbID;
        this.udid = udid;
        this.email = email;
        this.token = token;
    }
}
