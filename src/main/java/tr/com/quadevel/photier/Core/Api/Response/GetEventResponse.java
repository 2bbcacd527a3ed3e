/*
 * Reads a list of Event from ResponseObject and also holds a String-to-String map of form errors;
 * the constructor starts both empty so neither is null when the reply omits it.
 */
package tr.com.quadevel.photier.Core.Api.Response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tr.com.quadevel.photier.Core.Api.Model.Event;

public class GetEventResponse extends BaseResponse {
    @Expose
    @SerializedName("ResponseObject")
    public List<Event> allEvent;
    public Map<String, String> formErrors;

    public GetEventResponse() {
        allEvent = new ArrayList<>();
        formErrors = new HashMap<>();
    }
}
