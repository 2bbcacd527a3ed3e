/*
 * Holds a promotion order for an event's photos: user, event, photo IDs, device udid and token,
 * with no price, order type or store order ID.
 */
package tr.com.quadevel.photier.Core.Api.Request;

public class AddPromotionOrderRequest {

    private Long fbId;
    private Integer eventID;
    private String photoIDs;
    private String udid;
    private String token;

    public AddPromotionOrderRequest(Long fbId,Integer eventID,
                                    String photoIDs, String udid, String token) {
        this.fbId = fbId;
        this.eventID = eventID;
        this.photoIDs = photoIDs;
        this.udid = udid;
        this.token = token;
    }



}
