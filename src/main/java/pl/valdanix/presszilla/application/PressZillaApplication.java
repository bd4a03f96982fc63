/*
 * Android Application base that starts crash reporting and the ActiveAndroid database, keeps the
 * application context statically, then runs subclass hooks in a fixed order. onCreate is final, so
 * subclasses shape start-up only through the abstract hooks: configuration, logger, file manager,
 * then essentials, before app and build names go to Reporter.
 */
package pl.valdanix.presszilla.application;

import android.app.Application;
import android.content.Context;

import com.activeandroid.ActiveAndroid;

import org.acra.ACRA;
import org.jetbrains.annotations.NotNull;

import pl.edipresse.mamotoja.R;
import pl.valdanix.presszilla.storage.IFileManager;
import pl.valdanix.presszilla.utility.bug.reporter.Reporter;

public abstract class PressZillaApplication extends Application {

    /**
     * Set once in onCreate and shared statically; getAppContext and isRunningOnTablet read it, so
     * both need onCreate to have run first.
     */
    protected static Context appContext;
    protected static IFileManager fileManager;
    protected final void init() {

        createConfiguration();
        createLogger();
        createFileManager();
        initEssentials();

        Reporter.INSTANCE.reportApp(getApplicationName());
        Reporter.INSTANCE.reportSession(getBuildName());
    }

    @Override
    public final void onCreate() {
        // ACRA starts before super.onCreate so crash reporting covers the rest of start-up.
        ACRA.init(this);

        super.onCreate();
        ActiveAndroid.initialize(this);

        appContext = this.getApplicationContext();
        assert appContext != null;

        init();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();

        ActiveAndroid.dispose();
    }

    @NotNull
    public static Context getAppContext() {
        return appContext;
    }

    @NotNull
    public static IFileManager getFileManager(){return fileManager;}

    @NotNull
    public abstract String getBuildName();

    @NotNull
    public abstract String getApplicationName();

    public abstract void createLogger();

    public abstract void createConfiguration();

    public abstract void createFileManager();

    public abstract void initEssentials();

    public static boolean isRunningOnTablet() {
        return appContext.getResources().getBoolean(R.bool.isTablet);
    }
}
