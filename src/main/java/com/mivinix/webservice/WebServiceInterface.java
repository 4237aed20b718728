/*
 * Declares the Retrofit endpoints the driver app calls: sign-up and sign-in, profile, deliveries
 * and earnings, ratings and support, and the live delivery. Each method only describes a request
 * and returns an unexecuted Call whose body stays a raw ResponseBody, so every caller parses the
 * server's JSON itself. Most POSTs are form-encoded and take fields or a field map, the two that
 * send images use a multipart part map, and a few header-only POSTs take no body parameter. The
 * one GET, getDirectionsUrl, takes query parameters only and sends neither the lang nor the
 * access-token header.
 */
package com.mivinix.webservice;

import java.util.HashMap;
import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PartMap;
import retrofit2.http.Query;

/**
 * The driver app's web calls. Every call sends the language in the header "lang" and, where it
 * has one, the access token in the header "access-token"; its other values go as form fields
 * (multipart parts for the calls with files).
 */
public interface WebServiceInterface {

    String LANG = "lang";
    String TOKEN = "access-token";

    // ---------- registration and sign-in ----------

    @FormUrlEncoded
    @POST("checkAccount")
    Call<ResponseBody> checkAccount(@Header(LANG) String lang, @Field("mobile") String mobile, @Field("role") String role);

    /**
     * The map's keys are sent as the form field names, exactly as the caller puts them; Retrofit
     * refuses a null map or a null value in it rather than sending the request.
     */
    @FormUrlEncoded
    @POST("driverLogin")
    Call<ResponseBody> driverLogin(@Header(LANG) String lang, @FieldMap Map<String, String> params);

    // Two forms, one per map type the screens pass: Retrofit takes no wildcard (Map<String, ?>).
    @FormUrlEncoded
    @POST("regGenerateOTP")
    Call<ResponseBody> regGenerateOTP(@Header(LANG) String lang, @FieldMap Map<String, String> params);

    /**
     * Same endpoint as the overload above. A HashMap<String, String> argument resolves to the
     * Map<String, String> form, because generics are invariant; here each Object value is turned
     * into text by Retrofit's default string conversion, so a number 5 is sent as "5".
     */
    @FormUrlEncoded
    @POST("regGenerateOTP")
    Call<ResponseBody> regGenerateOTP(@Header(LANG) String lang, @FieldMap HashMap<String, Object> params);

    @FormUrlEncoded
    @POST("checkEmailPlusNumber")
    Call<ResponseBody> checkEmailPlusNumber(@Header(LANG) String lang, @Field("email") String email,
                                            @Field("mobile") String mobile, @Field("role") String role);

    /**
     * Each map entry becomes one multipart part named by its key, so the caller must already have
     * wrapped every text and image value as a RequestBody.
     */
    @Multipart
    @POST("signUpOfDriver")
    Call<ResponseBody> signUpOfDriver(@Header(LANG) String lang, @PartMap Map<String, RequestBody> params);

    /**
     * Takes the same kind of string map as driverLogin; the form keys it must contain are decided
     * by the caller.
     */
    @FormUrlEncoded
    @POST("driverForgotPasswordGenerateOTP")
    Call<ResponseBody> driverForgotPasswordGenerateOTP(@Header(LANG) String lang, @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("driverResetPasswordByMobile")
    Call<ResponseBody> driverResetPasswordByMobile(@Header(LANG) String lang, @FieldMap Map<String, String> params);

    // ---------- profile ----------

    @FormUrlEncoded
    @POST("driverProfile")
    Call<ResponseBody> driverProfile(@Header(LANG) String lang, @Header(TOKEN) String accessToken, @Field("user_id") String userId);

    /**
     * From here on the calls also send the access token as a header, next to the language.
     */
    @FormUrlEncoded
    @POST("checkPassword")
    Call<ResponseBody> checkPassword(@Header(LANG) String lang, @Header(TOKEN) String accessToken, @Field("password") String password);

    @FormUrlEncoded
    @POST("checkMobileNumberForUpdate")
    Call<ResponseBody> checkMobileNumberForUpdate(@Header(LANG) String lang, @Header(TOKEN) String accessToken,
                                                  @Field("mobile") String mobile, @Field("role") String role);

    /**
     * Multipart like signUpOfDriver, and sent with the access token.
     */
    @Multipart
    @POST("driverUpdateProfile")
    Call<ResponseBody> driverUpdateProfile(@Header(LANG) String lang, @Header(TOKEN) String accessToken,
                                           @PartMap Map<String, RequestBody> params);

    @POST("driverLogout")
    Call<ResponseBody> driverLogout(@Header(LANG) String lang, @Header(TOKEN) String accessToken);

    // ---------- deliveries and earnings ----------

    @FormUrlEncoded
    @POST("getAllDeliveries")
    Call<ResponseBody> getAllDeliveries(@Header(LANG) String lang, @Header(TOKEN) String accessToken, @Field("timezone") String timezone,
                                        @Field("role") String role, @Field("page") String page);

    @FormUrlEncoded
    @POST("deliveryDetails")
    Call<ResponseBody> deliveryDetails(@Header(LANG) String lang, @Header(TOKEN) String accessToken, @Field("order_id") String orderId);

    /**
     * The only GET: parameters are URL-encoded into the query string in declaration order, any
     * null value is left out, and the path is resolved against the client's base URL.
     */
    @GET("maps/api/directions/json")
    Call<ResponseBody> getDirectionsUrl(@Query("origin") String origin, @Query("key") String key, @Query("destination") String destination,
                                        @Query("sensor") String sensor, @Query("mode") String mode);

    @FormUrlEncoded
    @POST("driverEarnings")
    Call<ResponseBody> driverEarnings(@Header(LANG) String lang, @Header(TOKEN) String accessToken, @Field("timezone") String timezone);

    @FormUrlEncoded
    @POST("deliveriesBetweenDates")
    Call<ResponseBody> deliveriesBetweenDates(@Header(LANG) String lang, @Header(TOKEN) String accessToken,
                                              @Field("start_date") String startDate, @Field("end_date") String endDate);

    @FormUrlEncoded
    @POST("deliveriesOnParticularDay")
    Call<ResponseBody> deliveriesOnParticularDay(@Header(LANG) String lang, @Header(TOKEN) String accessToken, @Field("date") String date);

    // ---------- ratings, notifications, invite, FAQ, contact ----------

    @FormUrlEncoded
    @POST("getDriverRatings")
    Call<ResponseBody> getDriverRatings(@Header(LANG) String lang, @Header(TOKEN) String accessToken, @Field("user_id") String userId,
                                        @Field("timezone") String timezone, @Field("page") String page);

    @FormUrlEncoded
    @POST("getDriverNotification")
    Call<ResponseBody> getDriverNotification(@Header(LANG) String lang, @Header(TOKEN) String accessToken,
                                             @Field("timezone") String timezone, @Field("page") String page);

    /**
     * Like driverLogout, an empty-body POST carrying only the headers.
     */
    @POST("getInviteCode")
    Call<ResponseBody> getInviteCode(@Header(LANG) String lang, @Header(TOKEN) String accessToken);

    @FormUrlEncoded
    @POST("applyInviteCode")
    Call<ResponseBody> applyInviteCode(@Header(LANG) String lang, @Header(TOKEN) String accessToken, @FieldMap Map<String, String> params);

    @POST("driverFAQ")
    Call<ResponseBody> driverFAQ(@Header(LANG) String lang, @Header(TOKEN) String accessToken);

    /**
     * role is sent as a plain field; the contact test expects only the reasons for its role back.
     */
    @FormUrlEncoded
    @POST("driverReasonForContactAdmin")
    Call<ResponseBody> driverReasonForContactAdmin(@Header(LANG) String lang, @Header(TOKEN) String accessToken, @Field("role") String role);

    @FormUrlEncoded
    @POST("driverPostToContactAdmin")
    Call<ResponseBody> driverPostToContactAdmin(@Header(LANG) String lang, @Header(TOKEN) String accessToken, @FieldMap Map<String, String> params);

    // ---------- location and the ride ----------

    @FormUrlEncoded
    @POST("driverUpdateLocation")
    Call<ResponseBody> driverUpdateLocation(@Header(LANG) String lang, @Header(TOKEN) String accessToken, @FieldMap Map<String, String> params);

    /**
     * Per-order actions such as this one send only the order_id field besides the headers.
     */
    @FormUrlEncoded
    @POST("driverAcceptPackageRequest")
    Call<ResponseBody> driverAcceptPackageRequest(@Header(LANG) String lang, @Header(TOKEN) String accessToken, @Field("order_id") String orderId);

    @FormUrlEncoded
    @POST("driverGetCancellationReason")
    Call<ResponseBody> driverGetCancellationReason(@Header(LANG) String lang, @Header(TOKEN) String accessToken, @Field("role") String role);

    @FormUrlEncoded
    @POST("driverCancelDelivery")
    Call<ResponseBody> driverCancelDelivery(@Header(LANG) String lang, @Header(TOKEN) String accessToken, @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("driverCashCollected")
    Call<ResponseBody> driverCashCollected(@Header(LANG) String lang, @Header(TOKEN) String accessToken, @Field("order_id") String orderId);

    /**
     * Fetches the reasons the driver can choose from before sending the rating with
     * driverRateCustomerAfterDelivery below.
     */
    @FormUrlEncoded
    @POST("driverReasonToRateCustomer")
    Call<ResponseBody> driverReasonToRateCustomer(@Header(LANG) String lang, @Header(TOKEN) String accessToken, @Field("role") String role);

    @FormUrlEncoded
    @POST("driverRateCustomerAfterDelivery")
    Call<ResponseBody> driverRateCustomerAfterDelivery(@Header(LANG) String lang, @Header(TOKEN) String accessToken,
                                                       @FieldMap Map<String, String> params);
}
