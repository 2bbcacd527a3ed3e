/*
 * Carries the user's editable profile: fbID, name, lastname, email, phone and birthday as a
 * String, plus device udid and token.
 */
package tr.com.quadevel.photier.Core.Api.Request;

public class UserEditInformRequest {

    private String code;
    private Long fbID;
    private String udid;
    private String email;
    private String phone;
    private String birthday;
    private String token;
    private String name;
    private String lastname;

    /**
     * Parameters run fbID, name, lastname, email, phone, birthday, token, udid, so token comes
     * before udid, the reverse of most requests here.
     */
    public UserEditInformRequest(Long fbID, String name, String lastname, String email, String phone, String birthday, String token, String udid) {
        this.code = code;
        this.fbID = fbID;
        this.udid = udid;
        this.email = email;
        this.phone = phone;
        this.birthday = birthday;
        this.token = token;
        this.name = name;
        this.lastname = lastname;
    }
}
