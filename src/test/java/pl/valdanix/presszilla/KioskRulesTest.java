/*
 * Exercises the models and Database directly, with the AppHarness server supplying the catalogue
 * for ServiceWrapper.kioskList. kioskList completes in the background, so each sync is followed by
 * waitFor on a database condition rather than an immediate assertion. The other tests create
 * Publication and User rows from hand-built server objects through issue(), then read them back
 * through queries. ContentScope is global state that decides which title's issues the list queries
 * return, so the @After hook puts scope 6 back for later tests.
 */
package pl.valdanix.presszilla;

import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import pl.valdanix.presszilla.database.Database;
import pl.valdanix.presszilla.database.model.Publication;
import pl.valdanix.presszilla.database.model.User;
import pl.valdanix.presszilla.network.ServiceWrapper;
import pl.valdanix.presszilla.network.response.pojo.PublicationObject;
import pl.valdanix.presszilla.network.response.pojo.UserObject;
import pl.valdanix.presszilla.utility.ContentScope;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The rules the kiosk rests on: ServiceWrapper's kiosk sync, Publication's order and bought
 * rules, and the database queries (the ActiveAndroid replacement) as Database and the models use
 * them.
 */
@RunWith(RobolectricTestRunner.class)
public class KioskRulesTest extends AppHarness {

    @After
    public void scopeBack() {
        ContentScope.INSTANCE.setScope(6);
    }

    /** Kiosk sync: new issues inserted, stored ones updated, vanished ones pruned with their categories and articles. */
    @Test
    public void kioskSyncInsertsUpdatesAndPrunes() throws Exception {
        ServiceWrapper.kioskList();
        // The catalogue starts with four issues holding eleven articles between them.
        waitFor(() -> Publication.countAll() == 4 && Database.getArticles().size() == 11);
        assertTrue(Database.getPublication(101).isBought());
        assertFalse(Database.getPublication(104).isBought());

        // Edited under the server's lock, so a request served meanwhile never reads a half-changed
        // catalogue.
        synchronized (server) {
            ArrayNode issues = (ArrayNode) server.getCatalogue().get("wydania");
            ((ObjectNode) issues.get(0)).put("nazwa", "Magazyn 1/2015 poprawiony").put("cena", 4.99);
            ((ObjectNode) issues.get(1).get("kategorie").get(0).get("artykuly").get(0))
                    .put("moment_modyfikacji", "2015-02-20 08:00:00");
            // Issue 104 leaves the catalogue and a copy renumbered 105 with no categories joins
            // it. The sync must insert one issue and prune the other with its category 41 and its
            // articles; 11 minus 104's two articles leaves the 9 counted below.
            ObjectNode added = issues.remove(3).deepCopy();
            added.put("id", 105).put("sku", "t6_wydanie_105").putArray("kategorie");
            issues.add(added);
        }
        ServiceWrapper.kioskList();
        waitFor(() -> Database.getPublication(104) == null);

        // Newest first. 105 keeps 104's year and number, so it still sorts ahead of 103.
        assertEquals(Arrays.asList(105, 103, 102, 101), ids(Database.getPublications(false)));
        Publication renamed = Database.getPublication(101);
        assertEquals("Magazyn 1/2015 poprawiony", renamed.getName());
        assertTrue("bought stays bought", renamed.isBought());
        assertEquals(4, renamed.getArticles().size());
        assertFalse(Database.getPublication(105).isBought());
        assertNull(Database.getCategory(41));
        assertNull(Database.getArticle(4001));
        assertEquals(9, Database.getArticles().size());
        assertTrue(Database.getArticle(2001).isUpdateable());
        assertFalse(Database.getArticle(2002).isUpdateable());
        // An updateable article makes its issue updateable; 2002 was untouched and stays clear.
        assertTrue(Database.getPublication(102).isUpdateable());
    }

    /** Newest first: a later year, then within a year a higher number. */
    @Test
    public void publicationsSortNewestFirst() {
        Publication.create(issue(1, 2020, 9, 5, false));
        Publication.create(issue(2, 2021, 3, 5, false));
        Publication.create(issue(3, 2021, 5, 5, false));
        // 3 before 2: same year, higher number. 2 before 1: later year despite a lower number.
        assertEquals(Arrays.asList(3, 2, 1), ids(Database.getPublications(false)));
        Publication twin = Publication.create(issue(4, 2021, 5, 5, false));
        // Same year and number compare equal even with different ids, so compareTo looks at year
        // and number alone.
        assertEquals(0, twin.compareTo(Database.getPublication(3)));
    }

    /** Free or server-bought issues are bought in the kiosk; the library trusts the server alone; bought is never taken back. */
    @Test
    public void boughtRules() {
        // Price 0 counts as free and therefore bought in the kiosk; price 5 needs the server's
        // bought flag.
        assertTrue(Publication.create(issue(1, 2015, 1, 0, false)).isBought());
        assertFalse(Publication.create(issue(2, 2015, 2, 5, false)).isBought());
        assertTrue(Publication.create(issue(3, 2015, 3, 5, true)).isBought());
        // createLib ignores the zero price: in the library only the server's flag counts.
        assertFalse(Publication.createLib(issue(4, 2015, 4, 0, false)).isBought());

        // Issue 1 now has a price and no server flag, which alone would not make it bought; the
        // stored true is kept.
        Database.getPublication(1).update(issue(1, 2015, 1, 5, false));
        assertTrue(Database.getPublication(1).isBought());
        Database.getPublication(2).update(issue(2, 2015, 2, 5, true));
        assertTrue(Database.getPublication(2).isBought());
        // update follows the kiosk rule, so the zero price now makes the library-created issue
        // bought.
        Database.getPublication(4).update(issue(4, 2015, 4, 0, false));
        assertTrue(Database.getPublication(4).isBought());
    }

    /** The queries the jobs rely on: no row gives null, a unique id replaces, chained conditions, a boolean argument, count. */
    @Test
    public void databaseQueries() {
        // An empty database gives null and a count of 0 rather than throwing.
        assertNull(Database.getPublication(1));
        assertNull(Database.getLoggedUser());
        assertEquals(0, Publication.countAll());

        Publication.create(issue(1, 2015, 1, 5, false));
        // The same remote id replaces the row instead of adding one, and the replacement's zero
        // price makes it bought.
        Publication.create(issue(1, 2015, 1, 0, false));
        assertEquals(1, Publication.countAll());
        assertTrue(Database.getPublication(1).isBought());

        Publication.create(issue(2, 2015, 2, 5, false));
        // Issue 3 is stored under scope 3. countAll sees all three rows, but getPublications lists
        // only scope 6's issues.
        ContentScope.INSTANCE.setScope(3);
        Publication.create(issue(3, 2015, 3, 0, false));
        ContentScope.INSTANCE.setScope(6);
        assertEquals(3, Publication.countAll());
        assertEquals(Arrays.asList(2, 1), ids(Database.getPublications(false)));
        // getPublications(true) keeps only bought issues, here the free issue 1.
        assertEquals(Arrays.asList(1), ids(Database.getPublications(true)));

        UserObject reader = new UserObject();
        reader.id = 7;
        reader.token = "t1";
        User.create(reader);
        reader.token = "t2";
        // Same user id twice: the second token replaces the first rather than adding a second
        // user.
        User.create(reader);
        assertEquals("t2", Database.getLoggedUser().getToken());
    }

    private static PublicationObject issue(int id, int year, int number, double price, boolean bought) {
        PublicationObject issue = new PublicationObject();
        issue.id = id;
        issue.year = year;
        issue.number = number;
        issue.price = price;
        issue.isBought = bought;
        // Derived from the id, so every issue gets a distinct SKU.
        issue.sku = "sku_" + id;
        return issue;
    }

    private static List<Integer> ids(List<Publication> publications) {
        List<Integer> ids = new ArrayList<>();
        for (Publication publication : publications) {
            // Remote ids in the order the query returned them, so the list equality checks order
            // as well.
            ids.add(publication.getRemoteId());
        }
        return ids;
    }
}
