/*
 * Binds the tablet main screen's views to the activity's fields and connects its menu buttons to
 * click handlers. inject finds each view by id in source through the Finder, casts it to the
 * field's type and assigns it on target. For the six menu items that have a handler, it also
 * installs a listener that calls the matching target method. reset clears the same eleven fields.
 * inject needs a source whose view hierarchy already contains every id listed here.
 */
package pl.valdanix.presszilla.view.activity;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import net.simonvt.menudrawer.MenuDrawer;

import pl.edipresse.mamotoja.R;
import pl.valdanix.presszilla.view.component.BannerView;
import pl.valdanix.presszilla.view.component.MenuItem;

/**
 * The type parameter accepts MainTabletActivity or any subclass, so a subclass with the same
 * fields can use this binder.
 */
public class MainTabletActivity$$ViewInjector<T extends MainTabletActivity> implements ButterKnife.Injector<T> {
  /**
   * Every lookup is required. findRequiredView throws when an id is absent, and its message names
   * the field and method from the description string. castView throws when the view is not the
   * declared type. A layout missing any of these ids therefore stops injection partway, leaving
   * later fields unset.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The single local view is reused for every lookup. Each listener is attached before view is
    // reassigned, so each lands on the right widget.
    view = (View) finder.findRequiredView(source, R.id.amt_menu, "field 'innerMenu'");
    target.innerMenu = (MenuDrawer) finder.castView(view, R.id.amt_menu, "field 'innerMenu'");
    view = (View) finder.findRequiredView(source, R.id.amt_m_kiosk, "field 'kioskMenuItem' and method 'onKioskButtonClick'");
    target.kioskMenuItem = (MenuItem) finder.castView(view, R.id.amt_m_kiosk, "field 'kioskMenuItem'");
    // DebouncingOnClickListener drops a click that arrives while an earlier one is still being
    // handled, so a quick double tap calls onKioskButtonClick once. The other five listeners
    // behave the same way.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onKioskButtonClick();
        }
      });
    view = (View) finder.findRequiredView(source, R.id.amt_m_library, "field 'libraryMenuItem' and method 'onLibraryButtonClick'");
    target.libraryMenuItem = (MenuItem) finder.castView(view, R.id.amt_m_library, "field 'libraryMenuItem'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onLibraryButtonClick();
        }
      });
    view = (View) finder.findRequiredView(source, R.id.amt_list, "field 'list'");
    target.list = (ListView) finder.castView(view, R.id.amt_list, "field 'list'");
    view = (View) finder.findRequiredView(source, R.id.amt_logout, "field 'logoutMenuItem' and method 'onLogoutButtonClick'");
    target.logoutMenuItem = (MenuItem) finder.castView(view, R.id.amt_logout, "field 'logoutMenuItem'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onLogoutButtonClick();
        }
      });
    view = (View) finder.findRequiredView(source, R.id.amt_password, "field 'passwordMenuItem' and method 'onPasswordButtonClick'");
    target.passwordMenuItem = (MenuItem) finder.castView(view, R.id.amt_password, "field 'passwordMenuItem'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onPasswordButtonClick();
        }
      });
    view = (View) finder.findRequiredView(source, R.id.amt_m_profile, "field 'profileMenuItem' and method 'onProfileButtonClick'");
    target.profileMenuItem = (MenuItem) finder.castView(view, R.id.amt_m_profile, "field 'profileMenuItem'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onProfileButtonClick();
        }
      });
    view = (View) finder.findRequiredView(source, R.id.amt_shop, "field 'shopMenuItem' and method 'onShopButtonClick'");
    target.shopMenuItem = (MenuItem) finder.castView(view, R.id.amt_shop, "field 'shopMenuItem'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onShopButtonClick();
        }
      });
    view = (View) finder.findRequiredView(source, R.id.amt_m_subscription, "field 'subscriptionMenuItem' and method 'onSubscriptionButtonClick'");
    target.subscriptionMenuItem = (MenuItem) finder.castView(view, R.id.amt_m_subscription, "field 'subscriptionMenuItem'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onSubscriptionButtonClick();
        }
      });
    // The two banners are bound last and get no click handler.
    view = (View) finder.findRequiredView(source, R.id.upBaner, "field 'topBaner'");
    target.topBaner = (BannerView) finder.castView(view, R.id.upBaner, "field 'topBaner'");
    view = (View) finder.findRequiredView(source, R.id.bottomBaner, "field 'bottomBaner'");
    target.bottomBaner = (BannerView) finder.castView(view, R.id.bottomBaner, "field 'bottomBaner'");
  }

  /**
   * Nulls every field that inject set. The click listeners stay attached to the views themselves,
   * because nothing here removes them.
   */
  @Override public void reset(T target) {
    target.innerMenu = null;
    target.kioskMenuItem = null;
    target.libraryMenuItem = null;
    target.list = null;
    target.logoutMenuItem = null;
    target.passwordMenuItem = null;
    target.profileMenuItem = null;
    target.shopMenuItem = null;
    target.subscriptionMenuItem = null;
    target.topBaner = null;
    target.bottomBaner = null;
  }
}
