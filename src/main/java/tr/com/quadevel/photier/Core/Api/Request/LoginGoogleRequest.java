/*
 * Google counterpart of the Facebook login request, keyed by a String googleId instead of a
 * numeric ID.
 */
package tr.com.quadevel.photier.Core.Api.Request;

public class LoginGoogleRequest {
    private String googleId;
    private String name;
    private String lastName;
    private String email;
    private String udid;
    private String token;
    private Integer promotion;

    /**
     * Same argument order as the Facebook version: ID, email, name, lastName, udid, token,
     * promotion; adjacent Strings let email and name swap unnoticed.
     */
    public LoginGoogleRequest(String googleId, String email, String name, String lastName, String udid, String token, Integer promotion) {
        this.googleId = googleId;
        this.name = name;
        this.lastName = lastName;
        this.email = email;
        this.udid = udid;
        this.token = token;
        this.promotion = promotion;
    }
}
