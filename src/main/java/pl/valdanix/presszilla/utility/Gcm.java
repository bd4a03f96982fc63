/*
 * Checks Play Services availability and handles GCM registration for the logged-in user. The
 * registration ID is stored on the user record together with the app version it was obtained
 * under. getRegistrationId returns an empty string when there is no ID or it predates the running
 * version, which signals that register is needed. register runs on an AsyncTask, obtains a new ID,
 * stores it on the user and sends it with the OS release to the server through ServiceWrapper.
 */
package pl.valdanix.presszilla.utility;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;

import pl.valdanix.presszilla.MainApplication;
import pl.valdanix.presszilla.base.BuildConfig;
import pl.valdanix.presszilla.database.Database;
import pl.valdanix.presszilla.database.model.User;
import pl.valdanix.presszilla.network.ServiceWrapper;

/**
 * Klasa pomocnicza która zwraca dane dotyczące rejestracji GCMId i modułu Google Play Services.
 */
public class Gcm {

    private final Context context;

    /**
     * Created lazily on the background thread and reused by later register calls on this instance.
     */
    private GoogleCloudMessaging gcm = null;

    public Gcm(Context context) {
        this.context = context;
    }

    public boolean isAvailable() {
        // Any result other than SUCCESS, including ones the user could resolve, counts as
        // unavailable.
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
        if (resultCode != ConnectionResult.SUCCESS) {
            Log.e("GooglePlayServicesUtil", "This device is not supported.");
            return false;
        }
        return true;
    }

    /**
     * Zwraca ID rejestracji w GCM jeżeli zostało zarejestrowane na bieżącej wersji apki.
     */
    public String getRegistrationId() {
        User user = Database.getLoggedUser();
        String result = "";

        if (user != null) {
            result = user.getGcmId();

            if (result.isEmpty()) {
                result = "";
            } else {
                int appVersion = user.getGcmRegisteredVersion();
                int currentVersion = MainApplication.getAppVersion();
                // An ID registered at version 5 while the app is at 6 yields "" so it gets
                // renewed; an equal version keeps the ID.
                if (appVersion < currentVersion) {
                    result = "";
                }
            }
        }

        return result;
    }

    public void register() {
        // Runs the blocking register call off the calling thread; register returns at once and
        // gives no result or callback.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                String regid = null;
                String senderId = BuildConfig.GCM_SENDER_ID;

                try {
                    if (gcm == null) {
                        gcm = GoogleCloudMessaging.getInstance(context);
                    }
                    regid = gcm.register(senderId);
                    // Holds the Android release string, e.g. "4.4.2".
                    String systemVersion = android.os.Build.VERSION.RELEASE;

                    User user = Database.getLoggedUser();
                    if (user != null) {
                        // The version is saved with the ID so getRegistrationId can later tell
                        // whether it is stale.
                        user.setGcmId(regid, MainApplication.getAppVersion());
                    }

                    // Send the registration ID to the server.
                    ServiceWrapper.registerGcmId(Database.getLoggedUser(), systemVersion, regid);
                } catch (IOException ex) {
                    // registration errors are ignored
                }

                return null;
            }
        }.execute();
    }
}
