/*
 * Wraps the offer list read from the "android" key. Any other keys at this level are ignored.
 */
package pl.valdanix.presszilla.network.response.pojo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class MasterOfferObject {
    /**
     * Starts empty, so a missing "android" key leaves no offers rather than null.
     */
    @JsonProperty("android") public ArrayList<OfferObject> android = new ArrayList<>();
}
