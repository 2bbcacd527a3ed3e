/*
 * Maps ResponseObject to a list of OrderedPhoto; Gson runs the no-argument constructor, so a reply
 * without that key gives an empty list, not null.
 */
package tr.com.quadevel.photier.Core.Api.Response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import tr.com.quadevel.photier.Core.Api.Model.OrderedPhoto;

public class GetOrderedPhotosResponse extends BaseResponse {

    @Expose
    @SerializedName("ResponseObject")
    public List<OrderedPhoto> photos;

    public GetOrderedPhotosResponse() {
        photos = new ArrayList<>();
    }
}
