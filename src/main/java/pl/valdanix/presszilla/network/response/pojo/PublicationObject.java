/*
 * Describes one issue of a publication. It holds names, number and year, a cover path, whether the
 * user bought it, raw publication and modification times, SKUs, a price, a description and its
 * categories.
 */
package pl.valdanix.presszilla.network.response.pojo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class PublicationObject {
    @JsonProperty("id") public int id;
    @JsonProperty("nazwa") public String name;
    @JsonProperty("nazwa_magazynu") public String pubName;
    @JsonProperty("numer") public int number;
    @JsonProperty("rok") public int year;
    @JsonProperty("nazwa_numeru") public String numName;
    @JsonProperty("sciezka") public String coverPath;
    /**
     * False when the key is absent, so a missing flag reads as not bought.
     */
    @JsonProperty("czy_kupione") public boolean isBought;
    /**
     * This and the two time fields below are raw strings, with no parsing done here.
     */
    @JsonProperty("moment_publikacji") public String pubDate;
    @JsonProperty("moment_publikacji_test") public String pubTestDate;
    @JsonProperty("moment_modyfikacji") public String modDate;
    /**
     * Android and iOS SKUs come from separate keys and are never filled from each other.
     */
    @JsonProperty("sku") public String sku;
    @JsonProperty("sku_ios") public String skuIos;
    @JsonProperty("id_redakcji") public int redactionId;
    /**
     * Starts empty; each category carries its own article list, which gives the full tree of an
     * issue.
     */
    @JsonProperty("kategorie") public List<CategoryObject> categories = new ArrayList<>();
    /**
     * Reads as 0.0 when "cena" is missing.
     */
    @JsonProperty("cena") public double price;
    @JsonProperty("opis") public String description;
}
