/*
 * Maps ResponseObject to a list of EventPackage; with no constructor to set it, the list stays
 * null when the reply lacks that key.
 */
package tr.com.quadevel.photier.Core.Api.Response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import tr.com.quadevel.photier.Core.Api.Model.EventPackage;

public class EventPackageResponse extends BaseResponse {

    @Expose
    @SerializedName("ResponseObject")
    public List<EventPackage> eventPackages;
}
