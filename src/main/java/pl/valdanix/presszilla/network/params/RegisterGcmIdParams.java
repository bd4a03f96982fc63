/*
 * Builds the JSON-RPC 2.0 body for "urzadzenia.dodaj", sending a token, a title id, a registration
 * token and the OS name and version. The private constructor fixes version, method and id, and
 * create appends the five positional arguments. Jackson writes them under jsonrpc, method, id and
 * params.
 */
package pl.valdanix.presszilla.network.params;

import android.content.Context;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

import pl.valdanix.presszilla.network.ClientUUIDProvider;

public class RegisterGcmIdParams {

    public static final String TAG = RegisterGcmIdParams.class.getSimpleName();
    public static final String METHOD = "urzadzenia.dodaj";

    @JsonProperty("jsonrpc")
    private final String rpcVersion;
    @JsonProperty("method")
    private final String method;
    @JsonProperty("id")
    private final String id;
    @JsonProperty("params")
    private final ArrayList<Object> params;

    /**
     * The id comes from ClientUUIDProvider for the context, and params starts empty so that create
     * alone decides the order.
     */
    private RegisterGcmIdParams(@NotNull Context context) {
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

    @NotNull
    @JsonProperty("jsonrpc")
    public String getRpcVersion() {
        return rpcVersion;
    }

    @NotNull
    public static RegisterGcmIdParams create(@NotNull Context context,
                                             @NotNull String token,
                                             int tytulId,
                                             @NotNull String registrationToken,
                                             @NotNull String os,
                                             @NotNull String osVersion) {
        RegisterGcmIdParams params = new RegisterGcmIdParams(context);
        // The order is token, tytulId, registrationToken, os, osVersion. For example, token "t",
        // tytulId 3, registration "r", os "o" and version "v" give ["t",3,"r","o","v"]. Both
        // tokens are Strings, so swapping them would still compile.
        params.params.add(token);
        params.params.add(tytulId);
        params.params.add(registrationToken);
        params.params.add(os);
        params.params.add(osVersion);
        return params;
    }
}
