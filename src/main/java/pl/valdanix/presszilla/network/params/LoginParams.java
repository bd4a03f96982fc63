/*
 * Builds the JSON-RPC 2.0 body for the "czytelnicy.logowanie" call. The private constructor fixes
 * the version, method and id, and create is the only entry point. It appends the login data in a
 * fixed positional order, which Jackson writes under params next to jsonrpc, method and id.
 */
package pl.valdanix.presszilla.network.params;

import android.content.Context;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

import pl.valdanix.presszilla.network.ClientUUIDProvider;
import pl.valdanix.presszilla.utility.other.Base64;

public final class LoginParams {
    public static final String TAG = LoginParams.class.getSimpleName();
    public static final String METHOD = "czytelnicy.logowanie";

    @JsonProperty("jsonrpc")
    private final String rpcVersion;
    @JsonProperty("method")
    private final String method;
    @JsonProperty("id")
    private final String id;
    @JsonProperty("params")
    private final ArrayList<Object> params;

    /**
     * The id comes from ClientUUIDProvider for the given context. The other fields are constants,
     * so only what create appends differs between requests.
     */
    private LoginParams(@NotNull Context context) {
        this.rpcVersion = "2.0";
        this.method = METHOD;
        this.id = ClientUUIDProvider.getClientUUID(context);
        this.params = new ArrayList<>();
    }

    @JsonProperty("id")
    public String getId() {
        return id;
    }

    @NotNull
    @JsonProperty("method")
    public String getMethod() {
        return method;
    }

    /**
     * Hands out the live list rather than a copy, so anything added after create is sent as well.
     */
    @NotNull
    @JsonProperty("params")
    public ArrayList<Object> getParams() {
        return params;
    }

    @NotNull
    @JsonProperty("jsonrpc")
    public String getRpcVersion() {
        return rpcVersion;
    }

    /**
     * Builds a five-entry positional array: login, encoded password, title id, an empty
     * string, and the literal "android". The empty fourth entry holds its position, so removing it
     * would shift the last value.
     */
    @NotNull
    public static LoginParams create(@NotNull Context context,
                                     @NotNull String login,
                                     @NotNull String password,
                                     int titleId) {
        LoginParams params = new LoginParams(context);
        params.params.add(login);
        params.params.add(Base64.encode(password));
        // titleId is a primitive int boxed to Integer, so this slot is always a JSON number; for
        // example, 12 is written as 12.
        params.params.add(titleId);
        params.params.add("");
        params.params.add("android");
        return params;
    }
}
