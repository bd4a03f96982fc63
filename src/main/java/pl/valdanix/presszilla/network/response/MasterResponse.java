/*
 * Reads only the "result" key into T. The caller must give Jackson the full generic type, or T
 * binds to generic maps, lists or scalars.
 */
package pl.valdanix.presszilla.network.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class MasterResponse<T> {
    @JsonProperty("result") public T result;
}
