/*
 * Holds a reply with an app revision string, a list of banners, the offer tree and a raw
 * subscription node; unknown keys are skipped.
 */
package pl.valdanix.presszilla.network.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;

import pl.valdanix.presszilla.network.response.pojo.BannerObject;
import pl.valdanix.presszilla.network.response.pojo.MasterOfferObject;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class InitResponse {
    @JsonProperty("app_rev_android") public String appRevision;
    /**
     * Starts as an empty list, so a reply without "banery" gives no banners rather than null.
     */
    @JsonProperty("banery") public ArrayList<BannerObject> banners = new ArrayList<>();
    @JsonProperty("oferta") public MasterOfferObject offer;
    /**
     * Kept as an untyped JsonNode, so callers read its fields by hand.
     */
    @JsonProperty("subskrypcja") public JsonNode subs;
}
