/*
 * Implemented by pages that must react when the shown page changes; ArticleFragment redraws its
 * WebView.
 */
package pl.valdanix.presszilla.view.fragment;

public interface IPageChanged {
	public void onPageChange();
}
