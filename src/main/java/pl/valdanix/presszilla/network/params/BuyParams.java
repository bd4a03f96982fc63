/*
 * Builds the JSON-RPC 2.0 body for the "zamowienia.dodaj" call, which Jackson writes under the
 * keys jsonrpc, method, id and params. The private constructor fills in the fixed parts, and
 * create, the only way to get an instance, appends the positional arguments.
 */
package pl.valdanix.presszilla.network.params;

import android.content.Context;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

import pl.valdanix.presszilla.network.ClientUUIDProvider;

public final class BuyParams {
    public static final String TAG = BuyParams.class.getSimpleName();
    public static final String METHOD = "zamowienia.dodaj";

    @JsonProperty("jsonrpc")
    private final String rpcVersion;
    @JsonProperty("method")
    private final String method;
    @JsonProperty("id")
    private final String id;
    @JsonProperty("params")
    private final ArrayList<Object> params;

    /**
     * Version and method are fixed, and the id is whatever ClientUUIDProvider returns for the
     * given context.
     */
    private BuyParams(@NotNull Context context) {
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
    public static BuyParams create(@NotNull Context context,
                                   @NotNull String token,
                                   @NotNull String receipt,
                                   @NotNull Double price,
                                   @NotNull String currencySymbol) {
        // The order is token, receipt, price, currency symbol, then the literal "android". For
        // example, token "t", receipt "r", price 9.99 and symbol "c" give
        // ["t","r",9.99,"c","android"]. The entries are positional, so their order is part of the
        // call.
        BuyParams params = new BuyParams(context);
        params.params.add(token);
        params.params.add(receipt);
        params.params.add(price);
        params.params.add(currencySymbol);
        params.params.add("android");
        return params;
    }
}
