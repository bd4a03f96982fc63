/*
 * Maps a reply with only a status code and a message. Any "result" key is dropped because unknown
 * keys are ignored.
 */
package pl.valdanix.presszilla.network.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class ResetPasswordResponse {
    @JsonProperty("code") public int code;
    @JsonProperty("message") public String message;
}
