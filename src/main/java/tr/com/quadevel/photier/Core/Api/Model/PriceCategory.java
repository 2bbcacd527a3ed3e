/*
 * Gson model of a price category, holding its title, help text, creation date, deleted flag and a
 * package ID.
 */
package tr.com.quadevel.photier.Core.Api.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PriceCategory implements Serializable  {

    @SerializedName("CreatedDate")
    @Expose
    public String createdDate;
    @SerializedName("HelpText")
    @Expose
    public String helpText;
    @SerializedName("ID")
    @Expose
    public Integer iD;
    @SerializedName("isDeleted")
    @Expose
    public Boolean isDeleted;
    /**
     * The package ID is a String here, while ID is an Integer.
     */
    @SerializedName("PackageID")
    @Expose
    public String packageID;
    @SerializedName("Title")
    @Expose
    public String title;

}
