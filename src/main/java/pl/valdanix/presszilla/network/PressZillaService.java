/*
 * Declares the Retrofit 1 API, in which every call is an asynchronous POST with a JSON body. All
 * methods return void and deliver their result to the given `Callback`. Every call uses the same
 * path, so the body object alone tells the server which operation is meant. Each reply is wrapped
 * in `MasterResponse`. `init` is wrapped twice, and `stats` and `buySub` get an untyped
 * `JsonNode`.
 */
package pl.valdanix.presszilla.network;

import com.fasterxml.jackson.databind.JsonNode;

import org.jetbrains.annotations.NotNull;

import pl.valdanix.presszilla.network.params.BuyParams;
import pl.valdanix.presszilla.network.params.InitParams;
import pl.valdanix.presszilla.network.params.KioskParams;
import pl.valdanix.presszilla.network.params.LibraryParams;
import pl.valdanix.presszilla.network.params.LoginParams;
import pl.valdanix.presszilla.network.params.LogoutParams;
import pl.valdanix.presszilla.network.params.PasswordParams;
import pl.valdanix.presszilla.network.params.RegisterGcmIdParams;
import pl.valdanix.presszilla.network.params.RegisterParams;
import pl.valdanix.presszilla.network.params.ResetPasswordParams;
import pl.valdanix.presszilla.network.params.StatParams;
import pl.valdanix.presszilla.network.params.SubBuyParams;
import pl.valdanix.presszilla.network.response.BuyResponse;
import pl.valdanix.presszilla.network.response.InitResponse;
import pl.valdanix.presszilla.network.response.LoginResponse;
import pl.valdanix.presszilla.network.response.LogoutResponse;
import pl.valdanix.presszilla.network.response.MasterResponse;
import pl.valdanix.presszilla.network.response.PasswordResponse;
import pl.valdanix.presszilla.network.response.Publications;
import pl.valdanix.presszilla.network.response.RegisterGcmIdResponse;
import pl.valdanix.presszilla.network.response.RegisterResponse;
import pl.valdanix.presszilla.network.response.ResetPasswordResponse;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.POST;

public interface PressZillaService {
    /**
     * Relative to the endpoint that `ServiceProvider.init` passes to the adapter. Changing it
     * moves every call at once.
     */
    String API_ENTRY_POINT = "/services/mobile/";

    /**
     * The params object is serialized by the adapter's Jackson converter into the request body.
     */
    @POST(API_ENTRY_POINT)
    void login(@Body LoginParams body, @NotNull Callback<MasterResponse<LoginResponse>> cb);

    @POST(API_ENTRY_POINT)
    void buy(@Body BuyParams body, @NotNull Callback<MasterResponse<BuyResponse>> cb);

    @POST(API_ENTRY_POINT)
    void register(@Body RegisterParams body, @NotNull Callback<MasterResponse<RegisterResponse>> cb);

    @POST(API_ENTRY_POINT)
    void password(@Body PasswordParams body, @NotNull Callback<MasterResponse<PasswordResponse>> cb);

    @POST(API_ENTRY_POINT)
    void logout(@Body LogoutParams body, @NotNull Callback<MasterResponse<LogoutResponse>> cb);

    @POST(API_ENTRY_POINT)
    void libraryList(@Body LibraryParams body, @NotNull Callback<MasterResponse<Publications>> cb);

    @POST(API_ENTRY_POINT)
    void kioskList(@Body KioskParams body, @NotNull Callback<MasterResponse<Publications>> cb);

    /**
     * The callback type nests `MasterResponse` twice, so the converter expects an envelope inside
     * an envelope.
     */
    @POST(API_ENTRY_POINT)
    void init(@Body InitParams body, @NotNull Callback<MasterResponse<MasterResponse<InitResponse>>> callback);

    /**
     * A reset takes only an email, so it can be sent without a logged-in token.
     */
    @POST(API_ENTRY_POINT)
    void resetPassword(@Body ResetPasswordParams body, @NotNull Callback<MasterResponse<ResetPasswordResponse>> callback);

    @POST(API_ENTRY_POINT)
    void registerGcmId(@Body RegisterGcmIdParams body, @NotNull Callback<MasterResponse<RegisterGcmIdResponse>> callback);

    /**
     * Replies are left as raw `JsonNode` trees, so no response class constrains their shape.
     */
    @POST(API_ENTRY_POINT)
    void stats(@Body StatParams stats, @NotNull Callback<MasterResponse<JsonNode>> callback);

    /**
     * Takes a fully built params object, unlike the other calls.
     */
    @POST(API_ENTRY_POINT)
    void buySub(@Body SubBuyParams params, @NotNull Callback<MasterResponse<JsonNode>> callback);

}
