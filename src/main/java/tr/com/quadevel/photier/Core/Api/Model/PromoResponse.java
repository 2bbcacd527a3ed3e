/*
 * Gson model of a promotion result: the integer values the server accepted and the ones it
 * rejected.
 */
package tr.com.quadevel.photier.Core.Api.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class PromoResponse {

    /**
     * Both lists start empty, so a missing key leaves an empty list rather than null.
     */
    @SerializedName("Accepted")
    @Expose
    public List<Integer> accepted = new ArrayList<Integer>();
    @SerializedName("Rejected")
    @Expose
    public List<Integer> rejected = new ArrayList<Integer>();

}
