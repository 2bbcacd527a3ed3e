/*
 * Sends Facebook login data: the numeric fbID, name and lastName, email, device udid, token and a
 * promotion value.
 */
package tr.com.quadevel.photier.Core.Api.Request;

public class LoginFacebookRequest {

    private Long fbID;
    private String name;
    private String lastName;
    private String email;
    private String udid;
    private String token;
    private Integer promotion;

    /**
     * Email comes second in the arguments, before name and lastName, so callers must keep that
     * order or the Strings swap silently.
     */
    public LoginFacebookRequest(Long fbID, String email, String name, String lastName, String udid, String token, Integer promotion) {
        this.fbID = fbID;
        this.name = name;
        this.lastName = lastName;
        this.email = email;
        this.udid = udid;
        this.token = token;
        this.promotion = promotion;
    }
}
