/*
 * Entry screen whose three buttons navigate only by posting events. Quick launch requests the main
 * activity, and the other two request the register or the login fragment. The fragment holds no
 * state and ignores the events it receives; whatever handles these events does the navigation.
 */
package pl.valdanix.presszilla.view.fragment;

import android.widget.Button;

import butterknife.InjectView;
import butterknife.OnClick;

import com.squareup.otto.Subscribe;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import pl.edipresse.mamotoja.R;
import pl.valdanix.presszilla.event.Event;

public class WelcomeFragment extends PressZillaFragment {

    public static final String TAG = WelcomeFragment.class.getSimpleName();

    //<editor-fold desc="View members">

    @InjectView(R.id.fw_button_quick_launch)
    protected Button launchButton;

    @InjectView(R.id.fw_button_register)
    protected Button registerButton;

    @InjectView(R.id.fw_button_login)
    protected Button loginButton;

    //</editor-fold>

    //<editor-fold desc="Methods from superclass">

    @NotNull
    @Override
    public String getFragmentTag() {
        return TAG;
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.fragment_welcome;
    }

    @Override
    public void onPreInjection() {

    }

    @Override
    public void onPostInjection() {

    }

    //</editor-fold>

    //<editor-fold desc="Otto subscriptions">

    @Subscribe
    public void onNewEventReceived(@Nullable Event event) {
    }

    //</editor-fold>

    @OnClick(R.id.fw_button_quick_launch)
    public void onLaunchButtonClick() {

        // Boolean.FALSE is the payload posted with the main-activity request; the receiver decides
        // what it means.
        Event.MAIN_ACTIVITY_REQUESTED.produce(Boolean.FALSE);
    }

    @OnClick(R.id.fw_button_register)
    public void onRegisterButtonClick() {

        // Posted with no payload, unlike the quick-launch request.
        Event.REGISTER_FRAGMENT_REQUESTED.produce();
    }

    @OnClick(R.id.fw_button_login)
    public void onLoginButtonClick() {

        Event.LOGIN_FRAGMENT_REQUESTED.produce();
    }

    @Override
    public void onPause() {

        super.onPause();
    }

    @Override
    public void onResume() {

        super.onResume();
    }

    public static WelcomeFragment create() {

        // Nothing to store, unlike ResetPasswordFragment.create, which carries a login.
        return new WelcomeFragment();
    }
}
