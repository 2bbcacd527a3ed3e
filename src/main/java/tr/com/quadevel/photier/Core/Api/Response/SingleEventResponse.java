/*
 * Same mapping as EventResponse: ResponseObject becomes one Event, and the empty constructor
 * leaves it null until Gson fills it.
 */
package tr.com.quadevel.photier.Core.Api.Response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import tr.com.quadevel.photier.Core.Api.Model.Event;

public class SingleEventResponse extends BaseResponse {

    @Expose
    @SerializedName("ResponseObject")
    public Event event;

    public SingleEventResponse() {
    }
}
