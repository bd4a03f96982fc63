/*
 * Builds the JSON-RPC 2.0 body for "wydania_czytelnika.listaCzytelnika" from a token and a title
 * id. The private constructor fixes version, method and id, and create appends the two positional
 * arguments. Jackson writes the result under jsonrpc, method, id and params.
 */
package pl.valdanix.presszilla.network.params;

import android.content.Context;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

import pl.valdanix.presszilla.network.ClientUUIDProvider;

public final class LibraryParams {
    public static final String TAG = LibraryParams.class.getSimpleName();
    public static final String METHOD = "wydania_czytelnika.listaCzytelnika";

    @JsonProperty("jsonrpc")
    private final String rpcVersion;
    @JsonProperty("method")
    private final String method;
    @JsonProperty("id")
    private final String id;
    @JsonProperty("params")
    private final ArrayList<Object> params;

    /**
     * The id is whatever ClientUUIDProvider returns for the context, and params starts empty.
     */
    private LibraryParams(@NotNull Context context) {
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
    public static LibraryParams create(@NotNull Context context,
                                       @NotNull String token,
                                       @NotNull Integer titleId) {
        // The token comes first and the title id second, the reverse of InitParams, so token "t"
        // and title 7 give ["t",7]. The title id stays an Integer and is written as a JSON number.
        LibraryParams params = new LibraryParams(context);
        params.params.add(token);
        params.params.add(titleId);
        return params;
    }
}
