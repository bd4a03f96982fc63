/*
 * Records a numbered trail of user activity into ACRA's custom report data, so a crash report
 * shows what the client did before it failed. Each method locks the single enum instance, moves
 * the shared Date to the current time, stores one line under a key built from the counter, then
 * advances the counter. The counter, the formatter and the Date are shared by every method, which
 * is why all of them run inside the same lock.
 */
package pl.valdanix.presszilla.utility.bug.reporter;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.acra.ACRA;
import org.jetbrains.annotations.NotNull;

import pl.valdanix.presszilla.config.Configuration;
import pl.valdanix.presszilla.utility.time.Time;

public enum Reporter {

  INSTANCE;

  private static final String STRING_CLOSES           = " client closes screen: ";
  private static final String STRING_CLOSES_FRAGMENT  = " client closes fragment: ";
  private static final String STRING_INIT             = "At ";
  private static final String STRING_INVOKES          = " client invokes action: ";
  private static final String STRING_OPENS            = " client opens screen: ";
  private static final String STRING_OPENS_FRAGMENT   = " client opens fragment: ";

  /**
   * Next breadcrumb key. It is only read and advanced under the instance lock, so two calls never
   * share a key. Counter 42 gives key "00042", and the padding keeps keys of up to five digits in
   * numeric order when sorted as text.
   */
  private int breadcrumbNumber = 0;
  /**
   * SimpleDateFormat keeps mutable state while formatting, so it is used only inside the
   * synchronized blocks.
   */
  private final DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
  /**
   * Reset with setTime before each use instead of allocating a new Date per breadcrumb.
   */
  private final Date reusableDate = new Date(Time.Current.inMiliseconds());

  public final void reportAction(@NotNull final String message) {
    synchronized (this) {
      reusableDate.setTime(Time.Current.inMiliseconds());
      ACRA.getErrorReporter().putCustomData(
          String.format("%05d", breadcrumbNumber),
          STRING_INIT + dateFormat.format(reusableDate) + STRING_INVOKES + message
      );
      breadcrumbNumber++;
    }
  }

  public final void reportApp(final String message) {
    synchronized (this) {
      reusableDate.setTime(Time.Current.inMiliseconds());
      ACRA.getErrorReporter()
          .putCustomData(String.format("%05d", breadcrumbNumber), "Client app is: " + message);
      breadcrumbNumber++;
    }
  }

  public final void reportFragmentClose(@NotNull final String message) {
    synchronized (this) {
      reusableDate.setTime(Time.Current.inMiliseconds());
      ACRA.getErrorReporter().putCustomData(
          String.format("%05d", breadcrumbNumber),
          "\t" + STRING_INIT + dateFormat.format(reusableDate) + STRING_CLOSES_FRAGMENT + message
      );
      breadcrumbNumber++;
    }
  }

  public final void reportFragmentOpen(@NotNull final String message) {
    synchronized (this) {
      reusableDate.setTime(Time.Current.inMiliseconds());
      ACRA.getErrorReporter().putCustomData(
          String.format("%05d", breadcrumbNumber),
          "\t" + STRING_INIT + dateFormat.format(reusableDate) + STRING_OPENS_FRAGMENT + message
      );
      breadcrumbNumber++;
    }
  }

  public final void reportScreenClose(@NotNull final String message) {
    synchronized (this) {
      reusableDate.setTime(Time.Current.inMiliseconds());
      ACRA.getErrorReporter().putCustomData(
          String.format("%05d", breadcrumbNumber),
          STRING_INIT + dateFormat.format(reusableDate) + STRING_CLOSES + message
      );
      breadcrumbNumber++;
    }
  }

  public final void reportScreenOpen(@NotNull final String message) {
    synchronized (this) {
      reusableDate.setTime(Time.Current.inMiliseconds());
      ACRA.getErrorReporter().putCustomData(
          String.format("%05d", breadcrumbNumber),
          STRING_INIT + dateFormat.format(reusableDate) + STRING_OPENS + message
      );
      breadcrumbNumber++;
    }
  }

  public final void reportSession(final String message) {
    synchronized (this) {
      reusableDate.setTime(Time.Current.inMiliseconds());
      // Joins the session token from Configuration with the message into one entry.
      ACRA.getErrorReporter().putCustomData(
          String.format("%05d", breadcrumbNumber),
          "Current session is: " + Configuration.getSessionToken() + "App version: " + message
      );
      breadcrumbNumber++;
    }
  }
}
