/*
 * Gson model of an event. It holds its date, title, image, banner, current and next packages,
 * price category, upload limits and counts, and several photo lists. Every field is filled from
 * the JSON key named beside it. Serializable lets the whole graph, with its nested models, be
 * serialized in one piece. compareTo sets the sort order for lists of events.
 */
package tr.com.quadevel.photier.Core.Api.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Event implements Serializable, Comparable {
    /**
     * This is a primitive, so it is false when the key is missing, while the boxed fields below
     * stay null.
     */
    @SerializedName("AccessoryUploaded")
    @Expose
    public boolean accessoryUploaded;
    /**
     * The photo lists start empty, so a key missing from the JSON leaves an empty list, not null.
     */
    @SerializedName("AllPhotos")
    @Expose
    public List<Photo> allPhotos = new ArrayList<>();
    @SerializedName("AllPhotosCount")
    @Expose
    public Integer allPhotosCount;
    @SerializedName("BannerImage")
    @Expose
    public EventBanner eventBanner;
    @SerializedName("EventCreatorID")
    @Expose
    public Long eventCreatorID;
    @SerializedName("EventDate")
    @Expose
    public String eventDate;
    @SerializedName("EventID")
    @Expose
    public Integer eventID;
    @SerializedName("EventImage")
    @Expose
    public String eventImage;
    @SerializedName("CurrentEventPackage")
    @Expose
    public EventPackage eventPackage;
    @SerializedName("Features")
    @Expose
    public List<String> features;
    @SerializedName("IsUserUploadActive")
    @Expose
    public Boolean IsUserUploadActive;
    @SerializedName("NextEventPackage")
    @Expose
    public EventPackage nextEventPackage;
    @SerializedName("PerUserUploadLimit")
    @Expose
    public Integer perUserUploadLimit;
    @SerializedName("PriceCategory")
    @Expose
    public PriceCategory priceCategory;
    @SerializedName("Title")
    @Expose
    public String title;
    @SerializedName("TotalUserUploadLimit")
    @Expose
    public Integer totalUserUploadLimit;
    @SerializedName("UserCount")
    @Expose
    public Integer userCount;
    @SerializedName("UserUploadedPhotos")
    @Expose
    public List<UserUploadedPhoto> userUploadedPhotos = new ArrayList<>();
    @SerializedName("UserUploadedPhotosCount")
    @Expose
    public Integer userUploadedPhotosCount;
    @SerializedName("UsersOrderedPhotos")
    @Expose
    public List<Photo> usersOrderedPhotos = new ArrayList<>();
    @SerializedName("UsersOrderedPhotosCount")
    @Expose
    public Integer usersOrderedPhotosCount;
    @SerializedName("UsersPhotos")
    @Expose
    public List<Photo> usersPhotos = new ArrayList<>();
    @SerializedName("UsersPhotosCount")
    @Expose
    public Integer usersPhotosCount;

    /**
     * Compares the other event's date to this one, which reverses the natural order, so sorting
     * puts the larger date string first. For example, "B" against "A" sorts "B" first. The
     * ordering is plain String order, not parsed dates. A non-Event argument throws
     * ClassCastException, and a null eventDate on the argument throws NullPointerException.
     */
    @Override
    public int compareTo(Object another) {
        return ((Event) another).eventDate.compareTo(eventDate);
    }
}
