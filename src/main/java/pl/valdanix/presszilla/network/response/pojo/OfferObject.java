/*
 * Describes one purchasable offer with an id, a name, an SKU string, an int type, a title id and a
 * price. Absent numeric keys read as 0.
 */
package pl.valdanix.presszilla.network.response.pojo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class OfferObject {
    @JsonProperty("id") public int id;
    @JsonProperty("nazwa") public String name;
    @JsonProperty("sku") public String sku;
    @JsonProperty("rodzaj") public int type;
    @JsonProperty("id_tytulu") public int titleId;
    @JsonProperty("cena") public double price;
}
