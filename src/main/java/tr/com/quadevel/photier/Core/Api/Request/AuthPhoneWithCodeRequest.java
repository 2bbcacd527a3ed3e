/*
 * Pairs a phone number with a code, device udid and token; the constructor stores each argument
 * unchanged in its matching field.
 */
package tr.com.quadevel.photier.Core.Api.Request;

public class AuthPhoneWithCodeRequest {

    private String phone;
    private String code;
    private String udid;
    private String token;

    public AuthPhoneWithCodeRequest(String phone, String code, String udid, String token) {
        this.phone = phone;
        this.code = code;
        this.udid = udid;
        this.token = token;
    }
}
