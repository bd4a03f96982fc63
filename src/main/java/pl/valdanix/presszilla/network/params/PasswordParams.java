/*
 * Builds the JSON-RPC 2.0 body for "czytelnicy.zmianaHasla", carrying a token and the old and new
 * passwords. The private constructor sets the constant parts, and create appends the three
 * positional arguments. Jackson writes them under params beside jsonrpc, method and id.
 */
package pl.valdanix.presszilla.network.params;

import android.content.Context;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

import pl.valdanix.presszilla.network.ClientUUIDProvider;

public final class PasswordParams {
    public static final String TAG = PasswordParams.class.getSimpleName();
    public static final String METHOD = "czytelnicy.zmianaHasla";

    @JsonProperty("jsonrpc")
    private final String rpcVersion;
    @JsonProperty("method")
    private final String method;
    @JsonProperty("id")
    private final String id;
    @JsonProperty("params")
    private final ArrayList<Object> params;


    /**
     * Only the id depends on input; ClientUUIDProvider supplies it from the context.
     */
    private PasswordParams(@NotNull Context context) {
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
    public static PasswordParams create(@NotNull Context context,
                                        @NotNull String token,
                                        @NotNull String oldPassword,
                                        @NotNull String newPassword) {
        PasswordParams params = new PasswordParams(context);
        // The order is token, old password, new password, for example ["t","old","new"], so
        // swapping the last two would send them reversed. Both passwords are added as given,
        // unlike LoginParams, which runs its password through Base64.encode.
        params.params.add(token);
        params.params.add(oldPassword);
        params.params.add(newPassword);
        return params;
    }
}
