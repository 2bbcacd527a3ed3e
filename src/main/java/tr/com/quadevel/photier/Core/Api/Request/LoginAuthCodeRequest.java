/*
 * Submits an email with a code, device udid and token; here the code comes last in the arguments,
 * after udid and token.
 */
package tr.com.quadevel.photier.Core.Api.Request;

public class LoginAuthCodeRequest {

    private String email;
    private String udid;
    private String token;
    private String code;

    public LoginAuthCodeRequest(String email, String udid, String token, String code) {
        this.email = email;
        this.udid = udid;
        this.token = token;
        this.code = code;
    }
}
