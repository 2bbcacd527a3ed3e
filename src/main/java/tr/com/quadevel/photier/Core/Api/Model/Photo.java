/*
 * Gson model of an event photo. It holds its IDs, file name, creation and detect dates,
 * accessibility type, deleted flag and three URLs. compareTo sorts photos by ID, highest first.
 */
package tr.com.quadevel.photier.Core.Api.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Photo implements Serializable, Comparable {
    @SerializedName("AccessibilityType")
    @Expose
    public Integer accessibilityType;
    @SerializedName("CreatedDate")
    @Expose
    public String createdDate;
    @SerializedName("EventID")
    @Expose
    public Integer eventID;
    @SerializedName("FileName")
    @Expose
    public String fileName;
    @SerializedName("ID")
    @Expose
    public Integer iD;
    @SerializedName("isDeleted")
    @Expose
    public Boolean isDeleted;
    @SerializedName("LastDetectDate")
    @Expose
    public String lastDetectDate;
    /**
     * The field and key keep the spelling OrginalPhotoUrl, which must match the server's JSON.
     */
    @SerializedName("OrginalPhotoUrl")
    @Expose
    public String orginalPhotoUrl;
    @SerializedName("PhotoUrl")
    @Expose
    public String photoUrl;
    @SerializedName("ThumbnailUrl")
    @Expose
    public String thumbnailUrl;

    /**
     * Subtracts this ID from the other one. For example, this.iD 5 and another.iD 9 gives 4, so
     * this photo sorts after it and IDs run from highest to lowest. A non-Photo argument compares
     * equal (0), and a null iD on either side throws NullPointerException on unboxing.
     */
    @Override
    public int compareTo(Object another) {
        if (another instanceof Photo) {
            return ((Photo) another).iD - iD;
        }
        return 0;
    }
}
