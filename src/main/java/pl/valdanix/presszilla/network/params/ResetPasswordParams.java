/*
 * Builds the JSON-RPC 2.0 body for "czytelnicy.przypomnijHaslo", which takes only an email address
 * and no token. The private constructor sets the version, method and id, create appends the email,
 * and Jackson serializes the four annotated fields.
 */
package pl.valdanix.presszilla.network.params;

import android.content.Context;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

import pl.valdanix.presszilla.network.ClientUUIDProvider;

public final class ResetPasswordParams {
    public static final String TAG = ResetPasswordParams.class.getSimpleName();
    public static final String METHOD = "czytelnicy.przypomnijHaslo";

    @JsonProperty("jsonrpc")
    private final String rpcVersion;
    @JsonProperty("method")
    private final String method;
    @JsonProperty("id")
    private final String id;
    @JsonProperty("params")
    private final ArrayList<Object> params;

    /**
     * The id is taken from ClientUUIDProvider for the context; everything else here is constant.
     */
    private ResetPasswordParams(@NotNull Context context) {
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
     * Returns the live list, so anything a caller adds is sent too.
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
    public static ResetPasswordParams create(@NotNull Context context,
                                             @NotNull String email) {
        ResetPasswordParams params = new ResetPasswordParams(context);
        // The array holds one entry, so email "e" gives params ["e"].
        params.params.add(email);
        return params;
    }
}
