package pl.valdanix.presszilla.network.params;

import android.content.Context;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import pl.valdanix.presszilla.network.ClientUUIDProvider;

/**
 * JSON-RPC 2.0 request body for the METHOD call, built only through create.
 */
public final class InitParams {
    public static final String TAG = InitParams.class.getSimpleName();
    public static final String METHOD = "czytelnicy.init";

    @JsonProperty("jsonrpc")
    private final String rpcVersion;
    @JsonProperty("method")
    private final String method;
    @JsonProperty("id")
    private final String id;
    @JsonProperty("params")
    private final ArrayList<Object> params;

    private InitParams(@NotNull Context context) {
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

    @NotNull
    @JsonProperty("params")
    public ArrayList<Object> getParams() {
        return params;
    }

    @JsonProperty("jsonrpc")
    @NotNull
    public String getRpcVersion() {
        return rpcVersion;
    }

    /**
     * Params go out as a positional array: title id first, then token. This is the reverse
     * of LibraryParams, so keep each order as it is. A null token is still added and written as
     * JSON null, so the array always has two entries.
     */
    @NotNull
    public static InitParams create(@NotNull Context context,
                                    @Nullable String token,
                                    @NotNull Integer titleId) {
        InitParams params = new InitParams(context);
        params.params.add(titleId);
        params.params.add(token);
        return params;
    }
}
