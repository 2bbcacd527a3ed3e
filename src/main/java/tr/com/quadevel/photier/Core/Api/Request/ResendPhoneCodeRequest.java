/*
 * Phone counterpart of the email resend request: carries the phone number, device udid and token,
 * stored as given.
 */
package tr.com.quadevel.photier.Core.Api.Request;

public class ResendPhoneCodeRequest {

    private String phone;
    private String udid;
    private String token;

    public ResendPhoneCodeRequest(String phone, String udid, String token) {
        this.phone = phone;
        this.udid = udid;
        this.token = token;
    }
}
