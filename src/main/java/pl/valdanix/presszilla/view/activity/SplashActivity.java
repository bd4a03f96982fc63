/*
 * Splash screen that sets the content scope to the build's title and records at most one visit
 * statistic per hour. After a 2000 ms delay it forwards to the next screen, chosen by whether a
 * logged-in user is stored. essentialsInit creates the handler and navigation runnable before
 * onResume can schedule them, and onStop cancels anything pending.
 */
package pl.valdanix.presszilla.view.activity;

import android.content.Intent;
import android.os.Handler;
import android.text.format.DateUtils;

import com.squareup.otto.Subscribe;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import pl.edipresse.mamotoja.R;
import pl.valdanix.presszilla.MainApplication;
import pl.valdanix.presszilla.base.BuildConfig;
import pl.valdanix.presszilla.database.Database;
import pl.valdanix.presszilla.database.Preferences;
import pl.valdanix.presszilla.database.model.Stat;
import pl.valdanix.presszilla.database.model.User;
import pl.valdanix.presszilla.event.Event;
import pl.valdanix.presszilla.utility.ContentScope;

public class SplashActivity extends PressZillaActivity {

    private Handler handler;
    private Runnable post;

    @Override
    public void essentialsInit() {
        super.essentialsInit();
        ContentScope.INSTANCE.setScope(BuildConfig.TITLE_ID);

        handler = new Handler();
        // Logged-in user: MainTabletActivity on tablets or MainActivity on phones, with authorized
        // true. No user: MainTabletActivity on tablets or StartActivity on phones, with authorized
        // false. The splash finishes itself either way, so back never returns to it.
        post = new Runnable() {
            @Override
            public void run() {
                // The user is read when the delay expires, not when navigation was scheduled.
                User user = Database.getLoggedUser();
                if (user != null) {
                    Intent i = null;
                    if (MainApplication.isRunningOnTablet()) {
                        i = new Intent(SplashActivity.this, MainTabletActivity.class);
                    } else {
                        i = new Intent(SplashActivity.this, MainActivity.class);
                    }
                    i.putExtra("authorized", true);
                    startActivity(i);
                    overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                    SplashActivity.this.finish();
                } else {
                    Intent i = null;
                    if (MainApplication.isRunningOnTablet()) {
                        i = new Intent(SplashActivity.this, MainTabletActivity.class);
                    } else {
                        i = new Intent(SplashActivity.this, StartActivity.class);
                    }
                    i.putExtra("authorized", false);
                    startActivity(i);
                    overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                    SplashActivity.this.finish();
                }
            }
        };
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.activity_splash;
    }

    @Override
    @NotNull
    public String getScreenTag() {
        return TAG;
    }

    /**
     * Instance field set at construction, so it holds its value before onResume first calls
     * getScreenTag.
     */
    public final String TAG = SplashActivity.class.getSimpleName();

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }

    @Subscribe
    public void onNewEventReceived(@Nullable Event event) {
    }

    @Override
    public void onPostInjection() {
        long previous = Preferences.getLastStartUpTime();
        long current = System.currentTimeMillis();
        User user = Database.getLoggedUser();
        // -1 stands for no logged-in user in the statistic.
        int userId = (user == null ? -1 : user.getRemoteId());
        // count a new visit at most once per hour
        if ((current - previous) > DateUtils.HOUR_IN_MILLIS) {
            // The comparison is strict, so a gap of exactly 3,600,000 ms records nothing. Example:
            // previous 1,000,000 and current 4,000,000 gives 3,000,000, so no stat is written and
            // the stored time is kept. At 4,600,001 one visit is queued and the time is saved.
            Stat.newInstancePostponedSync(Stat.Mode.APPLICATION, Stat.Type.VISITS, BuildConfig.TITLE_ID, userId, 1, System.currentTimeMillis());
            Preferences.setLastStartUpTime(current);
        }
    }

    @Override
    public void onPreInjection() {
        // EMPTY
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every resume schedules navigation after 2000 ms, in place of one still pending from a
        // resume that no stop followed.
        handler.removeCallbacks(post);
        handler.postDelayed(post, 2000);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Drops every pending callback so navigation cannot fire while stopped; the next onResume
        // starts the full 2000 ms again.
        handler.removeCallbacksAndMessages(null);
    }

}
