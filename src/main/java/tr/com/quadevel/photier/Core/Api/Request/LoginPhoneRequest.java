/*
 * Starts a phone login, carrying only the phone number, device udid and token, each stored as
 * given.
 */
package tr.com.quadevel.photier.Core.Api.Request;

public class LoginPhoneRequest {

    private String phone;
    private String udid;
    private String token;

    public LoginPhoneRequest(String phone, String udid, String token) {
        this.phone = phone;
        this.udid = udid;
        this.token = token;
    }
}
