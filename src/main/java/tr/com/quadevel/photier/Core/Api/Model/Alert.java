/*
 * Gson model of an alert, holding its message, a Guid, a link for more detail and a flag for
 * forced confirmation. Each field is filled from the JSON key named beside it.
 */
package tr.com.quadevel.photier.Core.Api.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Alert implements Serializable {
    @SerializedName("ForceConfirmation")
    @Expose
    public Boolean ForceConfirmation;
    @SerializedName("Guid")
    @Expose
    public String Guid;
    @SerializedName("Message")
    @Expose
    public String Message;
    @SerializedName("MoreLink")
    @Expose
    public String MoreLink;
}
