/*
 * Builds the JSON-RPC 2.0 body for "statystyki.dodaj", sending collected stats together with an
 * optional token. The private constructor sets version, method and id. create turns the stats node
 * into text and appends it, then the token, and Jackson writes all four annotated fields.
 */
package pl.valdanix.presszilla.network.params;

import android.content.Context;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import pl.valdanix.presszilla.network.ClientUUIDProvider;

public final class StatParams {
    public static final String TAG = StatParams.class.getSimpleName();
    public static final String METHOD = "statystyki.dodaj";

    @JsonProperty("jsonrpc")
    private final String rpcVersion;
    @JsonProperty("method")
    private final String method;
    @JsonProperty("id")
    private final String id;
    @JsonProperty("params")
    private final ArrayList<Object> params;

    /**
     * The id comes from ClientUUIDProvider for the context.
     */
    private StatParams(@NotNull Context context) {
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
    public static StatParams create(@NotNull Context context,
                                    @NotNull JsonNode stats,
                                    @Nullable String token) {
        StatParams params = new StatParams(context);
        // toString renders the node as JSON text, so the stats go out as a single string entry,
        // not as a nested array or object.
        params.params.add(stats.toString());
        // A missing token becomes an empty string rather than JSON null, so the array always holds
        // two strings. For example, stats {"a":1} with a null token give ["{\"a\":1}",""].
        if (token == null) {
            token = "";
        }
        params.params.add(token);
        return params;
    }
}
