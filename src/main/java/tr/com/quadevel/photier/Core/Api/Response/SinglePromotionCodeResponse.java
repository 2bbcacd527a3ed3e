package tr.com.quadevel.photier.Core.Api.Response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import tr.com.quadevel.photier.Core.Api.Model.PromotionCode;

/**
 * Holds one PromotionCode under ResponseObject despite the plural field name; the list form is
 * PromotionCodeResponse.
 */
public class SinglePromotionCodeResponse extends BaseResponse {

    @Expose
    @SerializedName("ResponseObject")
    public PromotionCode promotionCodes;
}
