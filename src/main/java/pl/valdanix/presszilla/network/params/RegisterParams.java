package pl.valdanix.presszilla.network.params;

import android.content.Context;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

import pl.valdanix.presszilla.network.ClientUUIDProvider;

/**
 * JSON-RPC 2.0 request body for the registration call.
 */
public final class RegisterParams {
    public static final String TAG = RegisterParams.class.getSimpleName();
    public static final String METHOD = "czytelnicy.rejestracja";

    @JsonProperty("jsonrpc")
    private final String rpcVersion;
    @JsonProperty("method")
    private final String method;
    @JsonProperty("id")
    private final String id;
    @JsonProperty("params")
    private final ArrayList<Object> params;

    private RegisterParams(@NotNull Context context) {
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

    /**
     * Positional params: email, password, title id. The password is added as given, while
     * LoginParams passes it through Base64.encode, so the two calls carry it in different forms.
     * titleId is a primitive boxed to Integer, so it is always a number.
     */
    @NotNull
    public static RegisterParams create(@NotNull Context context,
                                        @NotNull String email,
                                        @NotNull String password,
                                        int titleId) {
        RegisterParams params = new RegisterParams(context);
        params.params.add(email);
        params.params.add(password);
        params.params.add(titleId);
        return params;
    }
}
