/*
 * Holds the app's single Retrofit client as an enum singleton. `init` must run first: it stores
 * the `Context` and builds the adapter. Every request method calls `getService()`, which throws
 * `NotInitedException` until then. Each method builds its request body with a params factory from
 * the stored context, call arguments and, for content lists and init, the current `ContentScope`,
 * read at call time. Requests run one at a time on a single background thread. Because no callback
 * executor is set, Retrofit runs callbacks on that same thread, not on the main thread.
 */
package pl.valdanix.presszilla.network;

import android.content.Context;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.concurrent.Executors;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import pl.valdanix.presszilla.base.BuildConfig;
import pl.valdanix.presszilla.config.Configuration;
import pl.valdanix.presszilla.database.Database;
import pl.valdanix.presszilla.database.model.User;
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
import pl.valdanix.presszilla.utility.ContentScope;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.converter.JacksonConverter;

public enum ServiceProvider {

    INSTANCE;
    /**
     * One Jackson converter per process handles both request bodies and replies.
     */
    private final JacksonConverter converter = new JacksonConverter();
    /**
     * Null until `init`; `getService()` relies on that to detect use before setup.
     */
    private PressZillaService service;
    /**
     * Passed to every params factory, so it must be set before any request.
     */
    private Context context;

    @SuppressWarnings("ConstantConditions")
    public void registerGcmId(@NotNull String token, @NotNull String gcmId, @NotNull String systemVersion,
                              @NotNull Callback<MasterResponse<RegisterGcmIdResponse>> callback) {
        // The title id and "android" are sent as fixed values with every registration.
        getService().registerGcmId(RegisterGcmIdParams.create(context, token,
                BuildConfig.TITLE_ID, gcmId, "android", systemVersion), callback);
    }

    @SuppressWarnings("ConstantConditions")
    public void buy(@NotNull String token, @NotNull String sku, @NotNull Double price, @NotNull String currency,
                    @NotNull Callback<MasterResponse<BuyResponse>> callback) {
        // Price and currency go to the server unchanged, with no conversion here.
        getService().buy(BuyParams.create(context, token, sku, price, currency), callback);
    }

    public void buySub(@NotNull SubBuyParams params, @NotNull Callback<MasterResponse<JsonNode>> callback) {
        // Forwards the caller's params as they are, without the stored context.
        getService().buySub(params, callback);
    }

    @NotNull
    @SuppressWarnings("ConstantConditions")
    public PressZillaService getService() throws NotInitedException {
        // Throws an unchecked exception instead of returning null, so a missing `init` fails at
        // the call site.
        if (service == null) {
            throw new NotInitedException();
        }
        return service;
    }

    /*
     * This method must be called before service usage!
     */
    public void init(Context context, String endpoint) {
        // Set before the adapter is built, so a failure while building still leaves the new
        // context in place.
        this.context = context;

        // A single-thread executor keeps requests in call order: a logout queued after a login is
        // sent only after it. With a null callback executor, callbacks also run on this thread.
        RestAdapter.Builder builder = new RestAdapter.Builder()
                .setEndpoint(endpoint)
                .setExecutors(Executors.newSingleThreadExecutor(), null)
                .setConverter(converter)
                .setLogLevel(Configuration.isLogEnabled() ? RestAdapter.LogLevel.FULL : RestAdapter.LogLevel.NONE);

        RestAdapter adapter = builder.build();
        // A second `init` replaces the service, and later calls use the new endpoint.
        service = adapter.create(PressZillaService.class);
    }

    public void kioskList(@NotNull Callback<MasterResponse<Publications>> callback) {
        // No token is sent, so kiosk lists do not depend on a logged-in user.
        getService().kioskList(KioskParams.create(context, ContentScope.INSTANCE.getScope()), callback);
    }

    public void libraryList(@NotNull String token, @NotNull Callback<MasterResponse<Publications>> callback) {
        getService().libraryList(LibraryParams.create(context, token, ContentScope.INSTANCE.getScope()), callback);
    }

    public void userInit(@Nullable User user, @NotNull Callback<MasterResponse<MasterResponse<InitResponse>>> callback) {
        // Without a user the token is sent as null, whereas `stats` sends an empty string.
        getService().init(InitParams.create(context, (user == null ? null : user.getToken()), ContentScope.INSTANCE.getScope()), callback);
    }

    @SuppressWarnings("ConstantConditions")
    public void login(@NotNull String login, @NotNull String password, int titleId, @NotNull Callback<MasterResponse<LoginResponse>> callback) {
        getService().login(LoginParams.create(context, login, password, titleId), callback);
    }

    @SuppressWarnings("ConstantConditions")
    public void logout(@NotNull String token, @NotNull Callback<MasterResponse<LogoutResponse>> callback) {
        getService().logout(LogoutParams.create(context, token), callback);
    }

    @SuppressWarnings("ConstantConditions")
    public void password(@NotNull String token, @NotNull String oldPassword, @NotNull String newPassword, @NotNull Callback<MasterResponse<PasswordResponse>> callback) {
        getService().password(PasswordParams.create(context, token, oldPassword, newPassword), callback);
    }

    @SuppressWarnings("ConstantConditions")
    public void register(@NotNull String email, @NotNull String password, int titleId, @NotNull Callback<MasterResponse<RegisterResponse>> callback) {
        getService().register(RegisterParams.create(context, email, password, titleId), callback);
    }

    @SuppressWarnings("ConstantConditions")
    public void resetPassword(@NotNull String email, @NotNull Callback<MasterResponse<ResetPasswordResponse>> callback) {
        getService().resetPassword(ResetPasswordParams.create(context, email), callback);
    }

    public void stats(@NotNull JsonNode stats, @NotNull Callback<MasterResponse<JsonNode>> callback) {
        // Reads the logged-in user on every call instead of taking a token argument.
        User u = Database.getLoggedUser();

        // With no logged-in user the token is "", so stats are still sent.
        getService().stats(StatParams.create(context, stats, u == null ? "" : u.getToken()), callback);
    }

    @SuppressWarnings("serial")
    public static class NotInitedException extends RuntimeException {

        /**
         * The message names `init(Context)`, but the method also needs an endpoint.
         */
        public NotInitedException() {
            super("ServiceProvider was not initialized! Have you called init(Context) before using this service ?");
        }

    }

}
