/*
 * Static e-mail format check used before an address is accepted; it has no state.
 */
package pl.valdanix.presszilla.validation;

import android.util.Patterns;

import org.jetbrains.annotations.NotNull;

/**
 * Checks the form of an e-mail address; it does not check that the address exists.
 */
public final class EmailValidator {

    private EmailValidator() {
    }

    /**
     * The whole text must be one address, e.g. "jan@example.pl" passes and "jan@" or
     * "jan@example.pl x" fail.
     */
    public static boolean validateEmail(@NotNull String email) {
        // matches() rather than find() is what makes any extra text around the address fail.
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }
}
