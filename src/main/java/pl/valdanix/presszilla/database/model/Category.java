/*
 * Stores a category row for one publication and, outside the database, the list of its articles
 * that Database fills in. The articles list is not a column, so a category loaded any other way
 * has an empty list. Categories sort by sorting number. getColor turns the stored color text into
 * a color integer, with fallbacks.
 */
package pl.valdanix.presszilla.database.model;

import android.graphics.Color;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

import pl.valdanix.presszilla.network.response.pojo.CategoryObject;

@Table(name = "categories")
public final class Category extends Model implements Comparable<Category> {

    @Column(name = "color")
    private String color;
    @Column(name = "disp_name")
    private String name;
    @Column(name = "publication_id")
    private int publicationId;
    @Column(name = "remote_id", onUniqueConflict = Column.ConflictAction.REPLACE, unique = true)
    private int remoteId;
    @Column(name = "sorting_number")
    private int sortNumber;
    private final ArrayList<Article> articles = new ArrayList<>();

    /**
     * Replaces the whole list under a lock; the passed list is sorted in place, so the caller's
     * list is reordered too.
     */
    public void addArticles(@NotNull List<Article> arts) {
        synchronized (articles) {
            articles.clear();
            Collections.sort(arts);
            articles.addAll(arts);
        }
    }

    public int compareTo(@NotNull Category another) {
        return this.sortNumber - another.sortNumber;
    }

    /**
     * Returns the live list rather than a copy, and the read is not done under the lock.
     */
    @NotNull
    public ArrayList<Article> getArticles() {
        return articles;
    }

    /**
     * A null color gives #ffffff and an empty one gives #ffff00ff; any other text must be in a
     * format Color.parseColor accepts.
     */
    public int getColor() {
        return (color == null ?
                Color.parseColor("#ffffff") :
                Color.parseColor(color.isEmpty() ? "#ffff00ff" : color));
    }

    public int getListPosition() {
        return sortNumber;
    }

    @NotNull
    public String getName() {
        return name == null ? "INVALID_NAME" : name;
    }

    public int getPublicationId() {
        return publicationId;
    }

    public int getRemoteId() {
        return remoteId;
    }

    public static Category create(@NotNull CategoryObject data,
                                  int publicationId) {
        Category cat = new Category();
        cat.remoteId = data.id;
        cat.name = data.name;
        cat.sortNumber = data.categoryNumber;
        cat.color = data.barColor;
        cat.publicationId = publicationId;
        cat.save();
        return cat;
    }

}
