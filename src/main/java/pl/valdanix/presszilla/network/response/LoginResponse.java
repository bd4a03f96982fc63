/*
 * Maps a login reply: a status code, a message, and the user details under "result". Unknown keys
 * are ignored.
 */
package pl.valdanix.presszilla.network.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import pl.valdanix.presszilla.network.response.pojo.UserObject;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class LoginResponse {

    @JsonProperty("code") public int code;
    @JsonProperty("message") public String message;
    /**
     * Stays null when the reply has no "result" key.
     */
    @JsonProperty("result") public UserObject user;
}
