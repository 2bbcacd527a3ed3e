package tr.com.quadevel.photier.Core.Api.Response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import tr.com.quadevel.photier.Core.Api.Model.User;

/**
 * Reads ResponseObject as one User beside the inherited Code and Message; it stays null when
 * absent.
 */
public class UserResponse extends BaseResponse {

    @Expose
    @SerializedName("ResponseObject")
    public User user;
}
