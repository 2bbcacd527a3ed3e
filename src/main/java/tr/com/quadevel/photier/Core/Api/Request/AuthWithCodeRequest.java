/*
 * Same shape as the phone variant but keyed by email: the constructor stores email, code, udid and
 * token unchanged, with no checks.
 */
package tr.com.quadevel.photier.Core.Api.Request;

public class AuthWithCodeRequest {

    private String email;
    private String code;
    private String udid;
    private String token;

    public AuthWithCodeRequest(String email, String code, String udid, String token) {
        this.email = email;
        this.code = code;
        this.udid = udid;
        this.token = token;
    }
}
