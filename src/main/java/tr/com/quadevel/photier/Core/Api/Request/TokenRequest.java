/*
 * Wraps only the device udid, the single value this request carries.
 */
package tr.com.quadevel.photier.Core.Api.Request;

public class TokenRequest {

    private String udid;

    public TokenRequest(String udid) {
        this.udid = udid;
    }
}
