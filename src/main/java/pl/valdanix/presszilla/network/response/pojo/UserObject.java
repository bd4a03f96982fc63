/*
 * Holds the user details returned by login and registration: an id, a token string, a first name
 * and a last name.
 */
package pl.valdanix.presszilla.network.response.pojo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class UserObject {
    @JsonProperty("id") public int id;
    /**
     * Null when the reply omits the key; null fields are dropped again if this object is
     * serialized.
     */
    @JsonProperty("token") public String token;
    @JsonProperty("imie") public String firstName;
    @JsonProperty("nazwisko") public String lastName;


}
