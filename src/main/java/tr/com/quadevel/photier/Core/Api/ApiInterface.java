/*
 * Declares the backend's HTTP endpoints as a Retrofit service interface.
 * ServiceGenerator.createService turns it into a working implementation. Each method returns an
 * unexecuted Call, which callers such as LittleServices hand to CallUtils.enqueueWithRetry. Reads
 * send their arguments as query parameters, and writes send either a request object serialized as
 * a JSON body or named multipart form parts. Every query and multipart method carries a token and
 * a udid, and most also carry the user id, so callers take these session values from AppManager
 * before calling.
 */
package tr.com.quadevel.photier.Core.Api;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

import tr.com.quadevel.photier.Core.Api.Request.AddDigitalOrderRequest;
import tr.com.quadevel.photier.Core.Api.Request.AddPromotionOrderRequest;
import tr.com.quadevel.photier.Core.Api.Request.AuthPhoneWithCodeRequest;
import tr.com.quadevel.photier.Core.Api.Request.AuthWithCodeRequest;
import tr.com.quadevel.photier.Core.Api.Request.DeleteUserPhotoRequest;
import tr.com.quadevel.photier.Core.Api.Request.EditEmailRequest;
import tr.com.quadevel.photier.Core.Api.Request.EditPhoneRequest;
import tr.com.quadevel.photier.Core.Api.Request.EventJoinRequest;
import tr.com.quadevel.photier.Core.Api.Request.EventLeaveRequest;
import tr.com.quadevel.photier.Core.Api.Request.LoginEmailRequest;
import tr.com.quadevel.photier.Core.Api.Request.LoginFacebookRequest;
import tr.com.quadevel.photier.Core.Api.Request.LoginGoogleRequest;
import tr.com.quadevel.photier.Core.Api.Request.LoginPhoneRequest;
import tr.com.quadevel.photier.Core.Api.Request.NotificationAllSeenRequest;
import tr.com.quadevel.photier.Core.Api.Request.NotificationSeenRequest;
import tr.com.quadevel.photier.Core.Api.Request.PushRequest;
import tr.com.quadevel.photier.Core.Api.Request.RegisterEmailRequest;
import tr.com.quadevel.photier.Core.Api.Request.ReportUserPhotoRequest;
import tr.com.quadevel.photier.Core.Api.Request.ResendCodeRequest;
import tr.com.quadevel.photier.Core.Api.Request.ResendPhoneCodeRequest;
import tr.com.quadevel.photier.Core.Api.Request.TokenRequest;
import tr.com.quadevel.photier.Core.Api.Request.UserEditInformRequest;
import tr.com.quadevel.photier.Core.Api.Request.ValidateRequest;
import tr.com.quadevel.photier.Core.Api.Response.AlertsResponse;
import tr.com.quadevel.photier.Core.Api.Response.BaseResponse;
import tr.com.quadevel.photier.Core.Api.Response.EventJoinResponse;
import tr.com.quadevel.photier.Core.Api.Response.EventPackageResponse;
import tr.com.quadevel.photier.Core.Api.Response.GetEventResponse;
import tr.com.quadevel.photier.Core.Api.Response.GetOrderedPhotosResponse;
import tr.com.quadevel.photier.Core.Api.Response.GetUserUploadedResponse;
import tr.com.quadevel.photier.Core.Api.Response.NotificationResponse;
import tr.com.quadevel.photier.Core.Api.Response.OrderResponse;
import tr.com.quadevel.photier.Core.Api.Response.PhotoResponse;
import tr.com.quadevel.photier.Core.Api.Response.PromotionCodeResponse;
import tr.com.quadevel.photier.Core.Api.Response.PromotionOrderResponse;
import tr.com.quadevel.photier.Core.Api.Response.SingleEventResponse;
import tr.com.quadevel.photier.Core.Api.Response.SinglePromotionCodeResponse;
import tr.com.quadevel.photier.Core.Api.Response.TokenResponse;
import tr.com.quadevel.photier.Core.Api.Response.UserResponse;
import tr.com.quadevel.photier.Core.Api.Response.ValidateResponse;

public interface ApiInterface {
    /**
     * Returns notifications grouped by date; LittleServices.updateNotifications walks these groups
     * to count the unseen entries.
     */
    @GET("notifications/GetAll")
    Call<NotificationResponse> getNotifications(
            @Query("fbID") Long fbID,
            @Query("token") String token,
            @Query("udid") String udid
    );

    /**
     * Lists promotion codes for one user and one event; a null eventID is left out of the query
     * string.
     */
    @GET("orders/GetPromotionCodes")
    Call<PromotionCodeResponse> getPromotionCodes(
            @Query("fbID") Long fbID,
            @Query("eventID") Integer eventID,
            @Query("token") String token,
            @Query("udid") String udid
    );

    @GET("orders/GetOrderedPhotoList")
    Call<GetOrderedPhotosResponse> getOrderedPhotos(
            @Query("fbID") Long fbID,
            @Query("token") String token,
            @Query("udid") String udid
    );

    @GET("orders/GetUsersOrders")
    Call<OrderResponse> getUserOrders(
            @Query("fbID") Long fbID,
            @Query("token") String token,
            @Query("udid") String udid
    );

    /**
     * page and perPage select a slice of the photos the user uploaded to the given event; both are
     * sent as given, with no range check on this side.
     */
    @GET("Events/GetUserUploadedPhotos")
    Call<GetUserUploadedResponse> getUserUploadedPhotos(
            @Query("eventID") Integer eventID,
            @Query("page") Integer page,
            @Query("perPage") Integer perPage,
            @Query("fbID") Long fbID,
            @Query("token") String token,
            @Query("udid") String udid
    );

    
    /**
     * The Java parameter withPhotos goes out under the query name getFull. The GetEventResponse
     * result is parsed by the custom deserializer that ServiceGenerator registers with Gson.
     */
    @GET("events/Get")
    Call<GetEventResponse> eventGet(
            @Query("fbID") Long fbID,
            @Query("getFull") Boolean withPhotos,
            @Query("token") String token,
            @Query("udid") String udid
    );

    /**
     * Same response type as eventGet, narrowed to one eventID, so it also passes through
     * GetEventResponseDeserializer.
     */
    @GET("events/GetEvent")
    Call<GetEventResponse> eventGetOne(
            @Query("fbID") Long fbID,
            @Query("eventID") Integer eventID,
            @Query("token") String token,
            @Query("udid") String udid
    );

    /**
     * Each RequestBody becomes one named form part, so callers must wrap even plain ids and
     * strings as RequestBody before calling.
     */
    @Multipart
    @POST("orders/RegisterPromotionCode")
    Call<SinglePromotionCodeResponse> registerPromotionCode(
            @Part("fbID") RequestBody fbID,
            @Part("code") RequestBody code,
            @Part("udid") RequestBody udid,
            @Part("token") RequestBody token
    );

    @Multipart
    @POST("Notifications/CheckNewAlerts")
    Call<AlertsResponse> checkForNewAlerts(
            @Part("fbID") RequestBody fbID,
            @Part("udid") RequestBody udid,
            @Part("token") RequestBody token
    );

    /**
     * Identifies the alert by a guid form part, whereas sendSeen sends its guid inside a JSON
     * NotificationSeenRequest.
     */
    @Multipart
    @POST("Notifications/ConfirmMessageSeen")
    Call<BaseResponse> confirmAlertSeen(
            @Part("fbID") RequestBody fbID,
            @Part("guid") RequestBody guid,
            @Part("udid") RequestBody udid,
            @Part("token") RequestBody token
    );

    /**
     * Posts a TokenRequest as JSON and returns a TokenResponse.
     */
    @POST("token/get")
    Call<TokenResponse> renewToken(
            @Body TokenRequest request
    );

    /**
     * The leading slash makes Retrofit resolve this path from the host root, dropping any path
     * segment of the base URL. Every other path here is relative and keeps that segment.
     */
    @POST("/Notifications/MarkAllAsSeen")
    Call<BaseResponse> sendAllSeen(
            @Body NotificationAllSeenRequest request
    );

    /**
     * LittleServices.sendSeenReport posts this with a notification guid, the udid and the token.
     */
    @POST("notifications/EditSeenStatus")
    Call<BaseResponse> sendSeen(
            @Body NotificationSeenRequest request
    );

    /**
     * Used by UserPhotoUploadService.reportUserPhoto, which shows the returned Message to the
     * user.
     */
    @POST("events/ReportPhoto")
    Call<BaseResponse> reportUserPhoto(
            @Body ReportUserPhotoRequest request
    );

    /**
     * Used by UserPhotoUploadService.deleteUserPhoto, which checks both the HTTP status and the
     * Code in the BaseResponse.
     */
    @POST("events/DeleteUserPhoto")
    Call<BaseResponse> deleteUserPhoto(
            @Body DeleteUserPhotoRequest request
    );

    /**
     * Facebook login returns a full UserResponse, while the email and phone logins below return
     * only a BaseResponse.
     */
    @POST("users/Login")
    Call<UserResponse> loginWithFacebook(
            @Body LoginFacebookRequest request
    );

    /**
     * Returns no user data. Of the auth endpoints here, authWithCode and authPhoneWithCode are the
     * code-based ones that return a UserResponse.
     */
    @POST("users/LoginWithEmail")
    Call<BaseResponse> loginWithEmail(
            @Body LoginEmailRequest request
    );

    @POST("users/LoginWithPhone")
    Call<BaseResponse> loginWithPhone(
            @Body LoginPhoneRequest request
    );

    @POST("users/ResendPhoneLoginCode")
    Call<BaseResponse> resendPhoneLoginCode(
            @Body ResendPhoneCodeRequest request
    );
    
    /**
     * Phone counterpart of authWithCode; this one returns a UserResponse rather than a plain
     * BaseResponse.
     */
    @POST("users/AuthenticatePhoneWithCode")
    Call<UserResponse> authPhoneWithCode(
            @Body AuthPhoneWithCodeRequest request
    );

    @POST("users/LoginWithGoogle")
    Call<UserResponse> loginWithGoogle(
            @Body LoginGoogleRequest request
    );

    @POST("events/Validate")
    Call<ValidateResponse> validate(@Body ValidateRequest request);

    /**
     * Returns a GetEventResponse, so the result goes through the custom deserializer. The GET
     * eventJoinCheck below returns a separate EventJoinResponse.
     */
    @POST("events/Join")
    Call<GetEventResponse> eventJoin(@Body EventJoinRequest request);
    
    @POST("users/RegisterWithEmail")
    Call<BaseResponse> registerWithEmail(
            @Body RegisterEmailRequest request
    );

    @POST("orders/AddPromotionOrder")
    Call<PromotionOrderResponse> addPromotionOrder(
            @Body AddPromotionOrderRequest request
    );

    @POST("users/EditEmail")
    Call<BaseResponse> editEmail(
            @Body EditEmailRequest request
    );

    @POST("users/EditPhone")
    Call<BaseResponse> editPhone(
            @Body EditPhoneRequest request
    );

    /**
     * Returns the updated user as a UserResponse, while editEmail and editPhone return only a
     * BaseResponse.
     */
    @POST("users/Edit")
    Call<UserResponse> editUserData(
            @Body UserEditInformRequest request
    );

    @POST("orders/AddDigitalOrder")
    Call<BaseResponse> addDigitalOrder(@Body AddDigitalOrderRequest request);
    
    /**
     * Sends the join code as a query parameter on a GET and returns an EventJoinResponse, separate
     * from the POST eventJoin.
     */
    @GET("events/Check")
    Call<EventJoinResponse> eventJoinCheck(
            @Query("code") String code,
            @Query("fbID") Long fbID,
            @Query("token") String token,
            @Query("udid") String udid
    );

    /**
     * The user id goes out under the query name id rather than fbID.
     */
    @GET("users/Get")
    Call<UserResponse> getUserInfo(
            @Query("id") Long id,
            @Query("token") String token,
            @Query("udid") String udid
    );

    /**
     * Logout sends the user id, udid and token as form parts instead of a JSON body.
     */
    @Multipart
    @POST("users/Logout")
    Call<BaseResponse> logout(
            @Part("fbID") RequestBody fbID,
            @Part("udid") RequestBody udid,
            @Part("token") RequestBody token
    );
    
    @POST("users/AuthenticateWithCode")
    Call<UserResponse> authWithCode(
            @Body AuthWithCodeRequest request
    );

    /**
     * The unnamed MultipartBody.Part carries its own form name, file name and content type, so the
     * caller builds it with MultipartBody.Part.createFormData. The other parts use the names in
     * their annotations.
     */
    @Multipart
    @POST("users/UploadProfilePhoto")
    Call<PhotoResponse> uploadProfile(
            @Part("fbId") RequestBody fbID,
            @Part("udid") RequestBody udid,
            @Part("token") RequestBody token,
            @Part MultipartBody.Part photo
    );

    /**
     * Same layout as uploadProfile plus an eventID part; returns only a BaseResponse.
     */
    @Multipart
    @POST("Events/UploadAccessoryRecognitionPhoto")
    Call<BaseResponse> uploadAccessory(
            @Part("fbId") RequestBody fbId,
            @Part("eventID") RequestBody eventID,
            @Part("udid") RequestBody udid,
            @Part("token") RequestBody token,
            @Part MultipartBody.Part photo
    );

    /**
     * Sends a free-text message part beside the photo file for the given event.
     */
    @Multipart
    @POST("events/UploadEventPhoto")
    Call<BaseResponse> uploadEventPhoto(
            @Part("fbID") RequestBody fbID,
            @Part("eventID") RequestBody eventID,
            @Part("message") RequestBody message,
            @Part("udid") RequestBody udid,
            @Part("token") RequestBody token,
            @Part MultipartBody.Part photo
    );

    /**
     * LittleServices.deleteEvent posts its EventLeaveRequest through this method.
     */
    @POST("events/Leave")
    Call<BaseResponse> eventLeave(@Body EventLeaveRequest request);

    /**
     * Sends the same title, date and package fields as eventCreate, but without the cover or
     * purchase parts.
     */
    @Multipart
    @POST("events/ValidateEvent")
    Call<BaseResponse> eventValidate(
            @Part("fbID") RequestBody fbID,
            @Part("title") RequestBody title,
            @Part("date") RequestBody date,
            @Part("eventPackageID") RequestBody eventPackageID,
            @Part("token") RequestBody token,
            @Part("udid") RequestBody udid
    );

    @Multipart
    @POST("events/DeleteEvent")
    Call<BaseResponse> eventDelete(
            @Part("fbID") RequestBody fbID,
            @Part("eventID") RequestBody eventID,
            @Part("token") RequestBody token,
            @Part("udid") RequestBody udid
    );

    /**
     * The cover file is an unnamed part placed among the named ones, and the form parts follow
     * parameter order. androidReceipt and androidTransactionID carry the store purchase data
     * alongside the event fields.
     */
    @Multipart
    @POST("events/CreateEvent")
    Call<SingleEventResponse> eventCreate(
            @Part("fbID") RequestBody fbID,
            @Part("title") RequestBody title,
            @Part("date") RequestBody date,
            @Part MultipartBody.Part cover,
            @Part("eventPackageID") RequestBody eventPackageID,
            @Part("androidReceipt") RequestBody androidReceipt,
            @Part("androidTransactionID") RequestBody androidTransactionID,
            @Part("token") RequestBody token,
            @Part("udid") RequestBody udid
    );
    
    /**
     * removeCoverPhoto is its own part next to the optional cover file. With a null cover, only
     * the flag and the other fields are sent.
     */
    @Multipart
    @POST("events/UpdateEvent")
    Call<SingleEventResponse> eventUpdate(
            @Part("fbID") RequestBody fbID,
            @Part("eventID") RequestBody eventID,
            @Part("title") RequestBody title,
            @Part("date") RequestBody date,
            @Part("removeCoverPhoto") RequestBody removeCoverPhoto,
            @Part MultipartBody.Part cover,
            @Part("eventPackageID") RequestBody eventPackageID,
            @Part("token") RequestBody token,
            @Part("udid") RequestBody udid
    );

    /**
     * Carries the same purchase parts as eventCreate, applied to an existing eventID and a new
     * eventPackageID.
     */
    @Multipart
    @POST("events/UpgradeEvent")
    Call<BaseResponse> upgradeEvent(
            @Part("fbID") RequestBody fbID,
            @Part("eventID") RequestBody eventID,
            @Part("eventPackageID") RequestBody eventPackageID,
            @Part("androidReceipt") RequestBody androidReceipt,
            @Part("androidTransactionID") RequestBody androidTransactionID,
            @Part("token") RequestBody token,
            @Part("udid") RequestBody udid
    );

    /**
     * Needs only the token and the udid, with no user id.
     */
    @GET("Events/AvailableEventPackages")
    Call<EventPackageResponse> getAvailableEventPackages(
            @Query("token") String token,
            @Query("udid") String udid
    );
    
    /**
     * LittleServices.createPushKey posts its PushRequest here.
     */
    @POST("users/RegisterPushNotification")
    Call<BaseResponse> registerPushNotification(@Body PushRequest request);

    /**
     * Returns the raw ResponseBody, bypassing the Gson converter. The caller reads the body and
     * must close it.
     */
    @Multipart
    @POST("users/Delete")
    Call<ResponseBody> getDeletePromptPage(
            @Part("fbID") RequestBody fbID,
            @Part("udid") RequestBody udid,
            @Part("token") RequestBody token
    );

    /**
     * Also returns a raw ResponseBody that Gson does not convert; the caller reads and closes it.
     */
    @Multipart
    @POST("events/EventInfo")
    Call<ResponseBody> getEventInfo(
            @Part("fbID") RequestBody fbID,
            @Part("eventID") RequestBody eventID,
            @Part("udid") RequestBody udid,
            @Part("token") RequestBody token
    );

    @POST("users/ResendLoginCode")
    Call<BaseResponse> reSendLoginCode(@Body ResendCodeRequest request);

}
