/*
 * Selector screen whose two buttons both set the content scope to the same value. Each then opens
 * the main screen for the device type and finishes the selector. It ignores bus events and leaves
 * the injection hooks empty, so all its work happens in the click handlers bound by @OnClick.
 */
package pl.valdanix.presszilla.view.activity;

import android.content.Intent;

import butterknife.OnClick;

import com.squareup.otto.Subscribe;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import pl.edipresse.mamotoja.R;
import pl.valdanix.presszilla.MainApplication;
import pl.valdanix.presszilla.event.Event;
import pl.valdanix.presszilla.utility.ContentScope;

public class TitleSelectorActivity extends PressZillaActivity {

    @Override
    public int getLayoutResourceId() {
        return R.layout.activity_selector;
    }

    @Override
    @NotNull
    public String getScreenTag() {
        return TAG;
    }

    public final String TAG = TitleSelectorActivity.class.getSimpleName();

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
        // EMPTY
    }

    @Override
    public void onPreInjection() {
        // EMPTY
    }


    @OnClick(R.id.asel_button1)
    public void onVivaButtonClicked() {
        ContentScope.INSTANCE.setScope(3);
        startKiosk();
    }

    @OnClick(R.id.asel_button2)
    public void onFlashButtonClicked() {
        ContentScope.INSTANCE.setScope(3);
        startKiosk();
    }

    /**
     * Unlike the splash and start screens, this intent carries no authorized extra. Finishing
     * removes the selector, so back from the main screen does not return here.
     */
    private void startKiosk() {
        Intent i = null;
        if (MainApplication.isRunningOnTablet()) {
            i = new Intent(this, MainTabletActivity.class);
        } else {
            i = new Intent(this, MainActivity.class);
        }
        startActivity(i);
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        finish();
    }

}
