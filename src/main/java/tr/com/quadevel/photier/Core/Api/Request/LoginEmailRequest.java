/*
 * Starts an email login with device udid and token plus a promotion Integer, which is boxed and so
 * may be passed as null.
 */
package tr.com.quadevel.photier.Core.Api.Request;

public class LoginEmailRequest {

    private String email;
    private String udid;
    private String token;
    private Integer promotion;

    public LoginEmailRequest(String email, String udid, String token, Integer promotion) {
        this.email = email;
        this.udid = udid;
        this.token = token;
        this.promotion = promotion;
    }
}
