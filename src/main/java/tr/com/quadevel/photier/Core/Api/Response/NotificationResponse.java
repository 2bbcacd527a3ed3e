/*
 * Maps ResponseObject to a list of NotificationDate; since Gson runs the no-argument constructor,
 * a reply lacking that key yields an empty list.
 */
package tr.com.quadevel.photier.Core.Api.Response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import tr.com.quadevel.photier.Core.Api.Model.NotificationDate;

public class NotificationResponse extends BaseResponse {
    @Expose
    @SerializedName("ResponseObject")
    public List<NotificationDate> notificationData;

    public NotificationResponse() {
        notificationData = new ArrayList<>();
    }

}
