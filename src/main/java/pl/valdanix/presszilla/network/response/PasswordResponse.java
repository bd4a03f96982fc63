/*
 * Maps a password-change reply with a status code, a message and a boolean "result".
 */
package pl.valdanix.presszilla.network.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class PasswordResponse {
    @JsonProperty("code") public int code;
    @JsonProperty("message") public String message;
    /**
     * False when "result" is missing, so absence reads as not changed.
     */
    @JsonProperty("result") public boolean changed;
}
