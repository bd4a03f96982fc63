/*
 * Turns text into a lowercase hex MD5 digest using one lazily created, shared MessageDigest. It
 * also builds session tokens from the current time in seconds and the digest of a random UUID.
 */
package pl.valdanix.presszilla.utility.other;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import pl.valdanix.presszilla.utility.logger.Logger;
import pl.valdanix.presszilla.utility.time.Time;

public final class Md5 {

  private static MessageDigest messageDigest;

  public static final String TAG = Md5.class.getSimpleName();

  private Md5() {}

  @NotNull
  public static String createSessionToken() {
    final long currentTimestamp = Time.Current.inSeconds();
    final String md5Hex = getMd5Hash(UUID.randomUUID().toString());
    // The token is "<seconds>_<32 hex digits>", or "<seconds>_NOMD5" when hashing failed and
    // returned null.
    return String.format("%d_%s", currentTimestamp, (md5Hex != null ? md5Hex : "NOMD5"));
  }

  @Nullable
  public static synchronized String getMd5Hash(@NotNull final String text) {
    String result = null;

    try {
      // The method is synchronized, so only one caller creates the shared digest.
      if(messageDigest == null) {
        messageDigest = MessageDigest.getInstance("MD5");
      }

      synchronized (messageDigest) {
        final byte[] messageDigestArray = messageDigest.digest(text.getBytes());
        final StringBuilder hexMD5Builder = new StringBuilder();

        for(final byte value : messageDigestArray) {
          // Adding 0x100 forces three hex digits, so substring keeps two with any leading zero.
          // Byte 10 gives "10a" and then "0a", while byte -1 masks to 0xFF and gives "1ff" and
          // then "ff".
          hexMD5Builder.append(Integer.toHexString(0x0100 + (value & 0x00FF)).substring(1, 3));
        }

        result = hexMD5Builder.toString();
      }
    } catch(final NoSuchAlgorithmException exception) {
      // On failure the error is logged and null is returned.
      Logger.error(TAG, "MD5 algorithm nonexistent", exception);
    }

    return result;
  }
}
