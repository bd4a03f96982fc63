package pl.valdanix.presszilla.utility;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import pl.valdanix.presszilla.SynchronizationService;
import pl.valdanix.presszilla.event.Event;

/**
 * Builds the app's alert dialogs. Each factory returns the dialog unshown; callers call show().
 */
public final class DialogCreator {

    private static final String TITLE_WARNING = "Uwaga";
    private static final String BUTTON_OK = "OK";
    private static final String BUTTON_CANCEL = "Anuluj";

    private DialogCreator() {
    }

    /**
     * A null text shows an empty message.
     */
    @NotNull
    public static AlertDialog createInfoDialog(@NotNull Activity activity, @Nullable String text) {
        return new AlertDialog.Builder(activity)
                .setMessage(text)
                .setPositiveButton(BUTTON_OK, null)
                .create();
    }

    @NotNull
    public static AlertDialog createLogoutDialog(@NotNull Activity activity,
                                                 @NotNull DialogInterface.OnClickListener onLogout) {
        return new AlertDialog.Builder(activity)
                .setTitle(TITLE_WARNING)
                .setMessage("Czy na pewno chcesz się wylogować?")
                .setPositiveButton(BUTTON_OK, onLogout)
                .setNegativeButton(BUTTON_CANCEL, null)
                .create();
    }

    /**
     * The positive button opens the store page of packageName.
     */
    @NotNull
    public static AlertDialog createNewVersionDialog(@NotNull final Activity activity,
                                                     @NotNull final String packageName) {
        return new AlertDialog.Builder(activity)
                .setMessage("Dostępna jest nowa wersja aplikacji. Czy chcesz ją teraz pobrać?")
                .setPositiveButton("Pobierz", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + packageName)));
                    }
                })
                .setNegativeButton(BUTTON_CANCEL, null)
                .create();
    }

    /**
     * Callers pass the price text as the second argument; the question does not show it.
     */
    @NotNull
    public static AlertDialog createDeleteDialog(@NotNull Activity activity, @Nullable String price,
                                                 @NotNull DialogInterface.OnClickListener onDelete) {
        return new AlertDialog.Builder(activity)
                .setTitle(TITLE_WARNING)
                .setMessage("Czy na pewno chcesz usunąć pobraną treść wydania?")
                .setPositiveButton("Usuń", onDelete)
                .setNegativeButton(BUTTON_CANCEL, null)
                .create();
    }

    @NotNull
    public static AlertDialog createBuyDialog(@NotNull Activity activity, @Nullable String priceText,
                                              @NotNull DialogInterface.OnClickListener onBuy) {
        return new AlertDialog.Builder(activity)
                .setMessage(String.format("Czy chcesz kupić to wydanie za %s?", priceText))
                .setPositiveButton("Kup", onBuy)
                .setNegativeButton(BUTTON_CANCEL, null)
                .create();
    }

    /**
     * The field is named by its hint, e.g. "Hasło" gives: Pole "Hasło" nie może być puste.
     */
    @NotNull
    public static AlertDialog createEmptyFieldAlert(@NotNull Activity activity, @NotNull String fieldHint) {
        return createAlert(activity, String.format("Pole \"%s\" nie może być puste.", fieldHint));
    }

    @NotNull
    public static AlertDialog createEqualFieldAlert(@NotNull Activity activity, @NotNull String firstHint,
                                                    @NotNull String secondHint) {
        return createAlert(activity,
                String.format("Pola \"%s\" i \"%s\" muszą być takie same.", firstHint, secondHint));
    }

    @NotNull
    public static AlertDialog createEmailNeededDialog(@NotNull Activity activity) {
        return createAlert(activity, "Podaj poprawny adres e-mail.");
    }

    @NotNull
    public static AlertDialog createNotCheckedAlert(@NotNull Activity activity) {
        return createAlert(activity, "Musisz zaakceptować regulamin.");
    }

    /**
     * Shows the server's message, or a generic connection error when message is null.
     */
    @NotNull
    public static AlertDialog createNetworkCallErrorMessage(@NotNull Activity activity,
                                                            @Nullable String message) {
        return createAlert(activity,
                message != null ? message : "Wystąpił błąd połączenia. Spróbuj ponownie.");
    }

    /**
     * The waiting download goes on only through one of the two buttons, so the dialog cannot be
     * dismissed otherwise.
     */
    @NotNull
    public static AlertDialog createMobileDataWarningDialog(@NotNull Activity activity,
                                                            @NotNull final SynchronizationService.DownloadManager task,
                                                            final int publicationId) {
        return new AlertDialog.Builder(activity)
                .setTitle(TITLE_WARNING)
                .setMessage("Pobierasz wydanie przez sieć komórkową, co może wiązać się z dodatkowymi opłatami. Czy chcesz kontynuować?")
                .setCancelable(false)
                .setPositiveButton("Kontynuuj", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        task.resume();
                    }
                })
                .setNegativeButton(BUTTON_CANCEL, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Event.CANCEL_DOWNLOAD.produce(publicationId);
                    }
                })
                .create();
    }

    @NotNull
    private static AlertDialog createAlert(@NotNull Activity activity, @NotNull String message) {
        return new AlertDialog.Builder(activity)
                .setTitle(TITLE_WARNING)
                .setMessage(message)
                .setPositiveButton(BUTTON_OK, null)
                .create();
    }
}
