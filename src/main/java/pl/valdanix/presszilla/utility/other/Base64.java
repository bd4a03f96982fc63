/*
 * Encodes a string's bytes, taken in the platform default charset, as single-line Base64 through
 * Android's encoder, with NO_WRAP dropping line breaks.
 */
package pl.valdanix.presszilla.utility.other;

import org.jetbrains.annotations.NotNull;

public final class Base64 {

  private Base64() {}

  public static String encode(@NotNull final String key) {
    return android.util.Base64.encodeToString(key.getBytes(), android.util.Base64.NO_WRAP);
  }
}
