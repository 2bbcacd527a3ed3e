/*
 * Gson model that groups notifications under one created-date string.
 */
package tr.com.quadevel.photier.Core.Api.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class NotificationDate implements Serializable {

    @SerializedName("CreatedDate")
    @Expose
    public String createdDate;
    /**
     * Starts as an empty list, so a missing key yields no notifications rather than null.
     */
    @SerializedName("Notifications")
    @Expose
    public List<Notification> notifications = new ArrayList<Notification>();

}
