/*
 * Persists one publication row through ActiveAndroid and keeps its categories, and the flattened
 * list of their articles, in memory only. create or createLib inserts a row from a
 * PublicationObject, update refreshes it, and updatePriceForSKU and applySubscriptionFromDate
 * change stored rows by query. A loaded instance starts with empty lists, so addCategories must
 * run before the article-based checks (size, download state, updateability) mean anything. The
 * article lists are guarded by locking on the lists themselves, and several setters save the row
 * at once and fire PUBLICATION_EDITED with the remote id.
 */
package pl.valdanix.presszilla.database.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.jetbrains.annotations.NotNull;

import pl.valdanix.presszilla.event.Event;
import pl.valdanix.presszilla.network.response.pojo.PublicationObject;
import pl.valdanix.presszilla.storage.IFileManager;
import pl.valdanix.presszilla.utility.ContentScope;

@Table(name = "publications")
public final class Publication extends Model implements Comparable<Publication>
{
    /**
     * Shared format used by getPublicationDateSeconds to parse pubDate; the kk pattern reads hours
     * as 1 to 24.
     */
    private final static SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss");

    @Column(name = "is_bought")
    private boolean bought;

    @Column(name = "cover")
    private String coverPath;

    @Column(name = "description")
    private String description;

    @Column(name = "is_downloading")
    private boolean downloading;

    @Column(name = "mod_date")
    private String modDate;

    @Column(name = "disp_name")
    private String name;

    @Column(name = "sort_num")
    private int number;

    @Column(name = "disp_num")
    private String numberName;

    @Column(name = "price")
    private double price;

    @Column(name = "pub_date")
    private String pubDate;

    @Column(name = "pub_name")
    private String pubName;

    @Column(name = "pub_test_date")
    private String pubTestData;

    @Column(name = "redaction_remote_id")
    private int redactionId;

    /**
     * Unique with REPLACE: saving a row whose remote_id already exists replaces the older row
     * instead of failing, so the remote id acts as the real key.
     */
    @Column(name = "remote_id", unique = true, onUniqueConflict = Column.ConflictAction.REPLACE)
    private int remoteId;

    @Column(name = "sku")
    private String sku;

    @Column(name = "title_id")
    private int titleId;

    @Column(name = "updateable")
    private boolean updateable;

    @Column(name = "year")
    private int year;

    /**
     * Starts empty, so getPrice prints no currency text until updatePriceForSKU sets one.
     */
    @Column(name = "currency")
    private String currency = "";

    /**
     * Not columns, so never persisted: every loaded instance starts with both lists empty until
     * addCategories fills them. articles is the concatenation of every category's articles in
     * category sort order.
     */
    private final ArrayList<Category> categories = new ArrayList<Category>();
    private final ArrayList<Article> articles = new ArrayList<Article>();
    /**
     * Cache for getVisibleArticles; null means not built yet, or reset by addCategories.
     */
    private ArrayList<Article> visibleArticles;

    @NotNull
    public String getSize()
    {
        // Sums every article's size and divides by 1024 twice with integer division, so the figure
        // is truncated: a total of 5,000,000 gives "4MB", and anything under 1,048,576 gives
        // "0MB".
        long result = 0L;
        synchronized (articles) {
            for (Article article : articles) {
                result += article.getSize();
            }
        }

        return String.format("%dMB", (result / 1024 / 1024));
    }

    public void addCategories(@NotNull List<Category> cats)
    {
        // cats is sorted in place, so the caller's list is reordered too. The categories lock is
        // taken first, then the articles lock, and the visible cache is dropped under that lock so
        // the next getVisibleArticles rebuilds from the new articles.
        synchronized (categories) {
            categories.clear();
            Collections.sort(cats);
            categories.addAll(cats);

            synchronized (articles) {
                articles.clear();
                visibleArticles = null;

                for (Category category : categories) {
                    // Each category's list is locked while it is copied, so a concurrent change to
                    // that list is not read half way.
                    synchronized (category.getArticles()) {
                        for (Article article : category.getArticles()) {
                            articles.add(article);
                        }
                    }
                }
            }
        }
    }

    /**
     * Orders newest first: a greater year sorts earlier, and within one year a greater number
     * sorts earlier. This 2021/3 against 2020/9 gives -1, this 2021/3 against 2021/5 gives 1, and
     * equal year and number give 0.
     */
    @Override
    public int compareTo(@NotNull Publication publication)
    {
        int result = 1;
        if (publication.year <= year) {
            if (publication.year < year) {
                result = -1;
            } else if (publication.number <= number) {
                result = (publication.number < number ? -1 : 0);
            }
        }

        return result;
    }

    /**
     * Deletes the directory named after the remote id under the file manager's entry point if it
     * exists, marks every article not updateable, clears the in-memory downloading flag and fires
     * PUBLICATION_EDITED; the row itself is not saved here.
     */
    public void deleteContents(IFileManager fileManager)
    {
        // Remove files
        if (fileManager.containsDirectory(String.format("%d", remoteId))) {
            fileManager.delete(new File(fileManager.getEntryPoint(), String.format("%d", remoteId)));
        }

        synchronized (articles) {
            for (Article article : articles) {
                article.setUpdateable(false);
            }
        }

        downloading = false;
        Event.PUBLICATION_EDITED.produce(remoteId);
    }

    /**
     * Indexes the flattened list without locking; a position outside it throws
     * IndexOutOfBoundsException.
     */
    public Article getArticle(int position)
    {
        return articles.get(position);
    }

    /**
     * Returns the live list, not a copy; code iterating it while addCategories may run should lock
     * on the list as the methods here do.
     */
    public final ArrayList<Article> getArticles()
    {
        return articles;
    }

    public ArrayList<Article> getVisibleArticles()
    {
        // Built and read under the articles lock, which addCategories also holds when it resets
        // the cache, so no caller gets a list still being filled.
        synchronized (articles) {
            if (visibleArticles == null) {
                visibleArticles = new ArrayList<Article>();
                for (Article article : articles) {
                    // Only articles whose getStatusSlajdow() equals 1 are kept, and the result
                    // stays cached until addCategories runs again.
                    if (article.getStatusSlajdow() == 1) {
                        visibleArticles.add(article);
                    }
                }
            }

            return visibleArticles;
        }
    }

    /**
     * Counts through the categories rather than the flattened list, so it reflects each category's
     * current list even if that changed after addCategories.
     */
    public int getArticlesCount()
    {
        int n = 0;
        synchronized (categories) {
            for (Category category : categories) {
                n += category.getArticles().size();
            }
        }

        return n;
    }

    /**
     * Also the live list; addCategories clears and refills it under its own lock.
     */
    @NotNull
    public ArrayList<Category> getCategories()
    {
        return categories;
    }

    @NotNull
    public String getCoverPath(String endPoint)
    {
        // Concatenates with no separator added, so endPoint must end with whatever separator
        // coverPath expects.
        return coverPath == null ? "INVALID_COVER" : endPoint + coverPath;
    }

    @NotNull
    public String getDescription()
    {
        return description == null ? "RECEIVED NULL DESCRIPTION" : description;
    }

    @NotNull
    public String getName()
    {
        return name == null ? "INVALID NAME" : name;
    }

    @NotNull
    public String getPubDate()
    {
        return pubDate == null ? "INVALID PUBLICATION DATE" : pubDate;
    }

    public String getPubTestData()
    {
        return pubTestData == null ? "INVALID TEST PUBLICATION DATE" : pubTestData;
    }

    @NotNull
    public String getPubName()
    {
        return pubName == null ? "INVALID PUBLICATION DATE" : pubName;
    }

    public String getPrice()
    {
        // Two decimals then the currency: price 4.5 with currency "PLN" gives "4.50 PLN". Until a
        // store price arrives price is -1, which prints "-1.00".
        return String.format("%3.2f %s", price, currency);
    }

    public Double getPriceRaw()
    {
        return price;
    }

    public String getCurrency()
    {
        return currency;
    }

    /**
     * Parses pubDate with sdf in the device's default time zone and returns epoch seconds; a null,
     * empty or unparseable date yields 0.
     */
    public long getPublicationDateSeconds()
    {
        long seconds = 0;

        if (pubDate != null && !pubDate.isEmpty()) {
            try {
                Date date = sdf.parse(pubDate);
                seconds = date.getTime() / 1000;
            }
            catch (ParseException e) {
                e.printStackTrace();
            }
        }

        return seconds;
    }

    public int getRemoteId()
    {
        return remoteId;
    }

    public String getSku()
    {
        return sku == null ? "INVALID" : sku;
    }

    public boolean isBought()
    {
        return bought;
    }

    /**
     * Saves immediately and fires PUBLICATION_EDITED so listeners see the change; setDownloading
     * works the same way.
     */
    public void setBought(boolean bought)
    {
        this.bought = bought;
        save();
        Event.PUBLICATION_EDITED.produce(remoteId);
    }

    /**
     * True when every article reports downloaded, which includes having no articles at all, so it
     * only means something after addCategories.
     */
    public boolean isDownloaded(IFileManager fileManager)
    {
        synchronized (articles) {
            for (Article article : articles) {
                if (!article.isDownloaded(fileManager)) {

                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Needs both the stored flag and at least one started article; with no articles the result is
     * false whatever the flag says.
     */
    public boolean isDownloading()
    {
        boolean anyDownloadStarted = false;
        synchronized (articles) {
            for (Article article : articles) {
                if (article.isDownloadStarted()) {
                    anyDownloadStarted = true;
                    break;
                }
            }
        }
        return (downloading && anyDownloadStarted);
    }

    /**
     * Matches with LIKE, so % and _ in the sku act as wildcards, and only the first matching row
     * is updated. The row is saved without firing PUBLICATION_EDITED.
     */
    public static void updatePriceForSKU(String sku, Double price, String currency)
    {
        Publication pub = new Select().from(Publication.class).where("sku like ?", sku).executeSingle();
        // A store price for a SKU that no stored publication has is dropped.
        if (pub == null) {
            return;
        }
        pub.price = price;
        pub.currency = currency;
        pub.save();
    }

    public void setDownloading(boolean downloading)
    {
        this.downloading = downloading;
        save();
        Event.PUBLICATION_EDITED.produce(remoteId);
    }

    /**
     * Decided by the articles alone; the stored updateable column, written by update and
     * setUpdateable, is not read here.
     */
    public boolean isUpdateable()
    {
        synchronized (articles) {
            for (Article article : articles) {
                if (article.isUpdateable()) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Persists the column but fires no event.
     */
    public void setUpdateable(boolean updateable)
    {
        this.updateable = updateable;
        save();
    }

    /**
     * Overwrites the row from server data and saves it. price goes back to -1, so it has to be
     * refreshed through updatePriceForSKU, and titleId is left as it was.
     */
    public void update(PublicationObject data)
    {
        remoteId = data.id;
        name = data.name;
        year = data.year;
        number = data.number;
        price = -1;
        description = data.description;
        // Each of the three dates keeps its stored value when the server sends null.
        if (data.modDate != null) {
            modDate = data.modDate;
        }

        if (data.pubDate != null) {
            pubDate = data.pubDate;
        }

        // This comparison must run before pubTestData is overwritten below: any incoming test date
        // that differs from the stored one marks the row updateable, while an equal or null one
        // leaves the flag alone.
        if (data.pubTestDate != null && !pubTestData.equals(data.pubTestDate)) {
            updateable = true;
        }

        if (data.pubTestDate != null) {
            pubTestData = data.pubTestDate;
        }

        pubName = data.pubName;
        redactionId = data.redactionId;
        numberName = data.numName;
        coverPath = data.coverPath;
        sku = data.sku;
        // Ownership only ever turns on here: an earlier purchase stays, and a server price of 0
        // also counts as bought.
        bought = (bought || data.isBought || data.price == 0);
        save();

        Event.PUBLICATION_EDITED.produce(remoteId);
    }

    /**
     * Builds and saves a new row: a free publication (server price 0) counts as bought, null dates
     * become a fixed placeholder string so later parsing and update comparisons have a value, and
     * titleId records the current ContentScope scope. Since remote_id replaces on conflict,
     * creating one that already exists replaces the stored row.
     */
    public static Publication create(@NotNull PublicationObject data)
    {
        Publication publication = new Publication();

        publication.bought = data.isBought || data.price == 0;
        publication.downloading = false;
        publication.remoteId = data.id;
        publication.name = data.name;
        publication.year = data.year;
        publication.number = data.number;
        publication.price = -1;
        publication.description = data.description;
        publication.modDate = data.modDate == null ? "1970-01-01 00:00:00" : data.modDate;
        publication.pubDate = data.pubDate == null ? "1970-01-01 00:00:00" : data.pubDate;
        publication.sku = data.sku;
        publication.pubTestData = data.pubTestDate == null ? "1970-01-01 00:00:00" : data.pubTestDate;
        publication.pubName = data.pubName;
        publication.updateable = false;
        publication.redactionId = data.redactionId;
        publication.numberName = data.numName;
        publication.coverPath = data.coverPath;
        publication.titleId = ContentScope.INSTANCE.getScope();

        // Save to store
        publication.save();

        return publication;
    }

    /**
     * Same as create except ownership comes from isBought alone, so a free publication is not
     * marked bought.
     */
    public static Publication createLib(@NotNull PublicationObject data)
    {
        Publication publication = new Publication();

        publication.bought = data.isBought;
        publication.downloading = false;
        publication.remoteId = data.id;
        publication.name = data.name;
        publication.year = data.year;
        publication.number = data.number;
        publication.price = -1;
        publication.description = data.description;
        publication.modDate = data.modDate == null ? "1970-01-01 00:00:00" : data.modDate;
        publication.pubDate = data.pubDate == null ? "1970-01-01 00:00:00" : data.pubDate;
        publication.sku = data.sku;
        publication.updateable = false;
        publication.pubTestData = data.pubTestDate == null ? "1970-01-01 00:00:00" : data.pubTestDate;
        publication.pubName = data.pubName;
        publication.redactionId = data.redactionId;
        publication.numberName = data.numName;
        publication.coverPath = data.coverPath;
        publication.titleId = ContentScope.INSTANCE.getScope();

        // Save to store
        publication.save();

        return publication;
    }

    /**
     * Marks as bought every publication dated after the given moment plus the single latest one
     * dated before it, each through setBought, so each saves and fires an event. Comparing
     * pub_date as text works because this zero-padded, year-first format sorts in date order; a
     * pub_date exactly equal to the formatted value matches neither query.
     */
    public static void applySubscriptionFromDate(Date date)
    {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd' 'HH:mm:ss");
        String formattedDate = dateFormat.format(date);
        List<Publication> publications = new Select()
                .from(Publication.class)
                .where("pub_date > ?", formattedDate)
                .execute();

        Publication publication = new Select()
                .from(Publication.class)
                .where("pub_date < ?", formattedDate)
                .orderBy("pub_date DESC")
                .limit(1)
                .executeSingle();

        if (publication != null) {
            publications.add(publication);
        }

        for (Publication pub : publications) {
            pub.setBought(true);
        }
    }

    /**
     * Counts every stored row regardless of titleId.
     */
    public static int countAll()
    {
        return new Select().from(Publication.class).count();
    }

    /**
     * True only for a mix: at least one article downloaded and at least one not. No articles, or
     * all or none downloaded, give false.
     */
    public boolean isPartiallyDownloaded(IFileManager fileManager)
    {
        synchronized (articles) {
            boolean oneDownloaded = false;
            boolean oneNotDownloaded = false;
            for (Article article : articles) {
                if (article.isDownloaded(fileManager)) {
                    oneDownloaded = true;
                }
                else {
                    oneNotDownloaded = true;
                }
            }
            return oneDownloaded && oneNotDownloaded;
        }
    }
}
