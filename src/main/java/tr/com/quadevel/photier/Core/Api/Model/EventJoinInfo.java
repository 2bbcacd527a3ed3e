/*
 * Gson model of the information needed to join an event. It is Parcelable so it can be put in an
 * Android Parcel. writeToParcel writes the five strings, and CREATOR rebuilds an object from a
 * Parcel through the protected constructor. The two sides depend on reading and writing in the
 * same order.
 */
package tr.com.quadevel.photier.Core.Api.Model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class EventJoinInfo implements Parcelable {
    @SerializedName("Code")
    @Expose
    public String Code;
    @SerializedName("Title")
    @Expose
    public String Title;
    @SerializedName("EventImage")
    @Expose
    public String EventImage;
    @SerializedName("EventDate")
    @Expose
    public String EventDate;
    /**
     * The JSON key JoinFormSchema is stored in the field JsonSchema, and that field travels
     * through the Parcel like the others.
     */
    @SerializedName("JoinFormSchema")
    @Expose
    public String JsonSchema;


    /**
     * Strings are read in exactly the order writeToParcel writes them. Reordering one side without
     * the other would put values in the wrong fields.
     */
    protected EventJoinInfo(Parcel in) {
        Code = in.readString();
        Title = in.readString();
        EventImage = in.readString();
        EventDate = in.readString();
        JsonSchema = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(Code);
        dest.writeString(Title);
        dest.writeString(EventImage);
        dest.writeString(EventDate);
        dest.writeString(JsonSchema);
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel holds only strings and no file descriptors.
        return 0;
    }

    public static final Creator<EventJoinInfo> CREATOR = new Creator<EventJoinInfo>() {
        @Override
        public EventJoinInfo createFromParcel(Parcel in) {
            return new EventJoinInfo(in);
        }

        @Override
        public EventJoinInfo[] newArray(int size) {
            // Only allocates the array; every slot starts as null.
            return new EventJoinInfo[size];
        }
    };

}
