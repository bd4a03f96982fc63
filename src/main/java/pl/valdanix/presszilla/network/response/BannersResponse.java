/*
 * Jackson data holder for a reply with a status code, a message and a Banners object under
 * "result". Unknown JSON keys are ignored, and null fields are left out when the object is written
 * back to JSON.
 */
package pl.valdanix.presszilla.network.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import pl.valdanix.presszilla.network.response.pojo.Banners;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class BannersResponse {

    @JsonProperty("code") public int code;
    @JsonProperty("message") public String message;
    @JsonProperty("result") public Banners data;
}
