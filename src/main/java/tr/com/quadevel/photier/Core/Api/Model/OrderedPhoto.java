/*
 * Gson model linking a photo to an order, with the photo's URL.
 */
package tr.com.quadevel.photier.Core.Api.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class OrderedPhoto implements Serializable {

    /**
     * The JSON key PhotoID is stored in the field id.
     */
    @SerializedName("PhotoID")
    @Expose
    public Integer id;
    @SerializedName("OrderID")
    @Expose
    public Integer orderID;
    @SerializedName("PhotoUrl")
    @Expose
    public String photoUrl;

}
