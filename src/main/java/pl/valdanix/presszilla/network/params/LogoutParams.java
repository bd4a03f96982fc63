/*
 * Builds the JSON-RPC 2.0 body for "czytelnicy.wyloguj", whose only argument is the token. The
 * private constructor fixes version, method and id, create appends the token, and Jackson emits
 * the fields as jsonrpc, method, id and params.
 */
package pl.valdanix.presszilla.network.params;

import android.content.Context;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

import pl.valdanix.presszilla.network.ClientUUIDProvider;

public final class LogoutParams {
    public static final String TAG = LogoutParams.class.getSimpleName();
    public static final String METHOD = "czytelnicy.wyloguj";

    @JsonProperty("jsonrpc")
    private final String rpcVersion;
    @JsonProperty("method")
    private final String method;
    @JsonProperty("id")
    private final String id;
    @JsonProperty("params")
    private final ArrayList<Object> params;

    /**
     * The id is whatever ClientUUIDProvider gives for the context.
     */
    private LogoutParams(@NotNull Context context) {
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
     * Returns the live list, not a copy, so changes a caller makes reach the request.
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

    @NotNull
    public static LogoutParams create(@NotNull Context context,
                                      @NotNull String token) {
        // The array holds exactly one entry, so token "t" gives params ["t"].
        LogoutParams params = new LogoutParams(context);
        params.params.add(token);
        return params;
    }
}
