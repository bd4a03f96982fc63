/*
 * Stores a banner received from the server as a row keyed by remote id, keeping separate image
 * paths and file ids for phone and tablet. getPath picks the tablet or phone path for the running
 * device and prefixes it with the configured endpoint. Configuration.create must therefore have
 * run first.
 */
package pl.valdanix.presszilla.database.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import org.jetbrains.annotations.NotNull;

import pl.valdanix.presszilla.application.PressZillaApplication;
import pl.valdanix.presszilla.config.Configuration;
import pl.valdanix.presszilla.network.response.pojo.BannerObject;

@Table(name = "banners")
public class Banner extends Model {

    @Column(name = "id_pliku_tel")
    protected int fileIdPhone;
    @Column(name = "id_pliku_tab")
    protected int fileIdTablet;
    @Column(name = "link_android")
    protected String linkAndroid;
    @Column(name = "link_ios")
    protected String linkIos;
    @Column(name = "lokalizacja")
    protected int localisation;
    @Column(name = "nazwa")
    protected String name;
    @Column(name = "sciezka_tel")
    protected String pathPhone;
    @Column(name = "sciezka_tab")
    protected String pathTablet;
    /**
     * Saving a banner whose remote id already exists replaces that row instead of adding another.
     */
    @Column(name = "remote_id", onUniqueConflict = Column.ConflictAction.REPLACE, unique = true)
    protected int remoteId;
    @Column(name = "id_tytulu")
    protected int titleId;
    @Column(name = "t_nazwa")
    protected String titleName;

    public String getLinkAndroid() {
        return linkAndroid;
    }

    public int getLocalisation() {
        return localisation;
    }

    /**
     * The endpoint and the chosen path are joined directly; e.g. a phone path img.png gives the
     * endpoint text followed by img.png, with no separator added.
     */
    public String getPath() {
        return Configuration.getEndPoint() +
               (PressZillaApplication.isRunningOnTablet() ?
                pathTablet : pathPhone);
    }

    public int getRemoteId() {
        return remoteId;
    }

    /**
     * Copies every field of the server object and saves at once, so the returned banner is already
     * persisted.
     */
    public static Banner create(@NotNull BannerObject data) {
        Banner banner = new Banner();
        banner.remoteId = data.id;
        banner.titleId = data.titleId;
        banner.fileIdPhone = data.fileIdPhone;
        banner.fileIdTablet = data.fileIdTablet;
        banner.localisation = data.localisation;
        banner.linkAndroid = data.linkAndroid;
        banner.linkIos = data.linkIos;
        banner.name = data.name;
        banner.pathPhone = data.pathPhone;
        banner.pathTablet = data.pathTablet;
        banner.titleName = data.titleName;
        banner.save();
        return banner;
    }

}
