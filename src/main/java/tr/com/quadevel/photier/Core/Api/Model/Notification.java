/*
 * Gson model of one notification, holding its content, type, dates, seen flag, the event, photo
 * and user it refers to, a push ID and a URL.
 */
package tr.com.quadevel.photier.Core.Api.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Notification implements Serializable  {

    @SerializedName("Content")
    @Expose
    public String content;
    @SerializedName("CreatedDate")
    @Expose
    public String createdDate;
    @SerializedName("EventID")
    @Expose
    public Integer eventID;
    @SerializedName("ID")
    @Expose
    public Integer iD;
    /**
     * This JSON key starts with a lowercase letter, unlike most keys here, and must match the
     * server exactly.
     */
    @SerializedName("isSeen")
    @Expose
    public Boolean isSeen;
    @SerializedName("NotificationType")
    @Expose
    public Integer notificationType;
    @SerializedName("PhotoID")
    @Expose
    public Integer photoID;
    @SerializedName("PushID")
    @Expose
    public String pushID;
    @SerializedName("SeenDate")
    @Expose
    public String seenDate;
    @SerializedName("Url")
    @Expose
    public String url;
    /**
     * The user ID is held as a Long, while the other IDs in this class are Integer.
     */
    @SerializedName("UserID")
    @Expose
    public Long userID;

}
