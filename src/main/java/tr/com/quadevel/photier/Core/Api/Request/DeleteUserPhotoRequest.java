/*
 * Identifies one photo for deletion by the user's fbId and the photo's Integer ID, together with
 * device udid and token.
 */
package tr.com.quadevel.photier.Core.Api.Request;

public class DeleteUserPhotoRequest {

    private Long fbId;
    private Integer photoID;
    private String udid;
    private String token;

    public DeleteUserPhotoRequest(Long fbId,Integer photoID, String udid, String token) {
        this.fbId = fbId;
        this.photoID = photoID;
        this.udid = udid;
        this.token = token;
    }
}
