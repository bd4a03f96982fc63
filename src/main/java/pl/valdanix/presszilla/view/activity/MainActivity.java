/*
 * Main screen that shows one content fragment at a time (kiosk, library, subscriptions or
 * password) in a frame, with a tab bar whose highlight follows the shown fragment and two drawers.
 * essentialsInit reads the authorized flag and registers for push messages; the injector then
 * fills the view fields, and onPostInjection styles the menu, shows the kiosk without a back-stack
 * entry, wires the drawers and loads the banners. setFragment and onBackPressed keep activeTag
 * equal to the shown fragment, and the tab handlers compare against it to avoid replacing a
 * fragment with itself. Bus events drive reading, purchases, logout on token expiry, banner
 * refresh and billing price lookups. The price lookups run on background tasks that write prices
 * to the database in one transaction and then announce PUBLICATIONS_DOWNLOAD_SUCCESS.
 */
package pl.valdanix.presszilla.view.activity;

import android.app.AlertDialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.InjectView;
import butterknife.OnClick;

import com.activeandroid.ActiveAndroid;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;

import net.simonvt.menudrawer.MenuDrawer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONException;
import org.json.JSONObject;

import pl.edipresse.mamotoja.R;
import pl.valdanix.presszilla.MainApplication;
import pl.valdanix.presszilla.component.TransactionAnimation;
import pl.valdanix.presszilla.database.Database;
import pl.valdanix.presszilla.database.model.Offer;
import pl.valdanix.presszilla.database.model.Publication;
import pl.valdanix.presszilla.event.Event;
import pl.valdanix.presszilla.network.ServiceWrapper;
import pl.valdanix.presszilla.utility.DialogCreator;
import pl.valdanix.presszilla.utility.Gcm;
import pl.valdanix.presszilla.utility.logger.Logger;
import pl.valdanix.presszilla.view.component.BannerView;
import pl.valdanix.presszilla.view.component.MenuItem;
import pl.valdanix.presszilla.view.component.MenuToggler;
import pl.valdanix.presszilla.view.fragment.KioskFragment;
import pl.valdanix.presszilla.view.fragment.LibraryFragment;
import pl.valdanix.presszilla.view.fragment.PasswordFragment;
import pl.valdanix.presszilla.view.fragment.PressZillaFragment;
import pl.valdanix.presszilla.view.fragment.SubscriptionsFragment;

public class MainActivity extends MenuPressZillaActivity {

    public static final String TAG = MainActivity.class.getSimpleName();
    /**
     * Selection ids for setActiveMenuButton. Only the kiosk, library and subscription values match
     * an item there, and any other value clears all three highlights.
     */
    private static final int MENU_KIOSK = 0;
    private static final int MENU_LIBRARY = 1;
    private static final int MENU_SUBSCRIPTION = 2;
    private static final int MENU_PROFILE = 3;
    /**
     * Filled by MainActivity$$ViewInjector and nulled again by its reset.
     */
    @InjectView(R.id.am_fragment_holder)
    protected FrameLayout fragmentHolder;
    @InjectView(R.id.am_m_menu)
    protected MenuDrawer innerMenu;
    @InjectView(R.id.am_m_kiosk)
    protected MenuItem kioskMenuItem;
    @InjectView(R.id.am_m_library)
    protected MenuItem libraryMenuItem;
    @InjectView(R.id.am_m_logout)
    protected MenuItem logoutMenuItem;
    @InjectView(R.id.am_cab_menu_button)
    protected MenuToggler menuButton;
    @InjectView(R.id.am_m_password)
    protected MenuItem passwordMenuItem;
    @InjectView(R.id.am_m_profile)
    protected MenuItem profileMenuItem;
    @InjectView(R.id.am_m_shop)
    protected MenuItem shopMenuItem;
    @InjectView(R.id.am_m_subscription)
    protected MenuItem subscriptionMenuItem;

    @InjectView(R.id.bottomBaner)
    protected BannerView bottomBaner;

    /**
     * Set in essentialsInit; setFragment uses it to swap the holder's content and onBackPressed
     * uses it to read the back stack.
     */
    public FragmentManager fragmentManager;
    /**
     * Tag of the fragment currently meant to be shown. It is null until the first setFragment
     * call, so the tab handlers' equals calls rely on onPostInjection having shown the kiosk
     * first.
     */
    private String activeTag;
    /**
     * Taken from the launching intent's "authorized" extra, false when the extra is absent. It
     * decides logout versus login behaviour, whether the password item shows, and what the library
     * fragment is created with.
     */
    private boolean authorized;

    @Override
    public void essentialsInit() {
        super.essentialsInit();
        Gcm g = new Gcm(this);
        fragmentManager = getFragmentManager();
        authorized = this.getIntent().getBooleanExtra("authorized", false);

        // Registration is attempted only when the push service is available and no registration id
        // is stored yet, so an existing id is reused.
        if(g.isAvailable()){
            String id = g.getRegistrationId();
            if(id.isEmpty()){
                g.register();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Pass on the activity result to the helper for handling
        if (!getmHelper().handleActivityResult(requestCode, resultCode, data)) {
            // not handled, so handle it ourselves (here's where you'd
            // perform any handling of activity results not related to in-app
            // billing...
            super.onActivityResult(requestCode, resultCode, data);
        }
        else {
            // The result was consumed by the billing helper, so super never sees it.
            Logger.debug(TAG, "onActivityResult handled by IABUtil.");
        }
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.activity_main;
    }

    @Override
    public int getMenuResourceId() {
        return R.layout.activity_main_menu;
    }

    @Override
    public @NotNull String getScreenTag() {
        return TAG;
    }

    /**
     * The toggle trusts menuButton's own flag rather than asking the drawer. The listener set in
     * onPostInjection keeps that flag in step when the drawer finishes opening or closing.
     */
    @OnClick(R.id.am_cab_menu_button)
    public void onActionBarMenuClick() {
        if (menuButton.isMenuVisible()) {
            menuDrawer.closeMenu();
            menuButton.setMenuVisible(false);
        } else {
            menuButton.setMenuVisible(true);
            menuDrawer.openMenu();
        }
    }

    @Override
    public void onBackPressed() {
        // The first kiosk screen is never on the back stack: back pops each entry, down to it,
        // and only then leaves the activity.
        if (fragmentManager.getBackStackEntryCount() > 0) {
            // The entry below the popped one (or the first kiosk screen) is shown again, so the
            // active tag and the highlight follow it.
            int below = fragmentManager.getBackStackEntryCount() - 2;
            // Example: with back-stack entries [Library, Subscriptions] the count is 2, so below
            // is 0 and activeTag becomes entry 0's name, the library tag. With one entry below is
            // -1 and the kiosk tag is used. Entry names equal fragment tags because setFragment
            // passes the tag to addToBackStack.
            activeTag = below < 0 ? KioskFragment.TAG : fragmentManager.getBackStackEntryAt(below).getName();
            // The password screen has no tab, so returning to it leaves the current highlight as
            // it is.
            if (!activeTag.equals(PasswordFragment.TAG)) {
                setActiveMenuButton(activeTag.equals(LibraryFragment.TAG) ? MENU_LIBRARY
                        : activeTag.equals(SubscriptionsFragment.TAG) ? MENU_SUBSCRIPTION : MENU_KIOSK);
            }
            fragmentManager.popBackStack();
        } else {
            super.onBackPressed();
            // With an empty back stack the activity closes, using the same slide-out pair as the
            // logout and token-expiry exits.
            overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
        }
    }

    @OnClick(R.id.am_m_kiosk)
    public void onKioskButtonClick() {
        // The highlight moves even when the fragment is already shown. activeTag changes in
        // setFragment and when back pops the back stack.
        setActiveMenuButton(MENU_KIOSK);
        if (!activeTag.equals(KioskFragment.TAG)) {
            setKioskFragment(false, false);
        }
    }

    @OnClick(R.id.am_m_library)
    public void onLibraryButtonClick() {
        setActiveMenuButton(MENU_LIBRARY);
        if (!activeTag.equals(LibraryFragment.TAG)) {
            setLibraryFragment(false, false);
        }
    }

    @OnClick(R.id.am_m_logout)
    public void onLogoutButtonClick() {
        // A logged-in user confirms in a dialog first. Otherwise the item reads "Zaloguj", and the
        // local data is wiped and the splash screen opened straight away.
        if (authorized) {
            DialogCreator.createLogoutDialog(this, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // The token is read from the logged user before the database is purged on the
                    // next line.
                    ServiceWrapper.logout(Database.getLoggedUser().getToken());
                    Database.purge();
                    MainApplication.getFileManager().purge();

                    Intent splashIntent = new Intent(MainActivity.this, SplashActivity.class);
                    startActivity(splashIntent);
                    overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
                    // finish removes this activity, so back from the splash screen does not return
                    // to it.
                    finish();
                }
            }).show();
        } else {
            Database.purge();
            MainApplication.getFileManager().purge();

            Intent splashIntent = new Intent(this, SplashActivity.class);
            startActivity(splashIntent);
            overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
            finish();
        }
    }

    /**
     * Otto calls this for each Event posted on the bus. Each branch reads its own payload layout
     * from getData(), and the casts assume the producer put those types there.
     */
    @Subscribe
    public void onNewEventReceived(@Nullable Event event) {
        if (event != null) {
            if (event == Event.READ_ACTIVITY_REQUESTED) {
                // Payload: index 0 is the publication's Integer id and index 1 is the view of its
                // button. An unknown id ends handling silently.
                Publication publication = Database.getPublication((Integer) event.getData()[0]);
                if(publication == null){
                    return;
                }

                // The reader opens when any content exists locally, either fully or partly
                // downloaded, or when the publication is updateable.
                if (publication.isDownloaded(MainApplication.getFileManager()) ||
                        publication.isUpdateable() ||
                        publication.isPartiallyDownloaded(MainApplication.getFileManager())) {
                    Intent receivedIntent = new Intent(this, ReadActivity.class);
                    receivedIntent.putExtra("publication", publication.getRemoteId());
                    startActivity(receivedIntent);
                    overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);

                } else {
                    View publicationButton = (View) event.getData()[1];
                    // When nothing is local, the action is handed back to the publication's own
                    // button by simulating a click on it.
                    publicationButton.performClick();
                }
            }else if(event == Event.BUY_SKU){
                getOwned();
                // Index 0 carries the SKU to buy; owned items are queried before the purchase
                // query starts.
                buyQuery((String) event.getData()[0]);
            }else if(event == Event.BUY_SUCCESS){
                DialogCreator.createInfoDialog(MainActivity.this, "Zamówienie zostało zrealizowane.").show();
            }else if(event == Event.BUY_FAILURE){
                DialogCreator.createInfoDialog(MainActivity.this, (String) event.getData()[0]).show();
            }else if (event == Event.TOKEN_EXPIRED) {
                // Unlike logout, only the user record is purged; downloaded files and other data
                // stay.
                Database.purgeUser();
                Intent splashIntent = new Intent(MainActivity.this, SplashActivity.class);
                startActivity(splashIntent);
                overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
                finish();
            } else if (event == Event.BANNERS_SUCCESS) {
                // Refreshes the bottom banners with the low banners now in the database, the same
                // call onPostInjection makes at start.
                bottomBaner.load(Database.getLowBanners(), R.drawable.banner_phone_bottom);
            } else if (event == Event.NEW_VERSION) {
                DialogCreator.createNewVersionDialog(this, (String) event.getData()[0]).show();
            } else if(event != Event.GENERAL_NETWORK_FAILURE_EVENT){
                if(event == Event.GET_SKU_DETAILS) {
                    // This is the event's own list, not a copy, and the loop below drains it
                    // through removeAll. An empty list skips the query entirely.
                    final ArrayList<String> skus = (ArrayList<String>) event.getData()[0];
                    if(skus.size() != 0) {
                        new AsyncTask<Void, Void, Void>() {
                            @Override
                            protected Void doInBackground(Void... params) {
                                try {
                                    ArrayList<String> responseList = new ArrayList<String>();
                                    // query the details in batches of at most 19 SKUs
                                    while (skus.size() > 0) {
                                        // Batches hold at most 19 SKUs. Example: 40 SKUs give
                                        // batches of 19, 19 and 2, so three getSkuDetails calls.
                                        // removeAll also drops any later duplicates of a batch's
                                        // SKUs.
                                        ArrayList<String> skuList = new ArrayList<String>(skus.subList(0, Math.min(19, skus.size())));
                                        skus.removeAll(skuList);

                                        Bundle querySkus = new Bundle();
                                        querySkus.putStringArrayList("ITEM_ID_LIST", skuList);
                                        // Queries the in-app billing service with API version 3
                                        // for one-time ("inapp") products. A batch whose
                                        // RESPONSE_CODE is not 0 adds nothing, and the loop moves
                                        // on to the next batch.
                                        Bundle skuDetails = mService.getSkuDetails(3, getPackageName(),
                                                "inapp", querySkus);
                                        int response = skuDetails.getInt("RESPONSE_CODE");

                                        if (response == 0) {
                                            responseList.addAll(skuDetails.getStringArrayList("DETAILS_LIST"));
                                        }
                                    }


                                    // All price updates go into a single database transaction, so
                                    // they are committed together or not at all.
                                    ActiveAndroid.beginTransaction();
                                    try {
                                        for (String thisResponse : responseList) {
                                            JSONObject object = new JSONObject(thisResponse);

                                            String sku = object.getString("productId");
                                            String currency = object.getString("price_currency_code");
                                            // Prices arrive in micro-units. Example: 4990000 /
                                            // 1000000.0 gives 4.99, and the double literal keeps
                                            // the fraction.
                                            Double price = object.getLong("price_amount_micros") / 1000000.0;

                                            Publication.updatePriceForSKU(sku, price, currency);
                                        }
                                        ActiveAndroid.setTransactionSuccessful();
                                    } finally {
                                        // Also ends it when an entry fails to parse, so the
                                        // database is not left locked.
                                        ActiveAndroid.endTransaction();
                                    }

                                } catch (RemoteException e) {

                                } catch (JSONException e) {

                                }

                                // Both exceptions are swallowed. A RemoteException stops the
                                // remaining batches, and a JSONException rolls back the whole
                                // transaction, but the success event below is still produced
                                // either way.
                                return null;
                            }

                            @Override
                            protected void onPostExecute(Void aVoid) {
                                // onPostExecute runs on the main thread after doInBackground, so
                                // listeners are told to reload publications there.
                                Event.PUBLICATIONS_DOWNLOAD_SUCCESS.produce();
                            }
                        }.execute();
                    }
                }else if(event == Event.GET_OFFER_SKU_DETAILS) {
                    // Offer SKUs are queried as subscriptions ("subs") in one call without
                    // batching, so the whole list goes in a single request.
                    final ArrayList<String> skus = (ArrayList<String>) event.getData()[0];
                    if(skus.size() != 0) {
                        new AsyncTask<Void, Void, Void>() {
                            // Set on the background thread and read in onPostExecute. It stays
                            // null when the call fails or returns a non-zero code.
                            ArrayList<String> responseList;

                            @Override
                            protected Void doInBackground(Void... params) {
                                try {
                                    Bundle querySkus = new Bundle();
                                    querySkus.putStringArrayList("ITEM_ID_LIST", skus);
                                    Bundle skuDetails = mService.getSkuDetails(3, getPackageName(),
                                            "subs", querySkus);
                                    int response = skuDetails.getInt("RESPONSE_CODE");

                                    if (response == 0) {
                                        responseList = skuDetails.getStringArrayList("DETAILS_LIST");

                                        ActiveAndroid.beginTransaction();
                                        try {
                                            for (String thisResponse : responseList) {
                                                JSONObject object = new JSONObject(thisResponse);

                                                String sku = object.getString("productId");
                                                String currency = object.getString("price_currency_code");
                                                Double price = object.getLong("price_amount_micros") / 1000000.0;

                                                Offer.updatePriceForSKU(sku, price, currency);
                                            }
                                            ActiveAndroid.setTransactionSuccessful();
                                        } finally {
                                            ActiveAndroid.endTransaction();
                                        }
                                    }

                                } catch (RemoteException e) {
                                } catch (JSONException e) {

                                }
                                return null;
                            }

                            @Override
                            protected void onPostExecute(Void aVoid) {
                                // The subscription tab starts INVISIBLE in prepareMenuButtons and
                                // appears only when at least one offer detail came back.
                                if(responseList != null && responseList.size() > 0){
                                    subscriptionMenuItem.setVisibility(View.VISIBLE);
                                }
                                Event.PUBLICATIONS_DOWNLOAD_SUCCESS.produce();
                            }
                        }.execute();
                    }
                }else if(event == Event.GET_OWNED){
                    getOwned();
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Banner rotation follows the activity lifecycle and runs only while the activity is
        // resumed.
        bottomBaner.pauseRotation();
    }

    @Override
    protected void onResume() {
        super.onResume();
        bottomBaner.resumeRotation();
    }

    @OnClick(R.id.am_m_password)
    public void onPasswordButtonClick() {
        if (authorized) {
            // Reopening the password screen while it is already shown is skipped. Like the other
            // tab handlers, this depends on activeTag being set.
            if (!activeTag.equals(PasswordFragment.TAG)) {
                setPasswordFragment(false, false);
            }
        } else {
            DialogCreator.createInfoDialog(
                    this,
                    "Dostępne tylko dla zalogowanych użytkowników!"
            ).show();
        }
    }

    @Override
    public void onPostInjection() {
        // Menu data is set before setKioskFragment highlights the kiosk tab. The kiosk goes in
        // without animation and without a back-stack entry, so back from it closes the activity.
        prepareMenuButtons();
        setKioskFragment(true, true);

        // Touch mode none stops swipes from opening the inner menu, so only the profile item opens
        // it.
        innerMenu.setTouchMode(MenuDrawer.TOUCH_MODE_NONE);
        innerMenu.setOnDrawerStateChangeListener(new MenuDrawer.OnDrawerStateChangeListener() {
            @Override
            public void onDrawerSlide(float openRatio, int offsetPixels) {
                // Tabs fade as the drawer opens. Example: an openRatio of 0.25 gives alpha 0.75,
                // and fully open gives 0.
                kioskMenuItem.setAlpha(1 - openRatio);
                libraryMenuItem.setAlpha(1 - openRatio);
                subscriptionMenuItem.setAlpha(1 - openRatio);
            }

            @Override
            public void onDrawerStateChange(int oldState, int newState) {
                // The final states snap the alpha to exactly 1 or 0 and sync the profile
                // selection, which onProfileButtonClick reads to decide whether to open or close.
                if (newState == MenuDrawer.STATE_CLOSED) {
                    profileMenuItem.setSelected(false);
                    kioskMenuItem.setAlpha(1f);
                    libraryMenuItem.setAlpha(1f);
                    subscriptionMenuItem.setAlpha(1f);
                } else if (newState == MenuDrawer.STATE_OPEN) {
                    profileMenuItem.setSelected(true);
                    kioskMenuItem.setAlpha(0f);
                    libraryMenuItem.setAlpha(0f);
                    subscriptionMenuItem.setAlpha(0f);
                }
            }
        });

        // Keeps the action-bar toggle's flag matching the drawer's final state, whatever opened or
        // closed it.
        menuDrawer.setOnDrawerStateChangeListener(new MenuDrawer.OnDrawerStateChangeListener() {
            @Override
            public void onDrawerSlide(float openRatio, int offsetPixels) {
            }

            @Override
            public void onDrawerStateChange(int oldState, int newState) {
                if (newState == MenuDrawer.STATE_CLOSED) {
                    menuButton.setMenuVisible(false);
                } else if (newState == MenuDrawer.STATE_OPEN) {
                    menuButton.setMenuVisible(true);
                }
            }
        });

        // Shows banners already stored; BANNERS_SUCCESS reloads them when new ones arrive.
        bottomBaner.load(Database.getLowBanners(), R.drawable.banner_phone_bottom);
    }

    @Override
    public void onPreInjection() {
        // Hides the default action-bar elements and shows only the custom layout set on the last
        // line.
        getActionBar().setDisplayShowHomeEnabled(false);
        getActionBar().setDisplayUseLogoEnabled(false);
        getActionBar().setDisplayHomeAsUpEnabled(false);
        getActionBar().setDisplayShowTitleEnabled(false);
        getActionBar().setHomeButtonEnabled(false);
        getActionBar().setDisplayShowCustomEnabled(true);
        getActionBar().setCustomView(R.layout.activity_main_custom_action_bar);
    }

    @OnClick(R.id.am_m_profile)
    public void onProfileButtonClick() {
        // Mirrors onActionBarMenuClick for the inner menu, using the item's selected state as the
        // open flag.
        if (profileMenuItem.isSelected()) {
            innerMenu.closeMenu();
            profileMenuItem.setSelected(false);
        } else {
            profileMenuItem.setSelected(true);
            innerMenu.openMenu();
        }
    }

    @OnClick(R.id.am_m_shop)
    public void onShopButtonClick() {
        // The owned-purchase refresh runs only after the user presses OK; cancelling the dialog
        // does nothing.
        new AlertDialog.Builder(MainActivity.this).setCancelable(true).setMessage("Twoje zakupy zostaną przywrócone z Google Play").setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                getOwned();
            }
        }).show();

    }

    @OnClick(R.id.am_m_subscription)
    public void onSubscriptionButtonClick() {
        setActiveMenuButton(MENU_SUBSCRIPTION);
        if (!activeTag.equals(SubscriptionsFragment.TAG)) {
            setSubFragment(false, false);
        }
    }

    /**
     * Every tab shares the same on and off colours. INVISIBLE, rather than GONE, keeps the space
     * of hidden items in the layout.
     */
    private void prepareMenuButtons() {
        int on = getResources().getColor(R.color.viva_theme_color_pink);
        int off = getResources().getColor(R.color.viva_theme_color_off);


        MenuItem.Data kioskData = new MenuItem.Data.Builder()
                .setOffColor(off).setOnColor(on).setText("Kiosk")
                .setOffImageRes(R.drawable.ic_kiosk_off)
                .setOnImageRes(R.drawable.ic_kiosk_on)
                .build();
        kioskMenuItem.setData(kioskData);

        MenuItem.Data libraryData = new MenuItem.Data.Builder()
                .setOffColor(off).setOnColor(on).setText("Biblioteka")
                .setOffImageRes(R.drawable.ic_library_off)
                .setOnImageRes(R.drawable.ic_library_on)
                .build();
        libraryMenuItem.setData(libraryData);

        MenuItem.Data subData = new MenuItem.Data.Builder()
                .setOffColor(off).setOnColor(on).setText("Subskrypcje")
                .setOffImageRes(R.drawable.ic_subscription_off)
                .setOnImageRes(R.drawable.ic_subscription_on)
                .build();
        subscriptionMenuItem.setData(subData);
        // Hidden until the offer-price lookup finds at least one subscription offer.
        subscriptionMenuItem.setVisibility(View.INVISIBLE);

        MenuItem.Data profileData = new MenuItem.Data.Builder()
                .setOffColor(off).setOnColor(on).setText("Profil")
                .setOffImageRes(R.drawable.ic_profile_off)
                .setOnImageRes(R.drawable.ic_profile_on)
                .build();
        profileMenuItem.setData(profileData);

        MenuItem.Data shopData = new MenuItem.Data.Builder()
                .setOffColor(off).setOnColor(on).setText("Synchronizuj")
                .setOffImageRes(R.drawable.ic_sync)
                .setOnImageRes(R.drawable.ic_sync)
                .build();
        shopMenuItem.setData(shopData);

        MenuItem.Data passwordData = new MenuItem.Data.Builder()
                .setOffColor(off).setOnColor(on).setText("Zmień hasło")
                .setOffImageRes(R.drawable.ic_password)
                .setOnImageRes(R.drawable.ic_password)
                .build();
        if (!authorized) {
            passwordMenuItem.setVisibility(View.INVISIBLE);
        }
        passwordMenuItem.setData(passwordData);

        MenuItem.Data logoutData = new MenuItem.Data.Builder()
                .setOffColor(off).setOnColor(on).setText(authorized?"Wyloguj":"Zaloguj")
                .setOffImageRes(R.drawable.ic_logout)
                .setOnImageRes(R.drawable.ic_logout)
                .build();
        logoutMenuItem.setData(logoutData);
    }

    /**
     * Exactly one of the three tabs ends up selected for a matching id. Profile, shop, password
     * and logout are never touched here.
     */
    private void setActiveMenuButton(final int button) {
        kioskMenuItem.setSelected(button == MENU_KIOSK);
        libraryMenuItem.setSelected(button == MENU_LIBRARY);
        subscriptionMenuItem.setSelected(button == MENU_SUBSCRIPTION);
    }

    //Set fragment methods
    public void setFragment(
            @NotNull PressZillaFragment fragment,
            boolean skipAnimation,
            boolean ignoreBackstack,
            @NotNull TransactionAnimation animation) {
        // activeTag changes at once, although the committed transaction is carried out later by
        // the fragment manager.
        activeTag = fragment.getFragmentTag();
        FragmentTransaction t = fragmentManager.beginTransaction();

        if (!skipAnimation) {
            if (animation == TransactionAnimation.SLIDE) {
                // The four animators are enter, exit, pop-enter and pop-exit, so going back slides
                // the opposite way.
                t.setCustomAnimations(
                        R.animator.in_from_right,
                        R.animator.out_to_left,
                        R.animator.in_from_left,
                        R.animator.out_to_right
                );
            } else {
                t.setCustomAnimations(
                        R.animator.fade_in,
                        R.animator.fade_out,
                        R.animator.fade_in,
                        R.animator.fade_out
                );
            }
        }
        t.replace(R.id.am_fragment_holder, fragment, fragment.getFragmentTag());
        if (!ignoreBackstack) {
            // The back-stack name is the fragment tag, which onBackPressed reads to restore
            // activeTag.
            t.addToBackStack(fragment.getFragmentTag());
        }
        // This commit also goes through after the activity's state was saved, at the risk that
        // this change is not restored with it.
        t.commitAllowingStateLoss();
    }

    /**
     * Each setter highlights its tab before swapping the fragment; the password setter changes no
     * highlight.
     */
    private void setKioskFragment(final boolean skipAnimation, final boolean ignoreBackstack) {
        setActiveMenuButton(MENU_KIOSK);
        setFragment(
                KioskFragment.create(),
                skipAnimation,
                ignoreBackstack,
                TransactionAnimation.SLIDE
        );
    }

    private void setSubFragment(final boolean skipAnimation, final boolean ignoreBackstack) {
        setActiveMenuButton(MENU_SUBSCRIPTION);
        setFragment(
                SubscriptionsFragment.create(),
                skipAnimation,
                ignoreBackstack,
                TransactionAnimation.SLIDE
        );
    }

    private void setLibraryFragment(final boolean skipAnimation, final boolean ignoreBackstack) {
        setActiveMenuButton(MENU_LIBRARY);
        // The library fragment is built with the authorized flag, so its content depends on
        // whether a user is logged in.
        setFragment(
                LibraryFragment.create(authorized),
                skipAnimation,
                ignoreBackstack,
                TransactionAnimation.SLIDE
        );
    }

    private void setPasswordFragment(final boolean skipAnimation, final boolean ignoreBackstack) {
        setFragment(
                PasswordFragment.create(),
                skipAnimation,
                ignoreBackstack,
                TransactionAnimation.SLIDE
        );
    }

}
