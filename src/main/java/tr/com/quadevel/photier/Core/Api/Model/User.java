/*
 * Gson model of a user account. It holds identity and contact fields, verification flags, account
 * dates, push and device IDs, photo fields, the user's events and a nested Permissions object.
 * Every field is filled from the JSON key named beside it. Serializable lets a User and its events
 * be serialized together.
 */
package tr.com.quadevel.photier.Core.Api.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class User implements Serializable {

    /**
     * Unlike the list fields in Event, this one has no initializer, so it is null when the key is
     * missing.
     */
    @Expose
    @SerializedName("Events")
    public List<Event> events;
    /**
     * The FBID key is held as a Long; ID below is an Integer.
     */
    @Expose
    @SerializedName("FBID")
    public Long fBID;
    @Expose
    @SerializedName("FaceID")
    public String faceID;
    @Expose
    @SerializedName("FullName")
    public String fullName;
    @Expose
    @SerializedName("MembershipType")
    public Integer membershipType;
    @Expose
    @SerializedName("PersonFaceID")
    public String personFaceID;
    @Expose
    @SerializedName("ID")
    public Integer ID;
    @Expose
    @SerializedName("Name")
    public String name;
    @Expose
    @SerializedName("LastName")
    public String lastName;
    @Expose
    @SerializedName("Phone")
    public String phone;
    @Expose
    @SerializedName("PushNotificationID")
    public String pushNotificationID;
    @Expose
    @SerializedName("Udid")
    public String udid;
    @Expose
    @SerializedName("UserPhoto")
    public String userPhoto;
    @Expose
    @SerializedName("UserPhotoUrl")
    public String userPhotoUrl;
    @Expose
    @SerializedName("Email")
    public String email;
    @Expose
    @SerializedName("LoginCode")
    public String loginCode;
    @Expose
    @SerializedName("Birthday")
    public String birthday;
    @Expose
    @SerializedName("EmailVerified")
    public Boolean emailVerified;
    @Expose
    @SerializedName("PhoneVerified")
    public Boolean phoneVerified;
    @Expose
    @SerializedName("CreatedDate")
    public String createdDate;
    @Expose
    @SerializedName("LastDetectDate")
    public String lastDetectDate;
    @Expose
    @SerializedName("LastLoginDate")
    public String lastLoginDate;
    @Expose
    @SerializedName("isDeleted")
    public Boolean isDeleted;
    @Expose
    @SerializedName("UserPermissions")
    public Permissions userPermissions;


    /**
     * Holds account permissions. As a non-static inner class, each instance keeps a hidden
     * reference to an enclosing User.
     */
    public class Permissions implements Serializable {
        @Expose
        @SerializedName("CreateEvent")
        public boolean createEvent;
    }
}
