/*
 * Maps a logout reply with a status code, a message and a boolean "result".
 */
package pl.valdanix.presszilla.network.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class LogoutResponse {
    @JsonProperty("code") public int code;
    @JsonProperty("message") public String message;
    /**
     * False when the "result" key is absent, the same as an explicit false.
     */
    @JsonProperty("result") public boolean loggedOut;

}
