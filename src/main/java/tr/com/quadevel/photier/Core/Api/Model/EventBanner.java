/*
 * Gson model of an event banner: the image URL to show and the URL tied to a click on it.
 */
package tr.com.quadevel.photier.Core.Api.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class EventBanner implements Serializable {

    @SerializedName("ClickUrl")
    @Expose
    public String clickUrl;
    @SerializedName("ImageUrl")
    @Expose
    public String imageUrl;


}
