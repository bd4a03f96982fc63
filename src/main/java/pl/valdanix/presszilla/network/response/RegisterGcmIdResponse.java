/*
 * Maps a reply with a status code, a message, a numeric "result" and a "force" flag. Its shape
 * matches BuyResponse field for field.
 */
package pl.valdanix.presszilla.network.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class RegisterGcmIdResponse {
    @JsonProperty("code") public int code;
    @JsonProperty("message") public String message;
    @JsonProperty("result") public long result;
    @JsonProperty("force") public boolean force;

}
