/*
 * Maps a reply carrying a status code, a message, a numeric "result" and a "force" flag. Absent
 * keys leave code and result at 0 and force false.
 */
package pl.valdanix.presszilla.network.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class BuyResponse {

    @JsonProperty("code") public int code;
    @JsonProperty("message") public String message;
    @JsonProperty("result") public long result;
    @JsonProperty("force") public boolean force;
}
