/*
 * Declares a Retrofit service: Retrofit generates the implementation, and each method turns its
 * annotations into one HTTP request and returns a Call that has not yet run. Account calls
 * (sign-up, sign-in, profile update) decode into ProfileBO, whose user record and token supply the
 * int UserId and String Token that most other calls send as headers, usually with a VersionNo
 * header. Most game, wallet and friend calls decode into the shared BaseParserObject envelope. The
 * image upload and the two push-notification calls hand back the raw ResponseBody.
 */
package com.quamevex.ludojackpot.BusinessLayer.Layer;

import com.google.gson.JsonObject;
import com.quamevex.ludojackpot.BusinessLayer.Objects.AddFriendBO;
import com.quamevex.ludojackpot.BusinessLayer.Objects.FriendModel;
import com.quamevex.ludojackpot.BusinessLayer.Objects.ProfileBO;
import com.quamevex.ludojackpot.WebaccessLayer.Service.BaseParserObject;
import com.quamevex.ludojackpot.WebaccessLayer.Service.RequestNotification;
import com.quamevex.ludojackpot.WebaccessLayer.Service.SignUpRequestWO;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

/**
 * Each returned Call can be executed or enqueued only once; clone it to retry. Relative paths
 * resolve against the base URL of the Retrofit instance that created the implementation.
 */
public interface  UserBusinessLayer {

    // User Api

    @POST("SignUp")
    Call<ProfileBO> createUser(@Body SignUpRequestWO request);

    /**
     * The leading slash makes this path replace any path in the base URL, keeping only its scheme
     * and host. The unnamed MultipartBody.Part must carry its own part name and headers, while the
     * RequestBody is sent as a part named Image; module and id go in the query string. The caller
     * must close the raw ResponseBody after reading it.
     */
    @Multipart
    @POST("/ludo/uploadimage.aspx")
    Call<ResponseBody> uploadImage(@Query("module") String module, @Query("id") String id, @Part MultipartBody.Part part, @Part("Image") RequestBody file);

    /**
     * Takes the same SignUpRequestWO body type as createUser, so one request shape serves both
     * creating and updating a user.
     */
    @POST("UserDetailsUpdate")
    Call<ProfileBO> updateUser(@Body SignUpRequestWO request);

    /**
     * All five values go in the query string, and a null argument drops that parameter from the
     * URL. The returned ProfileBO supplies the token and user id that the header-based calls below
     * take.
     */
    @GET("SignIn")
    Call<ProfileBO> signInUser(@Query("UserIdentity") String UserIdentity, @Query("Password") String Password,
                               @Query("DeviceId") String DeviceId, @Query("DeviceType") String DeviceType, @Query("Platform") String Platform);

    /**
     * Retrofit turns the int UserId into its decimal text, so 42 becomes the header value "42"; a
     * null Token or VersionNo leaves that header out.
     */
    @GET("GetUserDetails")
    Call<BaseParserObject> getUserData(@Header("UserId") int UserId, @Header("Token") String Token,@Header("VersionNo") String VersionNo);

    /**
     * Sends the same three headers as getUserData; only the path differs.
     */
    @GET("VarifyUserAccountId_v2")
    Call<BaseParserObject> VarifyUserAccountId_v2(@Header("UserId") int UserId,
                                   @Header("Token") String Token , @Header("VersionNo") String VersionNo);

    /**
     * Sends no user headers, only the two query values.
     */
    @GET("GenerateUserOTP")
    Call<BaseParserObject> GenerateUserOTP(@Query("Email") String Email,
                                           @Query("MobileNo") String MobileNo);

    /**
     * Like GenerateUserOTP, this call needs no UserId or Token header.
     */
    @GET("ForgotPassword")
    Call<BaseParserObject> ForgotPassword(@Query("Email") String Email);

    // Tournaments Api

    @GET("GetTournaments")
    Call<BaseParserObject> GetTournaments(@Header("UserId") int UserId,
                                   @Header("Token") String Token,@Header("VersionNo") String VersionNo);

    /**
     * TournamentId travels as a query parameter alongside the usual three headers.
     */
    @GET("GetTournamentDetails")
    Call<BaseParserObject> GetTournamentDetails(@Query("TournamentId") String TournamentId,@Header("UserId") int UserId,
                                          @Header("Token") String Token, @Header("VersionNo") String VersionNo);

    /**
     * This is a GET, so all input travels in the query string and headers and there is no request
     * body.
     */
    @GET("JoiningTournament")
    Call<BaseParserObject> JoiningTournament(@Query("TournamentId") String TournamentId, @Header("UserId") int UserId,
                                     @Header("Token") String Token, @Header("VersionNo") String VersionNo);

    /**
     * Sends only UserId and Token, with no VersionNo header, unlike the neighbouring wallet calls.
     */
    @GET("GetUserWallet")
    Call<BaseParserObject> GetUserWallet(@Header("UserId") int UserId,
                                         @Header("Token") String Token);

    @GET("GetWalletHistory")
    Call<BaseParserObject> GetWalletHistory(@Header("UserId") int UserId,
                                         @Header("Token") String Token,@Header("VersionNo") String VersionNo);

    @GET("GetUserList")
    Call<BaseParserObject> GetUserList(@Header("UserId") int UserId,
                                            @Header("Token") String Token,@Header("VersionNo") String VersionNo);

    @GET("GetLeaderBoardDetails")
    Call<BaseParserObject> GetLeaderBoardDetails(@Header("UserId") int UserId,
                                       @Header("Token") String Token, @Header("VersionNo") String VersionNo);

    /**
     * Sends no headers or parameters, so the request is identical for every user.
     */
    @GET("GetMatchWinningPer")
    Call<BaseParserObject> GetMatchWinningPer();

    @GET("GetFriendList")
    Call<BaseParserObject> GetFriendList(@Header("UserId") int UserId, @Header("Token") String Token,
                                    @Header("VersionNo") String VersionNo);

    /**
     * The AddFriendBO body carries its own UserId next to the UserId header; the caller sets the
     * two separately and both are sent as given.
     */
    @POST("AddUserFriends")
    Call<BaseParserObject> AddUserFriends(@Body AddFriendBO object, @Header("UserId") int UserId, @Header("Token") String Token,
                                                  @Header("VersionNo") String VersionNo);

    /**
     * The double Amount is converted with String.valueOf, so 100 is sent as "100.0" and 99.5 as
     * "99.5".
     */
    @GET("GenerateChecksum")
    Call<BaseParserObject> GenerateChecksum(@Query("OrderId") String OrderId, @Query("Amount") double Amount,@Header("UserId") int UserId,
                                            @Header("Token") String Token, @Header("VersionNo") String VersionNo);

    /**
     * Amount is a String here and is sent exactly as passed, so "100.00" stays "100.00", whereas
     * GenerateChecksum would send 100 as "100.0".
     */
    @GET("SaveChecksum")
    Call<BaseParserObject> SaveChecksum(@Query("OrderId") String OrderId, @Query("Amount") String Amount,
                                        @Query("Checksum") String Checksum, @Query("TraStatus") String TraStatus,
                                            @Header("UserId") int UserId,@Header("Token") String Token,@Header("VersionNo") String VersionNo);

    /**
     * Amount is a double, formatted with String.valueOf in the same way as in GenerateChecksum.
     */
    @GET("MoneyTransfertoPaytm")
    Call<BaseParserObject> MoneyTransfertoPaytm(@Query("Amount") double Amount,@Header("UserId") int UserId,
                                                @Header("Token") String Token, @Header("VersionNo") String VersionNo);

    /**
     * The body converter serializes the map as a whole, so its keys become the field names the
     * server receives, and any entry the caller leaves out is simply absent.
     */
    @POST("SaveUserWithdrawalrequest")
    Call<BaseParserObject> SaveUserWithdrawalrequest(@Body Map<String, String> map, @Header("UserId") int UserId,
                                                                    @Header("Token") String Token, @Header("VersionNo") String VersionNo);

    @POST("UpdateUserFriendRelation")
    Call<BaseParserObject> UpdateUserFriendRelation(@Body FriendModel object, @Header("UserId") int UserId,
                                                     @Header("Token") String Token, @Header("VersionNo") String VersionNo);

    /**
     * SaveMatchContest, SaveGuestMatchContest, SaveMatchResult and SaveGuestMatchResult share this
     * exact signature and differ only in path, so the caller decides between the guest and regular
     * variant.
     */
    @POST("SaveMatchContest")
    Call<BaseParserObject> SaveMatchContest(@Body Map<String, String> map, @Header("UserId") int UserId,
                                                     @Header("Token") String Token, @Header("VersionNo") String VersionNo);

    @POST("SaveGuestMatchContest")
    Call<BaseParserObject> SaveGuestMatchContest(@Body Map<String, String> map, @Header("UserId") int UserId,
                                            @Header("Token") String Token, @Header("VersionNo") String VersionNo);

    @POST("SaveMatchResult")
    Call<BaseParserObject> SaveMatchResult(@Body Map<String, String> map, @Header("UserId") int UserId,
                                                @Header("Token") String Token, @Header("VersionNo") String VersionNo);

    @POST("SaveGuestMatchResult")
    Call<BaseParserObject> SaveGuestMatchResult(@Body Map<String, String> map, @Header("UserId") int UserId,
                                           @Header("Token") String Token, @Header("VersionNo") String VersionNo);

    /**
     * The boolean is sent as the query text true or false.
     */
    @GET("UpdateNotification")
    Call<BaseParserObject> UpdateNotification(@Query("Notification") boolean Notification, @Header("UserId") int UserId,
                                              @Header("Token") String Token,
                                              @Header("VersionNo") String VersionNo);

    /**
     * Sends only a body, with no UserId, Token or VersionNo headers.
     */
    @POST("ChangePassword")
    Call<BaseParserObject> ChangePassword(@Body Map<String, String> map);


    @POST("fcm/send")
    @Headers({"Authorization: key=YOUR_FCM_SERVER_KEY", "Content-Type:application/json"})

    Call<ResponseBody> sendChatNotification(@Body RequestNotification body);


    /**
     * Uses the same endpoint and fixed headers as sendChatNotification but takes a free-form Gson
     * JsonObject instead of a RequestNotification, so the caller builds the whole message JSON.
     */
    @POST("fcm/send")
    @Headers({"Authorization: key=YOUR_FCM_SERVER_KEY", "Content-Type:application/json"})

    Call<ResponseBody> SendFirebase(@Body JsonObject body);

}
