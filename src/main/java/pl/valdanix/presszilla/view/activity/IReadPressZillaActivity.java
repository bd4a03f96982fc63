/*
 * Its methods mirror those of PressZillaActivity and MenuPressZillaActivity, so a reader screen
 * built on them adds only getPublication.
 */
package pl.valdanix.presszilla.view.activity;

import org.jetbrains.annotations.NotNull;

import pl.valdanix.presszilla.database.model.Publication;

/**
 * Contract for the reader screen: layout and menu ids, setup, the hooks around view injection,
 * its tag and the publication it shows.
 */
public interface IReadPressZillaActivity {
    public int getLayoutResourceId();
    public int getMenuResourceId();
    public void essentialsInit();
    public void onPreInjection();
    public void onPostInjection();
    @NotNull
    public String getScreenTag();
    @NotNull
    public Publication getPublication();
}
