/*
 * Describes one category of a publication: its id, number, name, a colour string and the articles
 * filed under it.
 */
package pl.valdanix.presszilla.network.response.pojo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class CategoryObject {
    @JsonProperty("id") public int id;
    @JsonProperty("nr_kategorii") public int categoryNumber;
    @JsonProperty("nazwa") public String name;
    @JsonProperty("kolor") public String barColor;
    /**
     * Starts empty, so a category without "artykuly" has no articles instead of a null list.
     */
    @JsonProperty("artykuly") public List<ArticleObject> articles = new ArrayList<>();
}
