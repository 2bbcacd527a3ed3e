/*
 * Maps ResponseObject to a single Event next to the inherited Code and Message.
 */
package tr.com.quadevel.photier.Core.Api.Response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import tr.com.quadevel.photier.Core.Api.Model.Event;

public class EventResponse extends BaseResponse {

    @Expose
    @SerializedName("ResponseObject")
    public Event event;

    /**
     * Sets nothing, so event stays null until Gson fills it from the reply.
     */
    public EventResponse() {
    }
}
