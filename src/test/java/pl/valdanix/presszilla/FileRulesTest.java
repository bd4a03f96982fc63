/*
 * Checks two rules without any screen. Article.update sets the updateable flag by comparing the
 * stored modification date, size and package path with new server data. The file manager's unzip
 * writes only inside the folder it is given. data() builds the server-side ArticleObject that both
 * Article.create and Article.update take.
 */
package pl.valdanix.presszilla;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import pl.valdanix.presszilla.database.model.Article;
import pl.valdanix.presszilla.network.response.pojo.ArticleObject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The rules the download jobs rest on: which server changes make an article updateable, and where
 * an article's zip may write.
 */
@RunWith(RobolectricTestRunner.class)
public class FileRulesTest {

    private static ArticleObject data(int id, String modDate, long size, String path) {
        ArticleObject data = new ArticleObject();
        data.id = id;
        data.modDate = modDate;
        data.sizeBytes = size;
        data.packagePath = path;
        return data;
    }

    /** Whether updating a stored article (mod date D, 100 bytes, path p/) with this data flags it. */
    private static boolean flags(ArticleObject change) {
        // The stored side is always mod date D, 100 bytes and path p/, and the id is taken from
        // the change, so each case differs from this baseline in exactly one field.
        Article article = Article.create(data(change.id, "D", 100, "p/"));
        article.update(change);
        return article.isUpdateable();
    }

    @Test
    public void articleBecomesUpdateableOnlyWhenTheServerCopyChanged() {
        assertFalse(flags(data(1, "D", 100, "p/")));
        // A missing modification date in the change does not count as a difference, whereas a
        // missing package path below does.
        assertFalse(flags(data(2, null, 100, "p/")));
        assertTrue(flags(data(3, "E", 100, "p/")));
        assertTrue(flags(data(4, "D", 200, "p/")));
        assertTrue(flags(data(5, "D", 100, "q/")));
        assertTrue(flags(data(6, "D", 100, null)));

        // Once set, only a download clears the flag: the same data again keeps it.
        Article article = Article.create(data(7, "D", 100, "p/"));
        // The repeated update carries the same data as the first, so it finds nothing new; the
        // flag set by the first survives because update never clears it.
        article.update(data(7, "E", 100, "p/"));
        article.update(data(7, "E", 100, "p/"));
        assertTrue(article.isUpdateable());
    }

    @Test
    public void unzipSkipsEntriesOutsideTheDestination() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            // Two entries stay under the destination and two climb out of it. 70x starts with the
            // same characters as 70, so it stays out only if containment is judged by whole path
            // components, not by string prefix.
            for (String name : new String[]{"index.html", "img/foto.png", "../evil", "../70x/evil"}) {
                zip.putNextEntry(new ZipEntry(name));
                zip.write(name.getBytes("UTF-8"));
                zip.closeEntry();
            }
        }
        // unzip still returns true after skipping the two outside entries. The destination is
        // taken relative to the file manager's entry point, as the File built below shows.
        assertTrue(MainApplication.getFileManager().unzip(new ByteArrayInputStream(bytes.toByteArray()), "/6/7/70/"));

        File issue = new File(MainApplication.getFileManager().getEntryPoint(), "6/7");
        assertEquals("index.html", new String(java.nio.file.Files.readAllBytes(new File(issue, "70/index.html").toPath()), "UTF-8"));
        assertTrue(new File(issue, "70/img/foto.png").isFile());
        assertFalse(new File(issue, "evil").exists());
        assertFalse(new File(issue, "70x/evil").exists());
    }
}
