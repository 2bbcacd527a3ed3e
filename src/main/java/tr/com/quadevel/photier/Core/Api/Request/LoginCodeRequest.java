/*
 * Sends only an email, device udid and token, with no code field, so it precedes any code check.
 */
package tr.com.quadevel.photier.Core.Api.Request;

public class LoginCodeRequest {

    private String email;
    private String udid;
    private String token;

    public LoginCodeRequest(String email, String udid, String token) {
        this.email = email;
        this.udid = udid;
        this.token = token;
    }
}
