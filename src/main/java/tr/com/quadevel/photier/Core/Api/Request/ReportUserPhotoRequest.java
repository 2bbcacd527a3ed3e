/*
 * Reports one photo by its Integer ID, sending only that ID plus device udid and token, with no
 * user identifier.
 */
package tr.com.quadevel.photier.Core.Api.Request;

public class ReportUserPhotoRequest {

    private Integer photoID;
    private String udid;
    private String token;

    public ReportUserPhotoRequest(Integer photoID, String udid, String token) {
        this.photoID = photoID;
        this.udid = udid;
        this.token = token;
    }
}
