/*
 * Carries sign-up data for an email account: name, surname, email, device udid, token and a
 * promotion value.
 */
package tr.com.quadevel.photier.Core.Api.Request;

public class RegisterEmailRequest {

    private String birthday;
    private String name;
    private String surname;
    private String email;
    private String udid;
    private String token;
    private Integer promotion;

    /**
     * Argument order is name, surname, email, udid, token, promotion; the three leading Strings
     * can be swapped without a compile error.
     */
    public RegisterEmailRequest(String name,  String surname, String email,
                                String udid, String token, Integer promotion) {
        this.name = name;
        this.surname = surname;
        this.email = email;
        this.udid = udid;
        this.token = token;
        this.promotion = promotion;
    }
}
