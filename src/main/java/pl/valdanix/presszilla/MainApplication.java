/*
 * Each hook override builds one static piece of app-wide setup that other code reads back through
 * static accessors: Logger, Configuration (endpoint and build name), the file manager and
 * ServiceProvider. For example, Configuration.getEndPoint() and MainApplication.getFileManager()
 * are used by the download service. BuildConfig supplies the build name, application id, logging
 * switch and storage folder name.
 */
package pl.valdanix.presszilla;

import org.acra.annotation.ReportsCrashes;
import org.jetbrains.annotations.NotNull;

import pl.edipresse.mamotoja.R;
import pl.valdanix.presszilla.application.PressZillaApplication;
import pl.valdanix.presszilla.base.BuildConfig;
import pl.valdanix.presszilla.config.Configuration;
import pl.valdanix.presszilla.network.ServiceProvider;
import pl.valdanix.presszilla.storage.FileManager;
import pl.valdanix.presszilla.utility.logger.Logger;

/**
 * The app's Application: fills the setup hooks of PressZillaApplication from BuildConfig and the
 * endpoint string resource. ACRA keeps crash data locally only: no form key, form URI or mail
 * address is set, so no report is ever sent.
 */
@ReportsCrashes(formKey = "")
public class MainApplication extends PressZillaApplication {

    /**
     * Compared with and stored as User.gcmRegisteredVersion.
     */
    public static int getAppVersion() {
        return BuildConfig.VERSION_CODE;
    }

    @NotNull
    @Override
    public String getBuildName() {
        return BuildConfig.VERSION_NAME;
    }

    @NotNull
    @Override
    public String getApplicationName() {
        return BuildConfig.APPLICATION_ID;
    }

    @Override
    public void createLogger() {
        // BuildConfig.LOGGING_ENABLED is the master switch passed to the builder; every level from
        // verbose to error is enabled under it.
        Logger.create(new Logger.Options.Builder(BuildConfig.LOGGING_ENABLED)
                .verbose(true)
                .debug(true)
                .info(true)
                .warn(true)
                .error(true)
                .autoTag(false, true)
                .build());
    }

    @Override
    public void createConfiguration() {
        // The endpoint comes from a string resource rather than BuildConfig, so it is chosen by
        // resources; the build name is the same value getBuildName() returns.
        Configuration.create(new Configuration.Options.Builder(this)
                .endpoint(getString(R.string.endpoint))
                .buildName(getBuildName())
                .logging(BuildConfig.LOGGING_ENABLED)
                .build());
    }

    @Override
    public void createFileManager() {
        // Assigns the inherited fileManager field, which MainApplication.getFileManager() hands to
        // SynchronizationService for space checks and unzipping.
        fileManager = FileManager.createStandard(this, BuildConfig.FOLDER_NAME);
    }

    /**
     * Runs after createConfiguration, so requests use the same endpoint as the cover and banner
     * URLs.
     */
    @Override
    public void initEssentials() {
        ServiceProvider.INSTANCE.init(this, Configuration.getEndPoint());
    }
}
