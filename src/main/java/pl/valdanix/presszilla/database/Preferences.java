/*
 * Persists a client identifier and two timestamps in a private shared-preferences file. One static
 * reader and one static editor are created when the class loads, so the application context must
 * already be available on first use.
 */
package pl.valdanix.presszilla.database;

import android.content.Context;
import android.content.SharedPreferences;

import pl.valdanix.presszilla.application.PressZillaApplication;

public class Preferences {

    private final static SharedPreferences getter =
            PressZillaApplication.getAppContext().getSharedPreferences("client_prefs",
                    Context.MODE_PRIVATE);

    private final static SharedPreferences.Editor setter = getter.edit();

    public static void setClientUUID(String data) {
        setter.putString("client", data);
        // apply updates the in-memory values at once and writes to disk in the background.
        setter.apply();
    }

    public static String getClientUUID(String def) {
        return getter.getString("client", def);
    }

    /**
     * Returns 0 until a value has been stored; the stats send time works the same way.
     */
    public static long getLastStartUpTime() {
        return getter.getLong("lastStartUpTime", 0L);
    }

    public static void setLastStartUpTime(long lastStartUpTime) {
        setter.putLong("lastStartUpTime", lastStartUpTime);
        setter.apply();
    }

    public static long getLastStatsSendTime() {
        return getter.getLong("lastStatsSendTime", 0L);
    }

    public static void setLastStatsSendTime(long lastStatsSendTime) {
        setter.putLong("lastStatsSendTime", lastStatsSendTime);
        setter.apply();
    }


}
