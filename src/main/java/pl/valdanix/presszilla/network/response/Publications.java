/*
 * Maps a reply listing publications: a status code, a message and a "result" array. Each element
 * becomes a PublicationObject, which in turn holds its categories and articles.
 */
package pl.valdanix.presszilla.network.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

import pl.valdanix.presszilla.network.response.pojo.PublicationObject;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class Publications {
    @JsonProperty("code") public int code;
    @JsonProperty("message") public String message;
    /**
     * Starts empty, so a reply missing "result" yields an empty list instead of null.
     */
    @JsonProperty("result") public List<PublicationObject> result = new ArrayList<>();
}
