package tr.com.quadevel.photier.Core.Api.Response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * ResponseObject is read as a plain String into token, beside the inherited Code and Message.
 */
public class TokenResponse extends BaseResponse {

    @Expose
    @SerializedName("ResponseObject")
    public String token;
}
