/*
 * Binds the main activity's views and click handlers. For each view it looks the view up by
 * resource id in the source, casts it to the field's type and stores it on the target. For the
 * menu items and the action-bar toggle it also attaches a listener that calls the matching handler
 * on that same target. inject must run before any of those fields or handlers are used, and reset
 * clears the fields again when the views go away.
 */
package pl.valdanix.presszilla.view.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import pl.edipresse.mamotoja.R;

/**
 * Typed on T extends MainActivity, so the same injector serves MainActivity and any subclass
 * passed as the target.
 */
public class MainActivity$$ViewInjector<T extends MainActivity> implements ButterKnife.Injector<T> {
  /**
   * The single local view is reused for every lookup. It holds the raw View long enough to both
   * store the cast field and attach a listener to the same instance.
   */
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails rather than returning null when the id is absent, and the quoted text
    // names the field in that error. The cast that follows also reports a mismatched view type
    // with the same description.
    view = finder.findRequiredView(source, R.id.am_fragment_holder, "field 'fragmentHolder'");
    target.fragmentHolder = finder.castView(view, R.id.am_fragment_holder, "field 'fragmentHolder'");
    view = finder.findRequiredView(source, R.id.am_m_menu, "field 'innerMenu'");
    target.innerMenu = finder.castView(view, R.id.am_m_menu, "field 'innerMenu'");
    view = finder.findRequiredView(source, R.id.am_m_kiosk, "field 'kioskMenuItem' and method 'onKioskButtonClick'");
    target.kioskMenuItem = finder.castView(view, R.id.am_m_kiosk, "field 'kioskMenuItem'");
    // DebouncingOnClickListener suppresses rapid repeat clicks, so a double tap triggers the
    // handler once. The anonymous class captures the final target, so the click reaches the
    // instance given to inject.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onKioskButtonClick();
        }
      });
    view = finder.findRequiredView(source, R.id.am_m_library, "field 'libraryMenuItem' and method 'onLibraryButtonClick'");
    target.libraryMenuItem = finder.castView(view, R.id.am_m_library, "field 'libraryMenuItem'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onLibraryButtonClick();
        }
      });
    view = finder.findRequiredView(source, R.id.am_m_logout, "field 'logoutMenuItem' and method 'onLogoutButtonClick'");
    target.logoutMenuItem = finder.castView(view, R.id.am_m_logout, "field 'logoutMenuItem'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onLogoutButtonClick();
        }
      });
    // The action-bar toggle is bound like the menu items, and its handler onActionBarMenuClick
    // opens or closes the side drawer.
    view = finder.findRequiredView(source, R.id.am_cab_menu_button, "field 'menuButton' and method 'onActionBarMenuClick'");
    target.menuButton = finder.castView(view, R.id.am_cab_menu_button, "field 'menuButton'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onActionBarMenuClick();
        }
      });
    view = finder.findRequiredView(source, R.id.am_m_password, "field 'passwordMenuItem' and method 'onPasswordButtonClick'");
    target.passwordMenuItem = finder.castView(view, R.id.am_m_password, "field 'passwordMenuItem'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onPasswordButtonClick();
        }
      });
    view = finder.findRequiredView(source, R.id.am_m_profile, "field 'profileMenuItem' and method 'onProfileButtonClick'");
    target.profileMenuItem = finder.castView(view, R.id.am_m_profile, "field 'profileMenuItem'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onProfileButtonClick();
        }
      });
    view = finder.findRequiredView(source, R.id.am_m_shop, "field 'shopMenuItem' and method 'onShopButtonClick'");
    target.shopMenuItem = finder.castView(view, R.id.am_m_shop, "field 'shopMenuItem'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onShopButtonClick();
        }
      });
    view = finder.findRequiredView(source, R.id.am_m_subscription, "field 'subscriptionMenuItem' and method 'onSubscriptionButtonClick'");
    target.subscriptionMenuItem = finder.castView(view, R.id.am_m_subscription, "field 'subscriptionMenuItem'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onSubscriptionButtonClick();
        }
      });
    // The banner is only stored as a field; it gets no click binding here.
    view = finder.findRequiredView(source, R.id.bottomBaner, "field 'bottomBaner'");
    target.bottomBaner = finder.castView(view, R.id.bottomBaner, "field 'bottomBaner'");
  }

  /**
   * Nulls all eleven fields that inject sets so the target stops holding the views. The click
   * listeners are left attached to the views themselves.
   */
  @Override public void reset(T target) {
    target.fragmentHolder = null;
    target.innerMenu = null;
    target.kioskMenuItem = null;
    target.libraryMenuItem = null;
    target.logoutMenuItem = null;
    target.menuButton = null;
    target.passwordMenuItem = null;
    target.profileMenuItem = null;
    target.shopMenuItem = null;
    target.subscriptionMenuItem = null;
    target.bottomBaner = null;
  }
}
