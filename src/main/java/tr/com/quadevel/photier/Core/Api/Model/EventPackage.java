/*
 * Gson model of an event package, holding its name, whether it is free, a purchase ID, photo, user
 * and upload limits, whether user upload is active, and a duration.
 */
package tr.com.quadevel.photier.Core.Api.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class EventPackage implements Serializable  {

    @SerializedName("ID")
    @Expose
    public Integer id;
    /**
     * This is a primitive boolean, so it is false when the key is missing; the boxed fields are
     * null instead.
     */
    @SerializedName("IsFree")
    @Expose
    public boolean isFree;
    @SerializedName("Name")
    @Expose
    public String name;
    @SerializedName("PhotoCountLimit")
    @Expose
    public Integer photoCountLimit;
    @SerializedName("PurchaseID")
    @Expose
    public String purchaseId;
    @SerializedName("UserCountLimit")
    @Expose
    public Integer userCountLimit;
    @SerializedName("UserPhotoUploadLimit")
    @Expose
    public Integer userPhotoUploadLimit;
    @SerializedName("PerUserPhotoUploadLimit")
    @Expose
    public Integer perUserPhotoUploadLimit;
    @SerializedName("UserUploadActive")
    @Expose
    public Boolean userUploadActive;

    @SerializedName("EventDuration")
    @Expose
    public Integer eventDuration;

}
