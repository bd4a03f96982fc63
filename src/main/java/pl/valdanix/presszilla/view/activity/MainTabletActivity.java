/*
 * Runs the tablet home screen: a publication list, a menu column, two rotating banners, and a
 * frame that shows the details or index of one publication. Most behaviour runs through
 * onNewEventReceived, which reacts to bus events. A download success rebuilds the list from the
 * database for the current scope and picks a publication for the frame. Billing events fetch SKU
 * prices on a background task and then raise a download success again so the list redraws.
 * onPostInjection reads fragmentManager and authorized, which essentialsInit sets, so
 * essentialsInit has to run first. The static lastId and introDialogShown outlive any single
 * instance and are reset on logout.
 */
package pl.valdanix.presszilla.view.activity;

import android.app.AlertDialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.activeandroid.ActiveAndroid;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

import net.simonvt.menudrawer.MenuDrawer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONException;
import org.json.JSONObject;

import pl.edipresse.mamotoja.R;
import pl.valdanix.presszilla.MainApplication;
import pl.valdanix.presszilla.adapters.PublicationsListAdapter;
import pl.valdanix.presszilla.component.TransactionAnimation;
import pl.valdanix.presszilla.database.Database;
import pl.valdanix.presszilla.database.model.Offer;
import pl.valdanix.presszilla.database.model.Publication;
import pl.valdanix.presszilla.event.Event;
import pl.valdanix.presszilla.network.ServiceWrapper;
import pl.valdanix.presszilla.utility.DialogCreator;
import pl.valdanix.presszilla.utility.logger.Logger;
import pl.valdanix.presszilla.view.component.BannerView;
import pl.valdanix.presszilla.view.component.MenuItem;
import pl.valdanix.presszilla.view.dialog.IntroDialog;
import pl.valdanix.presszilla.view.dialog.LoginDialog;
import pl.valdanix.presszilla.view.dialog.PasswordDialog;
import pl.valdanix.presszilla.view.dialog.RegisterDialog;
import pl.valdanix.presszilla.view.dialog.SubscriptionsDialog;
import pl.valdanix.presszilla.view.fragment.IndexFragment;
import pl.valdanix.presszilla.view.fragment.PressZillaFragment;
import pl.valdanix.presszilla.view.fragment.PublicationsDetailsFragment;

public class MainTabletActivity extends PressZillaActivity {

    /**
     * Returned as the screen tag and used as the log tag in onActivityResult.
     */
    public static final String TAG = MainTabletActivity.class.getSimpleName();

    /**
     * Fragments related
     */
    private FragmentManager fragmentManager;

    /**
     * Views injection
     */
    @InjectView(R.id.upBaner) protected BannerView topBaner;
    @InjectView(R.id.amt_menu) protected MenuDrawer innerMenu;
    @InjectView(R.id.amt_m_kiosk) protected MenuItem kioskMenuItem;
    @InjectView(R.id.amt_m_library) protected MenuItem libraryMenuItem;
    @InjectView(R.id.amt_logout) protected MenuItem logoutMenuItem;
    @InjectView(R.id.amt_shop) protected MenuItem shopMenuItem;
    /**
     * Gets the empty-state TextView as a footer in onPostInjection, so that message appears inside
     * the list under any rows.
     */
    @InjectView(R.id.amt_list) protected ListView list;
    @InjectView(R.id.amt_password) protected MenuItem passwordMenuItem;
    @InjectView(R.id.amt_m_subscription) protected MenuItem subscriptionMenuItem;
    @InjectView(R.id.amt_m_profile) protected MenuItem profileMenuItem;
    @InjectView(R.id.bottomBaner) protected BannerView bottomBaner;

    /**
     * Created in onPostInjection. It receives a fresh list of inflated holders on every download
     * success rather than publication models.
     */
    private PublicationsListAdapter publicationsListAdapter;

    /**
     * Flag used to indicate which scope to show in publications list
     */
    private boolean scope = false;

    /**
     * Remote id of the publication shown in the details fragment
     */
    private static int lastId = -1;

    /**
     * Empty view used when no publications are available
     */
    private TextView empty;

    /**
     * Indicated whenever user is logged in or not
     */
    private boolean authorized;

    /**
     * Used to avoid showing IntroDialog twice
     */
    private static boolean introDialogShown = false;

    @Override
    @NotNull
    public String getScreenTag() {
        return TAG;
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.activity_main_tablet;
    }

    /**
     * Only fragments committed with ignoreBackstack false count here; the first details fragment
     * is added without a back stack entry. With two entries the top one is popped. With zero or
     * one entry the activity finishes and slides out to the right.
     */
    @Override
    public void onBackPressed() {
        if (fragmentManager.getBackStackEntryCount() > 1) {
            fragmentManager.popBackStack();
        } else {
            super.onBackPressed();
            overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
        }
    }

    /**
     * scope is set before the request so that the PUBLICATIONS_DOWNLOAD_SUCCESS that follows
     * rebuilds the list from the kiosk scope.
     */
    @OnClick(R.id.amt_m_kiosk)
    public void onKioskButtonClick() {
        scope = false;
        libraryMenuItem.setSelected(false);
        kioskMenuItem.setSelected(true);
        ServiceWrapper.kioskList();
    }

    @OnClick(R.id.amt_m_library)
    public void onLibraryButtonClick() {
        // true selects the library scope in Database.getPublications when the list is next
        // rebuilt.
        scope = true;
        libraryMenuItem.setSelected(true);
        kioskMenuItem.setSelected(false);

        // The token comes from the stored logged user, while authorized came from the intent or
        // the MAIN_ACTIVITY_REQUESTED event.
        if (authorized) {
            ServiceWrapper.libraryList(Database.getLoggedUser().getToken());
        } else {
            // Without a login nothing is fetched. Producing the success event directly rebuilds
            // the list from whatever library-scope rows are stored locally.
            Event.PUBLICATIONS_DOWNLOAD_SUCCESS.produce();
        }
    }

    /**
     * The menu item is labelled as a sync. OK calls the inherited getOwned; the dialog is
     * cancelable, and dismissing it does nothing.
     */
    @OnClick(R.id.amt_shop)
    public void onShopButtonClick() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setCancelable(true)
                .setMessage("Twoje zakupy zostaną przywrócone z Google Play")
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        getOwned();
                    }

                })
                .show();
    }

    @OnClick(R.id.amt_logout)
    public void onLogoutButtonClick() {
        // The statics are cleared before the dialog appears, so they stay cleared even if the user
        // cancels. The next instance will then choose a publication again and may show the intro
        // dialog.
        lastId = -1;
        introDialogShown = false;

        if (authorized) {
            DialogCreator
                    .createLogoutDialog(MainTabletActivity.this, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();

                            // The logout request reads the token before Database.purge runs, since
                            // purging removes the stored user that getToken is read from.
                            ServiceWrapper.logout(Database.getLoggedUser().getToken());
                            Database.purge();
                            MainApplication.getFileManager().purge();

                            Intent intent = new Intent(MainTabletActivity.this,
                                    SplashActivity.class);
                            startActivity(intent);
                            overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
                            finish();
                        }
                    }).show();
        } else {
            // A guest has no server session, so there is no confirmation or logout call. Local
            // data and files are wiped, and the app returns to the splash screen.
            Database.purge();
            MainApplication.getFileManager().purge();

            Intent intent = new Intent(this, SplashActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
            finish();
        }
    }

    /**
     * Otto subscriber. Events are compared by identity with the Event constants, and getData()[0]
     * holds a different type per event, cast in each branch. A null event is ignored.
     */
    @Subscribe
    public void onNewEventReceived(@Nullable Event event) {
        if (event == null) {
            return;
        }

        if (event == Event.MAIN_ACTIVITY_REQUESTED) {
            // Marks the intro as handled so onPostInjection will not show it again. data[0] must
            // be a Boolean, or the unboxing cast fails.
            introDialogShown = true;
            authorized = (Boolean) event.getData()[0];

            ServiceWrapper.kioskList();

            // The same colour and icon are used for both states, so only the text changes with
            // authorized.
            MenuItem.Data logoutData = new MenuItem.Data.Builder()
                    .setOffColor(0xFFE98A99)
                    .setOnColor(0xFFE98A99)
                    .setText(authorized ? "Wyloguj" : "Zaloguj")
                    .setOffImageRes(R.drawable.ic_logout)
                    .setOnImageRes(R.drawable.ic_logout)
                    .build();

            logoutMenuItem.setData(logoutData);

            if (!authorized) {
                passwordMenuItem.setVisibility(View.INVISIBLE);
            } else {
                passwordMenuItem.setVisibility(View.VISIBLE);
            }
        } else if (event == Event.BUY_SKU) {
            getOwned();
            buyQuery((String) event.getData()[0]);
        } else if (event == Event.BUY_SUCCESS) {
            DialogCreator.createInfoDialog(this, "Zamówienie zostało zrealizowane.").show();
        } else if (event == Event.BUY_FAILURE) {
            DialogCreator.createInfoDialog(this, (String) event.getData()[0]).show();
        } else if (event == Event.LOGIN_FRAGMENT_REQUESTED) {
            LoginDialog.create(fragmentManager);
        } else if (event == Event.REGISTER_FRAGMENT_REQUESTED) {
            RegisterDialog.create(fragmentManager);
        } else if (event == Event.PUBLICATIONS_DOWNLOAD_SUCCESS) {
            empty.setVisibility(View.GONE);
            // Every publication gets its holder view inflated up front, and the adapter receives
            // ready holders instead of building rows itself.
            List<PublicationsListAdapter.ViewHolder> publications = new ArrayList<>();
            for (Publication item : Database.getPublications(scope)) {
                View v = View.inflate(this, R.layout.holder_publication, null);
                final PublicationsListAdapter.ViewHolder holder = new PublicationsListAdapter.ViewHolder(v, item.getRemoteId());
                holder.apply(this, item, this, false);
                publications.add(holder);

                // Once laid out, the cover is made 4/3 as high as it is wide
                holder.cover.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // For example, a cover 300 px wide gets height 300 / 3 × 4 = 400 px. The
                        // listener removes itself after this first pass so the resize runs once
                        // and does not keep reacting to the layout changes it causes.
                        int width = holder.cover.getWidth();
                        float newH = width / 3.0f * 4.0f;

                        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)holder.cover.getLayoutParams();
                        params.height = (int) newH;

                        holder.cover.setLayoutParams(params);
                        holder.cover.postInvalidate();

                        // removeOnGlobalLayoutListener exists from API 16. Older releases only
                        // offer the deprecated removeGlobalOnLayoutListener.
                        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                            holder.cover.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        } else {
                            holder.cover.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        }
                    }
                });
            }
            publicationsListAdapter.setPublications(publications);
            list.setDividerHeight(0);
            list.setAdapter(publicationsListAdapter);

            empty.setVisibility(View.GONE);

            // The footer message shows only when the current scope produced no rows.
            if (publications.isEmpty()) {
                empty.setVisibility(View.VISIBLE);
            }

            List<Publication> list = Database.getPublications(scope);
            // With no publications, the details frame keeps whatever it showed before.
            if (list.isEmpty()) {
                return;
            }

            // Select the first publication with a non-negative price
            if (lastId == -1) {
                // lastId persists across events and instances, so once a publication is chosen it
                // stays selected. For example, with prices −1, 0 and 3.5 in list order, the second
                // item's id is chosen because 0 passes the ≥ 0 test.
                for (Publication p : list) {
                    if (p.getPriceRaw().doubleValue() >= 0.0) {
                        lastId = p.getRemoteId();
                        break;
                    }
                }
            }

            // Shown without animation and without a back stack entry, so back does not return to
            // an earlier details fragment.
            setFragment(PublicationsDetailsFragment.create(lastId), true, true, TransactionAnimation.FADE);
        } else if (event == Event.PUBLICATION_EDITED) {
            // data[0] is the publication's remote id. The row is redrawn only when it is both in
            // the current adapter and still in the database.
            PublicationsListAdapter.ViewHolder holder = publicationsListAdapter
                    .getItemById((Integer) event.getData()[0]);

            if (holder != null) {
                Publication p = Database.getPublication((Integer) event.getData()[0]);
                if (p != null) {
                    holder.apply(this, p, this, false);
                }
            }
        } else if (event == Event.ARTICLE_EDITED) {
            Publication p = Database.getPublication((Integer) event.getData()[0]);

            if (p != null) {
                // Flags the publication as downloading whenever its files are not yet on disk,
                // according to the file manager.
                p.setDownloading(!p.isDownloaded(MainApplication.getFileManager()));
            }
        } else if (event == Event.READ_ACTIVITY_REQUESTED) {
            Publication p = Database.getPublication((Integer) event.getData()[0]);

            // Replaces the details only for a different publication. The new fragment goes onto
            // the back stack with a fade, so back returns to the previous one.
            if (p != null && lastId != p.getRemoteId()) {
                lastId = p.getRemoteId();
                setFragment(PublicationsDetailsFragment.create(p.getRemoteId()), false, false,
                        TransactionAnimation.FADE);
            }
        } else if (event == Event.REQUEST_INDEX_EVENT) {
            Publication p = Database.getPublication((Integer) event.getData()[0]);

            if (p != null) {
                // The index fragment is also added to the back stack, so back returns to the
                // details.
                setFragment(IndexFragment.create(p.getRemoteId()), false, false,
                        TransactionAnimation.FADE);
            }
        } else if (event == Event.KIOSK_SCOPE) {
            // Ignored
        } else if (event == Event.LIBRARY_SCOPE) {
            // Ignored
        } else if (event == Event.TOKEN_EXPIRED) {
            // Only the user record is removed; publications stay stored. The intro dialog then
            // offers the user a way to sign in again.
            Database.purgeUser();
            IntroDialog.create(fragmentManager);
        } else if (event == Event.BANNERS_SUCCESS) {
            topBaner.load(Database.getUpBanners(), R.drawable.banner_tablet_up);
            bottomBaner.load(Database.getLowBanners(), R.drawable.banner_tablet_bottom);
        } else if (event == Event.NEW_VERSION) {
            DialogCreator.createNewVersionDialog(this, (String) event.getData()[0]).show();
        } else if (event == Event.GET_SKU_DETAILS) {
            // data[0] must be an ArrayList of SKU ids. An empty list returns before any billing
            // query.
            final ArrayList<String> skus = (ArrayList<String>) event.getData()[0];

            if (skus.size() == 0) {
                return;
            }

            // The billing query runs on a background thread. onPostExecute runs on the main thread
            // and produces the event there.
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... voids) {
                    try {
                        Bundle querySkus = new Bundle();
                        querySkus.putStringArrayList("ITEM_ID_LIST", skus);

                        // In-app Billing API version 3, product type "inapp". A RESPONSE_CODE of 0
                        // means success; any other code skips all price updates.
                        Bundle skuDetails = mService.getSkuDetails(3, getPackageName(), "inapp", querySkus);
                        int response = skuDetails.getInt("RESPONSE_CODE");
                        if (response == 0) {
                            ArrayList<String> responseList = skuDetails.getStringArrayList("DETAILS_LIST");
                            // All price updates are grouped in one database transaction and
                            // committed together only if every entry parses.
                            ActiveAndroid.beginTransaction();
                            try {
                                for (String thisResponse : responseList) {
                                    JSONObject object = new JSONObject(thisResponse);
                                    String sku = object.getString("productId");
                                    String currency = object.getString("price_currency_code");
                                    // price_amount_micros is the price in millionths of the
                                    // currency unit. For example, 4990000 / 1E6 gives 4.99.
                                    Double price = object.getLong("price_amount_micros") / 1E6;
                                    Publication.updatePriceForSKU(sku, price, currency);
                                }
                                ActiveAndroid.setTransactionSuccessful();
                            } finally {
                                // Also ends it when an entry fails to parse, so the database is
                                // not left locked.
                                ActiveAndroid.endTransaction();
                            }
                        }
                    } catch (RemoteException | JSONException ignore) {}
                    return null;
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    Event.PUBLICATIONS_DOWNLOAD_SUCCESS.produce();
                }
            }.execute();

        } else if (event == Event.GET_OFFER_SKU_DETAILS) {
            // Same flow as GET_SKU_DETAILS, but it queries subscription products ("subs") and
            // updates Offer prices instead of Publication prices.
            final ArrayList<String> skus = (ArrayList<String>) event.getData()[0];

            if (skus.size() == 0) {
                return;
            }

            new AsyncTask<Void, Void, Void>() {
                // Carries the result to onPostExecute. It stays null when the call fails or
                // returns a non-zero code.
                ArrayList<String> responseList;
                @Override
                protected Void doInBackground(Void... voids) {
                    try {
                        Bundle querySkus = new Bundle();
                        querySkus.putStringArrayList("ITEM_ID_LIST", skus);
                        Bundle skuDetails = mService.getSkuDetails(3, getPackageName(), "subs", querySkus);
                        int response = skuDetails.getInt("RESPONSE_CODE");
                        if (response == 0) {
                            responseList = skuDetails.getStringArrayList("DETAILS_LIST");
                            ActiveAndroid.beginTransaction();
                            try {
                                for (String thisResponse : responseList) {
                                    JSONObject object = new JSONObject(thisResponse);
                                    String sku = object.getString("productId");
                                    String currency = object.getString("price_currency_code");
                                    Double price = object.getLong("price_amount_micros") / 1E6;
                                    Offer.updatePriceForSKU(sku, price, currency);
                                }
                                ActiveAndroid.setTransactionSuccessful();
                            } finally {
                                ActiveAndroid.endTransaction();
                            }
                        }
                    } catch (RemoteException | JSONException ignore) {}
                    return null;
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    // The subscription menu item, hidden in onPostInjection, becomes visible only
                    // when at least one subscription came back. It is never hidden again here.
                    if (responseList != null && responseList.size() > 0) {
                        subscriptionMenuItem.setVisibility(View.VISIBLE);
                    }

                    Event.PUBLICATIONS_DOWNLOAD_SUCCESS.produce();
                }
            }.execute();

        } else if (event == Event.GET_OWNED) {
            getOwned();
        }
    }

    @OnClick(R.id.amt_password)
    public void onPasswordButtonClick() {
        // Changing the password needs a logged-in user; guests get an info dialog instead.
        if (authorized) {
            PasswordDialog.create(fragmentManager);
        } else {
            DialogCreator
                    .createInfoDialog(this, "Dostępne tylko dla zalogowanych użytkowników!").show();
        }
    }

    /**
     * Configures all menu items from authorized. It then either shows the intro dialog or opens a
     * publication's details, sizes the banners, and adds the empty-list footer.
     */
    @Override
    public void onPostInjection() {
        publicationsListAdapter = new PublicationsListAdapter(this);

        int onColor = getResources().getColor(R.color.viva_theme_color_pink);
        int offColor = getResources().getColor(R.color.viva_theme_color_off);

        MenuItem.Data kioskData = new MenuItem.Data.Builder()
                .setOffColor(offColor)
                .setOnColor(onColor)
                .setText("Kiosk")
                .setOffImageRes(R.drawable.ic_kiosk_off)
                .setOnImageRes(R.drawable.ic_kiosk_on)
                .build();

        kioskMenuItem.setData(kioskData);
        // Kiosk starts selected, matching the initial scope of false.
        kioskMenuItem.setSelected(true);

        MenuItem.Data libraryData = new MenuItem.Data.Builder()
                .setOffColor(offColor)
                .setOnColor(onColor)
                .setText("Biblioteka")
                .setOffImageRes(R.drawable.ic_library_off)
                .setOnImageRes(R.drawable.ic_library_on)
                .build();

        libraryMenuItem.setData(libraryData);

        MenuItem.Data subData = new MenuItem.Data.Builder()
                .setOffColor(offColor)
                .setOnColor(onColor)
                .setText("Subskrypcje")
                .setOffImageRes(R.drawable.ic_subscription_off)
                .setOnImageRes(R.drawable.ic_subscription_on)
                .build();

        subscriptionMenuItem.setData(subData);
        // Hidden until GET_OFFER_SKU_DETAILS finds at least one subscription.
        subscriptionMenuItem.setVisibility(View.INVISIBLE);

        MenuItem.Data profileData = new MenuItem.Data.Builder()
                .setOffColor(offColor)
                .setOnColor(onColor)
                .setText("Profil")
                .setOffImageRes(R.drawable.ic_profile_off)
                .setOnImageRes(R.drawable.ic_profile_on)
                .build();

        profileMenuItem.setData(profileData);

        MenuItem.Data shopData = new MenuItem.Data.Builder()
                .setOffColor(offColor)
                .setOnColor(onColor)
                .setText("Synchronizuj")
                .setOffImageRes(R.drawable.ic_sync)
                .setOnImageRes(R.drawable.ic_sync)
                .build();

        shopMenuItem.setData(shopData);

        MenuItem.Data passwordData = new MenuItem.Data.Builder()
                .setOffColor(offColor)
                .setOnColor(onColor)
                .setText("Zmień hasło")
                .setOffImageRes(R.drawable.ic_password)
                .setOnImageRes(R.drawable.ic_password)
                .build();

        // The password item keeps its place in the layout but is invisible for guests;
        // MAIN_ACTIVITY_REQUESTED applies the same rule later.
        if (!authorized) {
            passwordMenuItem.setVisibility(View.INVISIBLE);
        } else {
            passwordMenuItem.setVisibility(View.VISIBLE);
        }

        passwordMenuItem.setData(passwordData);

        MenuItem.Data logoutData = new MenuItem.Data.Builder()
                .setOffColor(offColor)
                .setOnColor(onColor)
                .setText(authorized ? "Wyloguj" : "Zaloguj")
                .setOffImageRes(R.drawable.ic_logout)
                .setOnImageRes(R.drawable.ic_logout)
                .build();

        logoutMenuItem.setData(logoutData);
        logoutMenuItem.setSelected(false);

        // With touch mode none, the drawer cannot be swiped open and opens only through the
        // profile button.
        innerMenu.setTouchMode(MenuDrawer.TOUCH_MODE_NONE);
        innerMenu.setOnDrawerStateChangeListener(new MenuDrawer.OnDrawerStateChangeListener() {
            @Override
            public void onDrawerSlide(float openRatio, int offsetPixels) {
                // The subscription item fades as the drawer opens. For example, an openRatio of
                // 0.25 gives alpha 0.75.
                subscriptionMenuItem.setAlpha(1.0f - openRatio);
            }
            @Override
            public void onDrawerStateChange(int oldState, int newState) {
                // Keeps the profile item's selection in step with the drawer however it was opened
                // or closed. Intermediate states leave both unchanged.
                if (newState == MenuDrawer.STATE_CLOSED) {
                    profileMenuItem.setSelected(false);
                    subscriptionMenuItem.setAlpha(1.0f);
                } else if (newState == MenuDrawer.STATE_OPEN) {
                    profileMenuItem.setSelected(true);
                    subscriptionMenuItem.setAlpha(0.0f);
                }
            }
        });

        // The intro dialog appears at most once until logout or MAIN_ACTIVITY_REQUESTED changes
        // the flag. Otherwise a kiosk-scope publication is selected by the same rule used after a
        // download.
        if (Database.getLoggedUser() == null && !introDialogShown) {
            introDialogShown = true;
            lastId = -1;
            IntroDialog.create(fragmentManager);
        } else {
            List<Publication> list = Database.getPublications(false);

            if (!list.isEmpty()) {
                // Select the first publication with a non-negative price
                if (lastId == -1) {
                    for (Publication p : list) {
                        if (p.getPriceRaw().doubleValue() >= 0.0) {
                            lastId = p.getRemoteId();
                            break;
                        }
                    }
                }

                setFragment(PublicationsDetailsFragment.create(lastId), true, true, TransactionAnimation.FADE);
            }
        }

        // Banner width and height are known only after layout, so the aspect ratio and images are
        // applied in a one-time global layout listener.
        topBaner.setBottom(false);
        topBaner.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int width = topBaner.getWidth();
                int height = topBaner.getHeight();

                topBaner.ensureAspectRatio(width, height);
                topBaner.load(Database.getUpBanners(), R.drawable.banner_tablet_up);

                if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                    topBaner.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    topBaner.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            }
        });

        bottomBaner.setBottom(true);
        bottomBaner.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int width = bottomBaner.getWidth();
                int height = bottomBaner.getHeight();

                bottomBaner.ensureAspectRatio(width, height);
                bottomBaner.load(Database.getLowBanners(), R.drawable.banner_tablet_bottom);

                if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                    bottomBaner.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    bottomBaner.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            }
        });


        // The empty-state view is created here rather than in the layout and added as a list
        // footer, starting hidden.
        empty = new TextView(this);
        empty.setText("Nie posiadasz żadnych zakupionych wydań!");

        AbsListView.LayoutParams params = new AbsListView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        empty.setGravity(Gravity.CENTER);
        empty.setLayoutParams(params);
        empty.setVisibility(View.GONE);

        list.addFooterView(empty);
    }

    @Override
    public void onPreInjection() {
        //No-op
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //In-app billing handling
        if (!getmHelper().handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
        else {
            Logger.debug(TAG, "onActivityResult handled by IABUtil.");
        }
    }

    @OnClick(R.id.amt_m_profile)
    public void onProfileButtonClick() {
        // Toggles the drawer from the item's own selection. The drawer listener also sets
        // selection when the drawer settles.
        if (profileMenuItem.isSelected()) {
            innerMenu.closeMenu();
            profileMenuItem.setSelected(false);
        } else {
            profileMenuItem.setSelected(true);
            innerMenu.openMenu();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Banner rotation stops while the screen is paused and restarts in onResume.
        topBaner.pauseRotation();
        bottomBaner.pauseRotation();
    }

    @Override
    public void onResume() {
        super.onResume();

        // A stored user means the library list is refreshed, otherwise the kiosk list. scope is
        // not changed here.
        if (Database.getLoggedUser() != null) {
            ServiceWrapper.libraryList(Database.getLoggedUser().getToken());
        } else {
            ServiceWrapper.kioskList();
        }
        ServiceWrapper.userInit();

        topBaner.resumeRotation();
        bottomBaner.resumeRotation();
    }

    @OnClick(R.id.amt_m_subscription)
    public void onSubscriptionButtonClick() {
        SubscriptionsDialog.create(fragmentManager);
    }

    /**
     * For example, (fragment, false, false, SLIDE) slides the fragment in from the right and
     * pushes it on the back stack. (fragment, true, true, FADE) swaps it in instantly with no back
     * stack entry.
     */
    public void setFragment(@NotNull PressZillaFragment fragment, boolean skipAnimation,
                            boolean ignoreBackstack, @NotNull TransactionAnimation animation) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        if (!skipAnimation) {
            if (animation == TransactionAnimation.SLIDE) {
                transaction.setCustomAnimations(R.animator.in_from_right, R.animator.out_to_left,
                        R.animator.in_from_left, R.animator.out_to_right);
            } else {
                transaction.setCustomAnimations(R.animator.fade_in, R.animator.fade_out,
                        R.animator.fade_in, R.animator.fade_out);
            }
        }

        // Replace removes whatever was in the frame. The fragment's tag also names its back stack
        // entry.
        transaction.replace(R.id.amt_frame, fragment, fragment.getFragmentTag());
        if (!ignoreBackstack) {
            transaction.addToBackStack(fragment.getFragmentTag());
        }
        // Allows a commit after the activity state was saved, for example when a bus event arrives
        // late, without throwing; that fragment change may be lost on restore.
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void essentialsInit() {
        // authorized defaults to false when the starting intent carries no "authorized" extra.
        super.essentialsInit();

        fragmentManager = getFragmentManager();

        authorized = getIntent().getBooleanExtra("authorized", false);
    }
}
