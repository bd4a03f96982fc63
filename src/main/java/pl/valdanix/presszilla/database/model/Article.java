/*
 * Stores a downloadable article as an ActiveAndroid row and maps the server's article data onto
 * it. create inserts a new row from that data, and update refreshes an existing one, raising the
 * updateable flag when the modification date, size or package path changed. Its on-disk content
 * lives in a directory derived from publication, category and remote id under the file manager's
 * entry point. That directory decides isDownloaded and is deleted when a download starts. Articles
 * sort by their sorting number.
 */
package pl.valdanix.presszilla.database.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.jetbrains.annotations.NotNull;

import pl.valdanix.presszilla.application.PressZillaApplication;
import pl.valdanix.presszilla.network.response.pojo.ArticleObject;
import pl.valdanix.presszilla.storage.IFileManager;

@Table(name = "articles")
public class Article extends Model implements Comparable<Article> {

    /**
     * Formats bookmark times as text; the kk hour pattern runs 1 to 24.
     */
    private final static SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss");
    @Column(name = "is_bookmarked")
    private boolean bookmarked;
    @Column(name = "bookmarked_at")
    private String bookmarkedAt;
    @SuppressWarnings("unused")
    @Column(name = "category_id")
    private int categoryId;
    @SuppressWarnings("unused")
    @Column(name = "download_started")
    private boolean downloadStarted;
    @SuppressWarnings("unused")
    @Column(name = "mod_date")
    private String modDate;
    @SuppressWarnings("unused")
    @Column(name = "package_path")
    private String path;
    @SuppressWarnings("unused")
    @Column(name = "publication_id")
    private int publicationId;
    /**
     * Saving a row with an existing remote id replaces that row, so remote ids identify articles.
     */
    @SuppressWarnings("unused")
    @Column(name = "remote_id", onUniqueConflict = Column.ConflictAction.REPLACE, unique = true)
    private int remoteId;
    @SuppressWarnings("unused")
    @Column(name = "size_bytes")
    private long size;
    @SuppressWarnings("unused")
    @Column(name = "sorting_number")
    private int sortNumber;
    @SuppressWarnings("unused")
    @Column(name = "status")
    private int status;
    @SuppressWarnings("unused")
    @Column(name = "status_slajdow")
    private int statusSlajdow;
    @SuppressWarnings("unused")
    @Column(name = "title")
    private String title;
    @SuppressWarnings("unused")
    @Column(name = "updateable")
    private boolean updateable;

    public long getSize() {
        return size;
    }

    @Override
    public int compareTo(Article another) {
        // Orders ascending by sorting number; e.g. 2 against 5 gives -3, so the first sorts
        // earlier.
        return this.sortNumber - another.sortNumber;
    }

    public String getBookmarkedAt() {
        return bookmarkedAt == null ? "" : bookmarkedAt;
    }

    public int getStatus() {
        return status;
    }

    public int getStatusSlajdow() {
        return statusSlajdow;
    }

    private void setBookmarkedAt(long time) {
        this.bookmarkedAt = sdf.format(new Date(time));
    }

    public int getCategoryId() {
        return categoryId;
    }

    @NotNull
    public String getIndexFile(String entryPoint) {
        return entryPoint + getStoragePath() + "index.html";
    }

    /**
     * Appends docelowa/ and the remote id with .zip to the stored path; e.g. path a/ and id 17
     * give a/docelowa/17.zip. A null path yields the literal text null.
     */
    @NotNull
    public String getPath() {
        return path == null ?
                "null" : (path + "docelowa/" + remoteId + ".zip");
    }

    public int getPublicationId() {
        return publicationId;
    }

    public int getRemoteId() {
        return remoteId;
    }

    /**
     * E.g. publication 5, category 2, article 17 give /5/2/17/; getIndexFile, deleteDir and
     * isDownloaded all build on this.
     */
    @NotNull
    public String getStoragePath() {
        return "/" + publicationId + "/" + categoryId + "/" + remoteId + "/";
    }

    public void deleteDir() {
        IFileManager fileManager = PressZillaApplication.getFileManager();
        fileManager.delete(new File(fileManager.getEntryPointString() +
                                    getStoragePath()));
    }

    public String getTitle() {
        return title == null ? "INVALID TITLE" : title;
    }

    public boolean isBookmarked() {
        return bookmarked;
    }

    /**
     * Unbookmarking keeps the previous bookmark time; the row is saved either way.
     */
    public void setBookmarked(boolean bookmarked) {
        this.bookmarked = bookmarked;
        if (this.bookmarked) {
            setBookmarkedAt(System.currentTimeMillis());
        }
        this.save();
    }

    public boolean isDownloadStarted() {
        return downloadStarted;
    }

    /**
     * Starting a download first deletes any existing content directory, so old files are not mixed
     * with the new package.
     */
    public void setDownloadStarted(boolean downloadStarted) {
        this.downloadStarted = downloadStarted;
        if (this.downloadStarted) {
            deleteDir();
        }
        this.save();
    }

    public boolean isDownloaded(IFileManager fileManager) {
        File f = new File(fileManager.
                getEntryPoint().getAbsolutePath() + getStoragePath());
        return f.exists() &&
               f.isDirectory();
    }

    public boolean isUpdateable() {
        return updateable;
    }

    public void setUpdateable(boolean updateable) {
        this.updateable = updateable;
        this.save();
    }

    public void update(ArticleObject data) {
        if (data != null) {
            // Stops at the first difference found. The flag is only ever set to true here and is
            // cleared only through setUpdateable. The path is compared after the same
            // normalization used when storing it: the first backslash-slash pair is removed, and a
            // missing path becomes NO_PATH.
            if (data.modDate != null && !modDate.equals(data.modDate))
                updateable = true;
            else if (size != data.sizeBytes)
                updateable = true;
            else if (!path.equals(data.packagePath == null ? "NO_PATH" :
                    data.packagePath.replaceFirst("\\\\/", "")))
                updateable = true;
            categoryId = data.categoryId;
            title = data.title;
            // A missing modification date keeps the stored one.
            if (data.modDate != null) {
                modDate = data.modDate;
            }

            path = data.packagePath == null ? "NO_PATH" : data.
                    packagePath.replaceFirst("\\\\/", "");
            publicationId = data.publicationId;
            remoteId = data.id;
            size = data.sizeBytes;
            sortNumber = data.articleNumber;
            status = data.status;
            statusSlajdow = data.statusSlajdow;

            this.save();
        }
    }

    public static Article create(@NotNull ArticleObject data) {
        Article art = new Article();

        art.bookmarked = false;
        art.updateable = false;

        art.categoryId = data.categoryId;
        art.title = data.title;
        // A missing modification date gets a fixed default, so the equals comparison in update
        // always has a non-null stored value.
        art.modDate = data.modDate == null ? "1970-01-01 00:00:00" : data.modDate;

        art.path = data.packagePath == null ? "NO_PATH" :
                data.packagePath.replaceFirst("\\\\/", "");
        art.publicationId = data.publicationId;
        art.remoteId = data.id;
        art.size = data.sizeBytes;
        art.sortNumber = data.articleNumber;
        art.status = data.status;
        art.statusSlajdow = data.statusSlajdow;

        art.save();
        return art;
    }
}
