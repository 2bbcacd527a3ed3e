/*
 * Maps ResponseObject to a list of UserUploadedPhoto; because Gson runs the no-argument
 * constructor, a reply without that key gives an empty list.
 */
package tr.com.quadevel.photier.Core.Api.Response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import tr.com.quadevel.photier.Core.Api.Model.UserUploadedPhoto;

public class GetUserUploadedResponse extends BaseResponse {

    @Expose
    @SerializedName("ResponseObject")
    public List<UserUploadedPhoto> photos;

    public GetUserUploadedResponse() {
        photos = new ArrayList<>();
    }
}
