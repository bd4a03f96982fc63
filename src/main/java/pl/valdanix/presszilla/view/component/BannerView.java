/*
 * Shows a rotating series of banner images in an ImageView, switching to the next one every 15
 * seconds through a Handler that reposts the same Runnable. load stores the list and the fallback
 * image, then restarts rotation from the first banner. Each banner shown is fetched with Picasso,
 * records a visit statistic, and installs a click listener that records a download statistic and
 * opens the banner's link. pauseRotation drops pending posts and installs a no-op click listener,
 * and detaching from the window also drops pending posts.
 */
package pl.valdanix.presszilla.view.component;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.List;

import pl.valdanix.presszilla.MainApplication;
import pl.valdanix.presszilla.database.Database;
import pl.valdanix.presszilla.database.model.Banner;
import pl.valdanix.presszilla.database.model.Stat;

public class BannerView extends ImageView {

	/**
	 * Milliseconds: 15 * 1000 = 15000, so each banner stays up for 15 seconds.
	 */
	private static final long SWITCH_TIME = 15 * 1000;
	/**
	 * Width-to-height divisors used by ensureAspectRatio; they are public and non-final, so other
	 * code can change them at runtime.
	 */
	public static float AR_TABLET_UP = 4.8f;
	public static float AR_TABLET_BOTTOM = 22f;

	public static final String TAG = BannerView.class.getSimpleName();
	private boolean ensureRatio;
	private boolean isBottom;

	protected List<Banner> bannerList;
	protected int fallbackResId;
	protected int current;
	protected Handler handler;

	public BannerView(Context context) {
		super(context);
		init();
	}

	public BannerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public BannerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public void setBottom(boolean isBottom) {
		this.isBottom = isBottom;
	}

	/**
	 * Height comes from width alone: for w = 960 at the top, 960 / 4.8 = 200 px; at the bottom,
	 * 960 / 22 ≈ 43.6, which is cut to 43. getLayoutParams must be non-null, so the view must
	 * already sit in a layout.
	 */
	public void ensureAspectRatio(int w, int h) {
		float newH = w / (isBottom ? AR_TABLET_BOTTOM : AR_TABLET_UP);
		ViewGroup.LayoutParams params = getLayoutParams();
		params.height = (int) newH;
		setLayoutParams(params);
	}

	/**
	 * current is reset to 0 so rotation starts at the first banner; resumeRotation clears anything
	 * still queued for an earlier list before posting.
	 */
	public void load(List<Banner> bannerList, int fallbackResId) {
		this.bannerList = bannerList;
		this.fallbackResId = fallbackResId;
		this.current = 0;
		resumeRotation();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Removes the pending showNextBanner post so it stops firing once the view has left the
		// window.
		handler.removeCallbacksAndMessages(null);
	}

	/**
	 * In the layout editor this returns early and leaves handler null, so the rotation methods are
	 * meant only for the running app.
	 */
	private void init() {
		if (isInEditMode()) {
			return;
		}

		isBottom = false;
		handler = new Handler();

		setScaleType(MainApplication.isRunningOnTablet() ? ScaleType.CENTER_CROP : ScaleType.CENTER_CROP);
	}

	/**
	 * Shows bannerList[current], advances current and reposts itself after SWITCH_TIME, so one
	 * pass runs every 15 seconds until it is removed from the handler.
	 */
	protected Runnable showNextBanner = new Runnable() {
		@Override
		public void run() {
			// Wraps around: with 3 banners, current runs 0, 1, 2, then 3 is reset to 0. This also
			// covers a list that has shrunk.
			if (current >= bannerList.size()) {
				current = 0;
			}
			// Captured so the click listener keeps pointing at the banner that was shown after
			// current is incremented below.
			final int finalCurrent = current;

			RequestCreator request = Picasso.with(getContext().getApplicationContext())
					.load(bannerList.get(finalCurrent).getPath());
			// 0 means no fallback, which Picasso refuses as an error image.
			if (fallbackResId != 0) {
				request.error(fallbackResId);
			}
			request.into(BannerView.this);

			// Logs one visit for this banner, with -1 as the user id when nobody is logged in.
			Stat.newInstancePostponedSync(
					Stat.Mode.BANNER,
					Stat.Type.VISITS,
					bannerList.get(finalCurrent).getRemoteId(),
					Database.getLoggedUser() == null ? -1 : Database.getLoggedUser().getRemoteId(),
					1,
					System.currentTimeMillis());

			// The listener is replaced on every pass, so a click acts on the banner currently
			// shown.
			BannerView.this.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					Stat.newInstancePostponedSync(
							Stat.Mode.BANNER,
							Stat.Type.DOWNLOADS,
							bannerList.get(finalCurrent).getRemoteId(),
							Database.getLoggedUser() == null ? -1 : Database.getLoggedUser().getRemoteId(),
							1,
							System.currentTimeMillis());

					Intent i = new Intent(Intent.ACTION_VIEW);
					i.setData(Uri.parse(bannerList.get(finalCurrent).getLinkAndroid()));
					getContext().startActivity(i);
				}
			});

			// Incremented after use; the wrap at the top of run handles reaching the list size.
			current++;
			handler.postDelayed(this, SWITCH_TIME);
		}
	};

	/**
	 * removeCallbacksAndMessages(null) clears every pending post on this handler. The no-op
	 * listener stops clicks from opening a banner while rotation is stopped.
	 */
	public void pauseRotation() {
		handler.removeCallbacksAndMessages(null);
		setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// DO NOTHING
			}
		});
	}

	/**
	 * Pausing first keeps a single showNextBanner chain running, even when this is called
	 * repeatedly. post runs the first banner on a later message-loop pass, not synchronously.
	 */
	public void resumeRotation() {
		pauseRotation();

		if (bannerList != null && !bannerList.isEmpty()) {
			handler.post(showNextBanner);
		} else if (fallbackResId != 0) {
			Picasso.with(getContext().getApplicationContext()).load(fallbackResId).into(BannerView.this);
		}
	}
}
