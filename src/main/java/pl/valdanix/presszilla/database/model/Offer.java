/*
 * Stores a purchasable offer row keyed by remote id. create saves it with a price of -1.0 and no
 * currency, and updatePriceForSKU later fills in both for the offer matching a SKU.
 */
package pl.valdanix.presszilla.database.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;

import org.jetbrains.annotations.NotNull;

import pl.valdanix.presszilla.network.response.pojo.OfferObject;

@Table(name = "offers")
public class Offer extends Model {

    @Column(name = "waluta")
    public String currency;
    @Column(name = "nazwa")
    public String name;
    @Column(name = "cena")
    public double price;
    @Column(name = "remote_id", onUniqueConflict = Column.ConflictAction.REPLACE, unique = true)
    protected int remoteId;
    @Column(name = "sku")
    public String sku;
    @Column(name = "id_tytulu")
    public int titleId;
    @Column(name = "rodzaj")
    public int type;

    public String getCurrency() {
        return currency;
    }

    public String getName() {
        return name;
    }

    public String getSku() {
        return sku;
    }

    public double getPrice() {
        return price;
    }

    public int getRemoteId() {
        return remoteId;
    }

    public int getType() {
        return type;
    }

    public static Offer create(@NotNull OfferObject data) {
        Offer offer = new Offer();
        offer.remoteId = data.id;
        offer.titleId = data.titleId;
        offer.name = data.name;
        offer.sku = data.sku;
        // -1.0 stays as the price until updatePriceForSKU finds this SKU.
        offer.price = -1.0;
        offer.type = data.type;
        offer.save();
        return offer;
    }

    public static void updatePriceForSKU(String sku, Double price, String currency) {
        // The match uses SQL LIKE, so percent and underscore in the SKU act as wildcards. When
        // several rows match, only the first is updated.
        Offer offer = new Select()
                .from(Offer.class)
                .where("sku like ?", sku)
                .executeSingle();
        // A store price for a SKU that no stored offer has is dropped.
        if (offer == null) {
            return;
        }
        offer.price = price;
        offer.currency = currency;
        offer.save();
    }
}
