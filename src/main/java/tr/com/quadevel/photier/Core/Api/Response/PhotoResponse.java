/*
 * ResponseObject here is a plain String, read into photo next to the inherited Code and Message.
 */
package tr.com.quadevel.photier.Core.Api.Response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PhotoResponse extends BaseResponse {

    @Expose
    @SerializedName("ResponseObject")
    public String photo;
}
