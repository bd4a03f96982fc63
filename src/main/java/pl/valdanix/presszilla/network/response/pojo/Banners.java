/*
 * Holds two strings, one for the top banner and one for the bottom banner, read from a reply's
 * "result".
 */
package pl.valdanix.presszilla.network.response.pojo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class Banners {

    /**
     * Null when the key is absent; null fields are omitted again on serialization.
     */
    @JsonProperty("s_baneru_gornego") public String topBanner;

    @JsonProperty("s_baneru_dolnego") public String bottomBanner;

}
