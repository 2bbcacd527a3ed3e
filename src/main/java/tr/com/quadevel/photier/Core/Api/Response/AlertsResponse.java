/*
 * Reads a reply whose ResponseObject key holds a list of Alert, next to the Code and Message
 * inherited from BaseResponse.
 */
package tr.com.quadevel.photier.Core.Api.Response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import tr.com.quadevel.photier.Core.Api.Model.Alert;

public class AlertsResponse extends BaseResponse {

    @SerializedName("ResponseObject")
    @Expose
    public List<Alert> alerts;
}
