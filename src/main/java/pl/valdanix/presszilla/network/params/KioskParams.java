/*
 * Builds the JSON-RPC 2.0 body for "wydania_czytelnika.lista", a call with a single argument, the
 * title id. Jackson serializes the annotated fields as jsonrpc, method, id and params. The private
 * constructor sets the fixed values and create adds the one argument, so callers can only get a
 * fully built request.
 */
package pl.valdanix.presszilla.network.params;

import android.content.Context;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

import pl.valdanix.presszilla.network.ClientUUIDProvider;

public final class KioskParams {
    public static final String TAG = KioskParams.class.getSimpleName();
    public static final String METHOD = "wydania_czytelnika.lista";

    @JsonProperty("jsonrpc")
    private final String rpcVersion;
    @JsonProperty("method")
    private final String method;
    @JsonProperty("id")
    private final String id;
    /**
     * getParams returns this same list rather than a copy, so anything a caller adds after create
     * is sent too.
     */
    @JsonProperty("params")
    private final ArrayList<Object> params;

    /**
     * Every instance gets "2.0", METHOD and the id that ClientUUIDProvider gives for this context.
     * params starts empty.
     */
    private KioskParams(@NotNull Context context) {
        this.rpcVersion = "2.0";
        this.method = METHOD;
        this.id = ClientUUIDProvider.getClientUUID(context);
        this.params = new ArrayList<>();
    }

    @NotNull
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
     * The title id is boxed to Long when added, so it serializes as a JSON number. The array holds
     * exactly this one entry.
     */
    @NotNull
    public static KioskParams create(@NotNull Context context,
                                     @NotNull long titleId) {
        KioskParams kioskParams = new KioskParams(context);
        kioskParams.params.add(titleId);

        return kioskParams;
    }
}
