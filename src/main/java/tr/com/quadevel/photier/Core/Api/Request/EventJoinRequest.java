/*
 * Asks to join an event by code for the user fbId, optionally with a form payload held as a JSON
 * string.
 */
package tr.com.quadevel.photier.Core.Api.Request;

public class EventJoinRequest {

    private String code;
    private Long fbId;
    private String udid;
    private String token;
    private String jsonForm;

    /**
     * For joins without a form: delegates to the full constructor with jsonForm set to null.
     */
    public EventJoinRequest(String code, Long fbId, String udid, String token) {
        this(code, fbId, udid, token, null);
    }

    public EventJoinRequest(String code, Long fbId, String udid, String token, String jsonForm) {
        this.code = code;
        this.fbId = fbId;
        this.udid = udid;
        this.token = token;
        this.jsonForm = jsonForm;
    }
}
