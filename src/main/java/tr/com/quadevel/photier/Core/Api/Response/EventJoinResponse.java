/*
 * Reads ResponseObject as one EventJoinInfo next to the inherited Code and Message; it stays null
 * when that key is absent.
 */
package tr.com.quadevel.photier.Core.Api.Response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import tr.com.quadevel.photier.Core.Api.Model.EventJoinInfo;

public class EventJoinResponse extends BaseResponse {

    @Expose
    @SerializedName("ResponseObject")
    public EventJoinInfo joinInfo;
}
