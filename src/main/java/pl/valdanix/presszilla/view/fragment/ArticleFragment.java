/*
 * Shows one article's stored page in a WebView inside a fragment. create() resolves the article's
 * index file into a URL and packs it, with the remote id, into arguments that onCreate reads.
 * onCreateView inflates the layout, restores any saved WebView state and calls setWebViewSettings,
 * which configures the view and loads pageUrl plus anchor. setAnchor and setLinkHandler store
 * their value, and apply it at once only when the WebView exists. A WebChromeClient swaps the
 * WebView for a full-screen custom view and back.
 */
package pl.valdanix.presszilla.view.fragment;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import java.io.File;

import pl.edipresse.mamotoja.R;
import pl.valdanix.presszilla.component.PageView;
import pl.valdanix.presszilla.database.model.Article;
import pl.valdanix.presszilla.storage.IFileManager;

public class ArticleFragment extends Fragment implements IPageChanged {

	private PageView web;
	private String pageUrl;
    private int articleId;
    /**
     * Set true when the chrome client reports 100% progress. Only onCreate sets it back to false,
     * so later loads such as setAnchor leave it true.
     */
    protected boolean pageFinished = false;

	private FrameLayout customViewContainer;
	private WebChromeClient webChromeClient;
	private WebViewClient webViewClient;
	/**
	 * Non-null exactly while a custom view is attached. onShowCustomView uses it to refuse a
	 * second custom view, and inCustomView reads it.
	 */
	private View customView;
	private WebChromeClient.CustomViewCallback customViewCallback;

    public int getArticleId() {
        return articleId;
    }

    private String anchor = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// "file" and "key" are written by create(): the index file URL or "about:blank", and the
		// article's remote id.
		pageUrl = getArguments().getString("file");
        articleId = getArguments().getInt("key");
        pageFinished = false;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,	Bundle savedInstanceState) {
		ViewGroup rootView = (ViewGroup) inflater.inflate(
                R.layout.page_view_body, container, false);
		web = (PageView) rootView.findViewById(R.id.page_view_body_page);
		customViewContainer = (FrameLayout) rootView.findViewById(R.id.customViewContainer);

        if (savedInstanceState != null) {
            web.restoreState(savedInstanceState);
        }
        
        setWebViewSettings();
        
		return rootView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Blanks the page as the view goes away. The web field still holds this WebView until the
		// next onCreateView replaces it.
		web.loadData("", "text/html", "utf-8");
	}

	@Override
	public void onPageChange() {
		web.invalidate();
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // web is null when onCreateView never ran, and then there is no WebView state to save.
        if(web != null)
		    web.saveState(outState);
    }

    public void setAnchor(String anchor) {
        this.anchor = anchor;
        if(web != null) {
            web.loadUrl(pageUrl + anchor);
        }
    }

    public void setLinkHandler(WebViewClient webViewClient) {
        this.webViewClient = webViewClient;
        if(web != null) {
            web.setWebViewClient(webViewClient);
        }
    }

	@SuppressLint("SetJavaScriptEnabled")
	private void setWebViewSettings() {
		web.getSettings().setJavaScriptEnabled(true);
        web.getSettings().setBuiltInZoomControls(false);
        web.getSettings().setAllowContentAccess(true);
        web.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        web.getSettings().setUseWideViewPort(true);
        web.setAlwaysDrawnWithCacheEnabled(true);
        web.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        web.getSettings().setDomStorageEnabled(true);
        // The listener consumes every long press and long clicks are also switched off, so the
        // WebView gets no long-press handling such as text selection.
        web.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        web.setLongClickable(false);
        webChromeClient = new WebChromeClient() {
			private Bitmap mDefaultVideoPoster;
			private View mVideoProgressView;

			@Override
			public void onShowCustomView(View view, int requestedOrientation,
					CustomViewCallback callback) {
				onShowCustomView(view, callback);
			}

			@Override
			public void onShowCustomView(View view, CustomViewCallback callback) {
				// Only one custom view is shown at a time: a second request is dismissed at once
				// through its own callback.
				if (customView != null) {
					callback.onCustomViewHidden();
				} else {
					customView = view;
					web.setVisibility(View.GONE);
					customViewContainer.setVisibility(View.VISIBLE);
					customViewContainer.addView(view);
					customViewCallback = callback;
				}
			}

			@Override
			public View getVideoLoadingProgressView() {

				if (mVideoProgressView == null) {
					LayoutInflater inflater = LayoutInflater
							.from(getActivity());
					mVideoProgressView = inflater.inflate(
							R.layout.video_progress, null);
				}
				return mVideoProgressView;
			}

			@Override
			public void onHideCustomView() {

				super.onHideCustomView();

				// Returns early when nothing is shown, so customView is not dereferenced below.
				if (customView == null) // Not showing
					return;

				web.setVisibility(View.VISIBLE);
				customViewContainer.setVisibility(View.GONE);

				// Hide the custom view.
				customView.setVisibility(View.GONE);

				// Remove the custom view from its container.
				customViewContainer.removeView(customView);
				// Tells the WebView its custom view is closed. customView is cleared last, so
				// inCustomView stays true until the swap back is done.
				customViewCallback.onCustomViewHidden();

				customView = null;

			}

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if(newProgress == 100) {
                    pageFinished = true;
                }
            }

		};
		web.setWebChromeClient(webChromeClient);
        web.setOverScrollMode(View.OVER_SCROLL_NEVER);
        if(webViewClient != null) {
            web.setWebViewClient(webViewClient);
        }
        web.loadUrl(pageUrl + anchor);
	}

	public boolean inCustomView() {
		return (customView != null);
	}

	public void hideCustomView() {
		// webChromeClient exists only after onCreateView has run setWebViewSettings.
		webChromeClient.onHideCustomView();
	}

    public static ArticleFragment create(Article article, IFileManager fileManager) {
        ArticleFragment fragment = new ArticleFragment();
        Bundle args = new Bundle();
        String indexFile = article.getIndexFile(fileManager.getEntryPoint().getAbsolutePath());
        File temp = new File(indexFile);
        if (temp.exists()) {
            args.putString("file", "file://" + indexFile);
        } else {
            args.putString("file", "about:blank");
        }
        args.putInt("key", article.getRemoteId());
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onPause() {
        super.onPause();
        web.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        web.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
        // A full-screen custom view is closed on stop, which also makes the WebView visible again.
        if(inCustomView())
            hideCustomView();
    }
}
