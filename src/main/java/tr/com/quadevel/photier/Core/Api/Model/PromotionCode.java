/*
 * Gson model of a promotion code, holding the code, its ID, the event it belongs to and that
 * event's title, a quota and an auto-purchase flag.
 */
package tr.com.quadevel.photier.Core.Api.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PromotionCode implements Serializable {

    @SerializedName("AutoPurchaseSelf")
    @Expose
    public Boolean autoPurchaseSelf;
    @SerializedName("Code")
    @Expose
    public String code;
    @SerializedName("EventID")
    @Expose
    public Integer eventID;
    @SerializedName("EventTitle")
    @Expose
    public String eventTitle;
    @SerializedName("ID")
    @Expose
    public Integer id;
    @SerializedName("Quota")
    @Expose
    public Integer quota;



}
