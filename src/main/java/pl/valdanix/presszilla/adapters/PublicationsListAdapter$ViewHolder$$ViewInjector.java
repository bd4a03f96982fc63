/*
 * Binds each view field of a PublicationsListAdapter.ViewHolder to the view with the matching id
 * found from the source object, and clears those fields again. inject looks up each id, casts the
 * view to the field's type and stores it. For the info button and the cover it also attaches a
 * debouncing click listener that calls the holder's onInfoClick or onCoverClick. reset nulls all
 * eight fields that inject sets.
 */
package pl.valdanix.presszilla.adapters;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import pl.edipresse.mamotoja.R;

// ButterKnife locates this injector by its class name.
public class PublicationsListAdapter$ViewHolder$$ViewInjector<T extends PublicationsListAdapter.ViewHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted text names the field, and any bound method, that this lookup serves, so a failed
    // lookup can say which binding it was for.
    view = finder.findRequiredView(source, R.id.holder_publication_download_button, "field 'button'");
    target.button = finder.castView(view, R.id.holder_publication_download_button, "field 'button'");
    view = finder.findRequiredView(source, R.id.holder_publication_delete_button, "field 'delete'");
    target.delete = finder.castView(view, R.id.holder_publication_delete_button, "field 'delete'");
    view = finder.findRequiredView(source, R.id.holder_publication_info_button, "field 'infoButton' and method 'onInfoClick'");
    target.infoButton = finder.castView(view, R.id.holder_publication_info_button, "field 'infoButton'");
    // Only doClick is overridden; the debouncing base class decides which taps reach it, so rapid
    // repeated taps do not each call onInfoClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onInfoClick();
      }
    });
    view = finder.findRequiredView(source, R.id.holder_publication_cover, "field 'cover' and method 'onCoverClick'");
    target.cover = finder.castView(view, R.id.holder_publication_cover, "field 'cover'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onCoverClick();
      }
    });
    view = finder.findRequiredView(source, R.id.holder_publication_buttons, "field 'buttonsHolder'");
    target.buttonsHolder = finder.castView(view, R.id.holder_publication_buttons, "field 'buttonsHolder'");
    view = finder.findRequiredView(source, R.id.holder_publication_title, "field 'title'");
    target.title = finder.castView(view, R.id.holder_publication_title, "field 'title'");
    view = finder.findRequiredView(source, R.id.holder_publication_size, "field 'sizeInfo'");
    target.sizeInfo = finder.castView(view, R.id.holder_publication_size, "field 'sizeInfo'");
    view = finder.findRequiredView(source, R.id.holder_publication_progress, "field 'progressBar'");
    target.progressBar = finder.castView(view, R.id.holder_publication_progress, "field 'progressBar'");
  }

  /**
   * Only the view fields are cleared; the click listeners set by inject stay on their views, and
   * the holder's item, activity and other state are left as they are.
   */
  @Override public void reset(T target) {
    target.button = null;
    target.delete = null;
    target.infoButton = null;
    target.cover = null;
    target.buttonsHolder = null;
    target.title = null;
    target.sizeInfo = null;
    target.progressBar = null;
  }
}
