/*
 * Maps ResponseObject to a list of PromotionCode; the constructor starts an empty list, which Gson
 * keeps when the reply omits that key.
 */
package tr.com.quadevel.photier.Core.Api.Response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import tr.com.quadevel.photier.Core.Api.Model.PromotionCode;

public class PromotionCodeResponse extends BaseResponse {

    @Expose
    @SerializedName("ResponseObject")
    public List<PromotionCode> promotionCodes;

    public PromotionCodeResponse() {
        promotionCodes = new ArrayList<>();
    }
}
