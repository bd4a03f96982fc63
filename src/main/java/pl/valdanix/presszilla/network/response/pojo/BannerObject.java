/*
 * Describes one banner. It carries separate file ids and paths for tablet and phone, separate
 * links for Android and iOS, the id and name of its title, and an int location.
 */
package pl.valdanix.presszilla.network.response.pojo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class BannerObject {
    @JsonProperty("id") public int id;
    @JsonProperty("id_pliku_tab") public int fileIdTablet;
    @JsonProperty("id_pliku_tel") public int fileIdPhone;
    @JsonProperty("id_tytulu") public int titleId;
    @JsonProperty("t_nazwa") public String titleName;
    @JsonProperty("nazwa") public String name;
    /**
     * Paths stay raw strings; choosing between the tablet and phone pair is left to the code that
     * reads them.
     */
    @JsonProperty("sciezka_tab") public String pathTablet;
    @JsonProperty("sciezka_tel") public String pathPhone;
    @JsonProperty("link_android") public String linkAndroid;
    @JsonProperty("link_ios") public String linkIos;
    /**
     * Reads as 0 when the key is missing, like every other int field here.
     */
    @JsonProperty("lokalizacja") public int localisation;
}
