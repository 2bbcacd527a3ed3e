package tr.com.quadevel.photier.Core.Api.Response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Map;

/**
 * Reads ResponseObject as a map from String keys to Boolean values; with no constructor it is null
 * when absent.
 */
public class ValidateResponse extends BaseResponse {

    @Expose
    @SerializedName("ResponseObject")
    public Map<String, Boolean> validation;
}
