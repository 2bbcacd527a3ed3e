/*
 * Bundles a digital photo order into one object: the constructor copies each of its ten arguments
 * unchanged into the private field of the same name. There are no getters, so these values can
 * only be read back by reflection on the field names.
 */
package tr.com.quadevel.photier.Core.Api.Request;

public class AddDigitalOrderRequest {

    private Long fbId;
    private Integer orderType;
    private Integer eventID;
    /**
     * Photo identifiers travel as one String rather than a list, so several photos must be encoded
     * into it by the caller.
     */
    private String photoIDs;
    /**
     * Boxed Double, so a null price is accepted and stored as null.
     */
    private Double totalPrice;
    private String countryCode;
    private String countrySymbol;
    private String udid;
    private String token;
    private String storeOrderID;

    public AddDigitalOrderRequest(Long fbId, Integer orderType,
                                  Integer eventID, String photoIDs, Double totalPrice, String countryCode,
                                  String countrySymbol, String udid, String token, String storeOrderID) {
        this.fbId = fbId;
        this.orderType = orderType;
        this.eventID = eventID;
        this.photoIDs = photoIDs;
        this.totalPrice = totalPrice;
        this.countryCode = countryCode;
        this.countrySymbol = countrySymbol;
        this.udid = udid;
        this.token = token;
        this.storeOrderID = storeOrderID;
    }
}
