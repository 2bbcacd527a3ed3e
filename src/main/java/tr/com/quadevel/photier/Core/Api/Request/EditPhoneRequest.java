/*
 * Carries a new phone number for the user fbID with device credentials.
 */
package tr.com.quadevel.photier.Core.Api.Request;

public class EditPhoneRequest {

    private Long fbID;
    private String udid;
    private String phone;
    private String token;

    /**
     * Arguments come as phone, token, udid, unlike the field order; swapping the two String
     * credentials still compiles.
     */
    public EditPhoneRequest(Long fbID, String phone, String token, String udid) {
        this.fbID = fbID;
        this.udid = udid;
        this.phone = phone;
        this.token = token;
    }
}
