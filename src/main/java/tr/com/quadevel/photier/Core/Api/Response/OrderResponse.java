/*
 * Maps ResponseObject to a list of Order; since Gson runs the constructor first, an absent key
 * leaves an empty list.
 */
package tr.com.quadevel.photier.Core.Api.Response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import tr.com.quadevel.photier.Core.Api.Model.Order;

public class OrderResponse extends BaseResponse {

    @Expose
    @SerializedName("ResponseObject")
    public List<Order> orders;

    public OrderResponse() {
        orders = new ArrayList<>();
    }
}
