/*
 * Asks AccountManager, with the application context, for the device accounts, and returns the name
 * of the first one whose type matches "com.google" ignoring case, or null if none matches.
 */
package pl.valdanix.presszilla.utility;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.util.Patterns;

import java.util.regex.Pattern;

import pl.valdanix.presszilla.MainApplication;

public class AccountGetter {
    public static String getGoogleEmail() {
        Pattern emailPattern = Patterns.EMAIL_ADDRESS;
        Account[] accounts =
            AccountManager.get(MainApplication.getAppContext()).getAccounts();

        for (Account account : accounts) {
            if (account.type.equalsIgnoreCase("com.google")) {
                return account.name;
            }
        }

        return null;
    }
}
