/*
 * Describes one article inside a category. It holds its ids and number, the publication and
 * category it belongs to, two status ints, a title, a raw modification time, a path and a byte
 * size.
 */
package pl.valdanix.presszilla.network.response.pojo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class ArticleObject {
    @JsonProperty("id") public int id;
    @JsonProperty("sciezka") public String packagePath;
    @JsonProperty("id_wydania") public int publicationId;
    @JsonProperty("id_kategorii") public int categoryId;
    @JsonProperty("nr_artykulu") public int articleNumber;
    /**
     * Defaults to 1 rather than 0 when the key is absent; statusSlajdow below follows the same
     * rule.
     */
    @JsonProperty("status") public int status = 1;
    @JsonProperty("status_slajdow") public int statusSlajdow = 1;
    /**
     * Kept as the raw string from the JSON, so no date format is checked here.
     */
    @JsonProperty("moment_modyfikacji") public String modDate;
    @JsonProperty("tytul") public String title;
    /**
     * Held as a long, so sizes above the int range still fit.
     */
    @JsonProperty("rozmiar") public long sizeBytes;
}
