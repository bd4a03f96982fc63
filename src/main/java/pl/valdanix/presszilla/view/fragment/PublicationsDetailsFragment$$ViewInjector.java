/*
 * Binds the publication details layout's views into a PublicationsDetailsFragment and unbinds
 * them. inject looks up each required id in source through the Finder, casts the view to the
 * field's type and assigns it. The description string names the field in the error raised when a
 * view is missing or of the wrong type. The cover view also gets a debouncing click listener that
 * forwards to onCoverClick. reset clears every field that inject set, so the fragment no longer
 * holds the views after they are released.
 */
package pl.valdanix.presszilla.view.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import pl.edipresse.mamotoja.R;

public class PublicationsDetailsFragment$$ViewInjector<T extends PublicationsDetailsFragment>
        implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.fpt_button, "field 'button'");
    target.button = finder.castView(view, R.id.fpt_button, "field 'button'");
    view = finder.findRequiredView(source, R.id.fpt_delete, "field 'delete'");
    target.delete = finder.castView(view, R.id.fpt_delete, "field 'delete'");
    view = finder.findRequiredView(source, R.id.fpt_cover, "field 'cover' and method 'onCoverClick'");
    target.cover = finder.castView(view, R.id.fpt_cover, "field 'cover'");
    // The listener goes on the view just found for the cover, because the local view variable is
    // reused. This call must therefore stay between the cover lookup and the next reassignment of
    // view.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onCoverClick();
        }
      });
    view = finder.findRequiredView(source, R.id.fpt_info_text, "field 'description'");
    target.description = finder.castView(view, R.id.fpt_info_text, "field 'description'");
    view = finder.findRequiredView(source, R.id.fpt_info_label, "field 'descriptionLabel'");
    target.descriptionLabel = finder.castView(view, R.id.fpt_info_label, "field 'descriptionLabel'");
    view = finder.findRequiredView(source, R.id.fpt_title, "field 'title'");
    target.title = finder.castView(view, R.id.fpt_title, "field 'title'");
    view = finder.findRequiredView(source, R.id.publication_progress, "field 'progressBar'");
    target.progressBar = finder.castView(view, R.id.publication_progress, "field 'progressBar'");
  }

  /**
   * After this, onPostInjection and setProgress in the fragment skip their work until inject runs
   * again, because they test title and progressBar for null.
   */
  @Override public void reset(T target) {
    target.button = null;
    target.delete = null;
    target.cover = null;
    target.description = null;
    target.descriptionLabel = null;
    target.title = null;
    target.progressBar = null;
  }
}
