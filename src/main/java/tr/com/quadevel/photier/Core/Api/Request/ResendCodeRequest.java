/*
 * Asks again for a code sent to an email, carrying only the email, device udid and token.
 */
package tr.com.quadevel.photier.Core.Api.Request;

public class ResendCodeRequest {

    private String email;
    private String udid;
    private String token;

    public ResendCodeRequest(String email, String udid, String token) {
        this.email = email;
        this.udid = udid;
        this.token = token;
    }
}
