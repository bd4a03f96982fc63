package pl.valdanix.presszilla.network;

import android.content.Context;

import java.util.UUID;

import pl.valdanix.presszilla.database.Preferences;

/**
 * Provide a unique Client UUID - first time it will create a UUID based on a random hash value,
 * and it will store this value.
 */
public final class ClientUUIDProvider {

    public static final String TAG = ClientUUIDProvider.class.getSimpleName();
    /**
     * Sentinel for "nothing stored yet"; a stored value that is literally "null" would also be
     * replaced.
     */
    private static final String DEF_STRING_VAL = "null";

    private ClientUUIDProvider() {
    }

    /**
     * The first call generates a random UUID and persists it; later calls return the stored value.
     */
    public static String getClientUUID(Context context) {
        String clientUUID = Preferences.getClientUUID(DEF_STRING_VAL);
        if (clientUUID.equals(DEF_STRING_VAL)) {
            clientUUID = getRandomUUID();
            Preferences.setClientUUID(clientUUID);
        }
        return clientUUID;
    }

    private static String getRandomUUID() {
        return UUID.randomUUID().toString();
    }

}
