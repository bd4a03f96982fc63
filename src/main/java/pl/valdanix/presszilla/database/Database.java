/*
 * Reads and clears the locally stored content tables through ActiveAndroid queries. The
 * publication and category lookups also fill in children: a publication gets its categories, and
 * each category gets its articles. Loading one publication therefore runs one query for its
 * categories plus one article query per category. Every returned list of articles, categories or
 * publications is sorted ascending by sorting number through the models' compareTo.
 */
package pl.valdanix.presszilla.database;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import pl.valdanix.presszilla.database.model.Article;
import pl.valdanix.presszilla.database.model.Banner;
import pl.valdanix.presszilla.database.model.Category;
import pl.valdanix.presszilla.database.model.Offer;
import pl.valdanix.presszilla.database.model.Publication;
import pl.valdanix.presszilla.database.model.User;
import pl.valdanix.presszilla.utility.ContentScope;

public final class Database {

    private Database() {
    }

    /**
     * Failures are printed and swallowed, so callers cannot tell whether the offers table was
     * emptied.
     */
    public static void clearOffer() {
        try {
            new Delete().from(Offer.class).execute();
        } catch (Exception exc) {
            exc.printStackTrace();
        }
    }

    /**
     * remote_id is unique in the articles table, so at most one row matches; the result is null
     * when none does.
     */
    @Nullable
    public static Article getArticle(int remoteId) {
        return new Select()
                .from(Article.class)
                .where("remote_id = ?", remoteId)
                .executeSingle();
    }

    @NotNull
    @SuppressWarnings("unused")
    public static List<Article> getArticles() {
        List<Article> articles = new Select()
                .from(Article.class)
                .execute();
        Collections.sort(articles);
        return articles;
    }

    /**
     * Both conditions must hold: the article belongs to the given publication and to the given
     * category.
     */
    @NotNull
    public static List<Article> getArticles(int categoryId, int publicationId) {
        List<Article> articles = new Select()
                .from(Article.class)
                .where("publication_id = ?", publicationId)
                .and("category_id = ?", categoryId)
                .execute();
        Collections.sort(articles);
        return articles;
    }

    @NotNull
    public static List<Article> getArticlesForCategory(int categoryID) {
        List<Article> articles = new Select()
                .from(Article.class)
                .where("category_id = ?", categoryID)
                .execute();
        Collections.sort(articles);
        return articles;
    }

    @NotNull
    public static List<Article> getArticlesForPublication(int pubId) {
        List<Article> articles = new Select()
                .from(Article.class)
                .where("publication_id = ?", pubId)
                .execute();
        Collections.sort(articles);
        return articles;
    }

    @NotNull
    public static List<Category> getCategories() {
        List<Category> categories = new Select()
                .from(Category.class)
                .execute();
        // Articles are attached by category id alone, with no publication filter.
        for (Category cat : categories)
            cat.addArticles(getArticlesForCategory(cat.getRemoteId()));
        Collections.sort(categories);
        return categories;
    }

    /**
     * Only categories of the given publication are loaded; e.g. sorting numbers 3, 1, 2 come back
     * ordered 1, 2, 3, each holding its own sorted articles.
     */
    @NotNull
    public static List<Category> getCategories(int publicationId) {
        List<Category> categories = new Select()
                .from(Category.class)
                .where("publication_id = ?", publicationId)
                .execute();
        for (Category cat : categories)
            cat.addArticles(getArticlesForCategory(cat.getRemoteId()));
        Collections.sort(categories);
        return categories;
    }

    @Nullable
    @SuppressWarnings("unused")
    public static Category getCategory(int remoteId) {
        Category cat = new Select()
                .from(Category.class)
                .where("remote_id = ?", remoteId)
                .executeSingle();
        // Articles are attached only when the row exists; a missing category yields null.
        if (cat != null)
            cat.addArticles(getArticlesForCategory(cat.getRemoteId()));
        else
            return null;
        return cat;
    }

    /**
     * Returns the first user row flagged as logged in, or null when there is none.
     */
    public static User getLoggedUser() {
        return new Select()
                .from(User.class)
                .where("logged = ?", true)
                .executeSingle();
    }

    @Nullable
    public static Publication getPublication(int nr) {
        Publication publ = new Select()
                .from(Publication.class)
                .where("remote_id = ?", nr)
                .executeSingle();
        if (publ != null)
            publ.addCategories(getCategories(publ.getRemoteId()));
        else
            return null;
        return publ;
    }

    /**
     * Same as the numeric lookup but keyed by the sku column; categories are filled the same way.
     */
    @Nullable
    public static Publication getPublication(String sku) {
        Publication publ = new Select()
                .from(Publication.class)
                .where("sku = ?", sku)
                .executeSingle();
        if (publ != null)
            publ.addCategories(getCategories(publ.getRemoteId()));
        else
            return null;
        return publ;
    }

    /**
     * Both branches restrict rows to the current content scope's title; with onlyBought set, the
     * is_bought flag must also be 1. Each publication gets its categories and their articles
     * before sorting.
     */
    @NotNull
    public static List<Publication> getPublications(boolean onlyBought) {
        List<Publication> publications;
        if (!onlyBought)
            publications = new Select()
                    .from(Publication.class)
                    .where("title_id=?", ContentScope.INSTANCE.getScope())
                    .execute();
        else {
            publications = new Select()
                    .from(Publication.class)
                    .where("is_bought =?", 1)
                    .where("title_id=?", ContentScope.INSTANCE.getScope())
                    .execute();
        }
        for (Publication publ : publications)
            publ.addCategories(getCategories(publ.getRemoteId()));
        Collections.sort(publications);
        return publications;
    }

    /**
     * Deletes the six tables in order inside one try; if one delete throws, the remaining tables
     * are left untouched and the error is dropped.
     */
    @SuppressWarnings("unused")
    public static void purge() {
        try {
            new Delete().from(User.class).execute();
            new Delete().from(Category.class).execute();
            new Delete().from(Article.class).execute();
            new Delete().from(Publication.class).execute();
            new Delete().from(Banner.class).execute();
            new Delete().from(Offer.class).execute();
        } catch (Exception ignored) {
        }
    }

    /**
     * Unlike the other deletes, exceptions here are not caught and reach the caller.
     */
    public static void purgeUser() {
        new Delete().from(User.class).execute();
    }

    public static void clearBanners() {
        try {
            new Delete().from(Banner.class).execute();
        } catch (Exception exc) {
            exc.printStackTrace();
        }
    }

    /**
     * Banners are split by the lokalizacja column, 2 here and 1 in getUpBanners; neither list is
     * sorted.
     */
    public static List<Banner> getLowBanners() {
        return new Select().from(Banner.class).where("lokalizacja = ?", 2).execute();
    }

    public static List<Banner> getUpBanners() {
        return new Select().from(Banner.class).where("lokalizacja = ?", 1).execute();
    }

    public static List<Offer> getOffers() {
        return new Select().from(Offer.class).execute();
    }

}
