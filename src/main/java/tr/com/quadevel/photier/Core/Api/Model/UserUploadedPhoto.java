/*
 * Gson model of a photo uploaded by a user. It extends Photo, so it inherits all of Photo's fields
 * and its ID ordering. It adds a thumbnail URL, the uploader's ID and name, and a message.
 */
package tr.com.quadevel.photier.Core.Api.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UserUploadedPhoto extends Photo {

    @SerializedName("ThumbnailPhotoUrl")
    @Expose
    public String thumbnailPhotoUrl;
    @SerializedName("UploaderID")
    @Expose
    public long uploaderID;
    @SerializedName("UploaderName")
    @Expose
    public String uploaderName;
    @SerializedName("Message")
    @Expose
    public String message;

}
