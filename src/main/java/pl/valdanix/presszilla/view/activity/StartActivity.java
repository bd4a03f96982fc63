/*
 * Hosts the sign-in flow, where welcome, login, register and loading fragments swap in one
 * container in response to bus events. A MAIN_ACTIVITY_REQUESTED event opens the main screen and
 * finishes this one. essentialsInit stores the fragment manager before onPostInjection shows the
 * welcome fragment. That fragment appears without animation and stays off the back stack as the
 * base of the flow. Each other fragment goes through setFragment and onto the back stack.
 */
package pl.valdanix.presszilla.view.activity;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.widget.FrameLayout;

import butterknife.InjectView;

import com.squareup.otto.Subscribe;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import pl.edipresse.mamotoja.R;
import pl.valdanix.presszilla.MainApplication;
import pl.valdanix.presszilla.component.TransactionAnimation;
import pl.valdanix.presszilla.event.Event;
import pl.valdanix.presszilla.view.fragment.LoadingFragment;
import pl.valdanix.presszilla.view.fragment.LoginFragment;
import pl.valdanix.presszilla.view.fragment.PressZillaFragment;
import pl.valdanix.presszilla.view.fragment.RegisterFragment;
import pl.valdanix.presszilla.view.fragment.WelcomeFragment;

public class StartActivity extends PressZillaActivity {

    @InjectView(R.id.as_fragment_holder) protected FrameLayout fragmentHolder;
    /**
     * Set in essentialsInit; every fragment method here needs it non-null.
     */
    public FragmentManager fragmentManager;

    @Override
    public void essentialsInit() {
        super.essentialsInit();
        fragmentManager = getFragmentManager();
    }


    @Override
    public int getLayoutResourceId() {
        return R.layout.activity_start;
    }

    @Override
    @NotNull
    public String getScreenTag() {
        return TAG;
    }

    public final String TAG = StartActivity.class.getSimpleName();

    @Override
    public void onBackPressed() {
        // Welcome is not on the back stack, so the count is the number of screens pushed over it.
        // For example, welcome, then login, then register gives 2, and back pops register. With 1
        // or 0 entries, the default back handling runs with a reverse slide.
        if (fragmentManager.getBackStackEntryCount() > 1) {
            fragmentManager.popBackStack();
        } else {
            super.onBackPressed();
            overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
        }
    }

    @Subscribe
    public void onNewEventReceived(@Nullable Event event) {
        if (event != null) {
            if (event == Event.LOGIN_FRAGMENT_REQUESTED) {
                setLoginFragment();
            } else if (event == Event.REGISTER_FRAGMENT_REQUESTED) {
                setRegisterFragment();
            } else if (event == Event.LOADING_FRAGMENT_REQUESTED) {
                setLoadingFragment();
            } else if (event == Event.BACKSTACK_REQUESTED) {
                fragmentManager.popBackStack();
            } else if (event == Event.BUY_SKU) {
                // The event's first data item must be a String; it is passed to buyQuery.
                buyQuery((String)event.getData()[0]);
            } else if (event == Event.MAIN_ACTIVITY_REQUESTED) {
                // The first data item must be a Boolean; it is unboxed and sent as the authorized
                // extra to the main screen for this device type.
                boolean authorized = (boolean)event.getData()[0];
                Intent i = null;
                if (MainApplication.isRunningOnTablet()) {
                    i = new Intent(this, MainTabletActivity.class);
                } else {
                    i = new Intent(this, MainActivity.class);
                }
                i.putExtra("authorized", authorized);
                startActivity(i);
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                finish();
            }
        }
    }

    @Override
    public void onPostInjection() {
        setWelcomeFragment(true);
    }

    @Override
    public void onPreInjection() {
        // EMPTY
    }

    public void setFragment(@NotNull PressZillaFragment fragment, boolean skipAnimation, boolean ignoreBackstack, @NotNull TransactionAnimation animation) {

        FragmentTransaction transaction = fragmentManager.beginTransaction();

        if (!skipAnimation) {
            if (animation == TransactionAnimation.SLIDE) {
                // The four animators cover enter, exit, pop enter and pop exit, so popping slides
                // the opposite way. skipAnimation, or any other animation value, leaves the
                // default transition.
                transaction.setCustomAnimations(R.animator.in_from_right, R.animator.out_to_left, R.animator.in_from_left, R.animator.out_to_right);
            } else if (animation == TransactionAnimation.FADE) {
                transaction.setCustomAnimations(R.animator.fade_in, R.animator.fade_out, R.animator.fade_in, R.animator.fade_out);
            }
        }

        // replace removes whatever fragment the container holds. The fragment's tag names both the
        // fragment and its back stack entry.
        transaction.replace(R.id.as_fragment_holder, fragment, fragment.getFragmentTag());
        if (!ignoreBackstack) {
            transaction.addToBackStack(fragment.getFragmentTag());
        }
        // Commits even after the activity's state was saved, accepting that the change may be lost
        // on restore, instead of throwing.
        transaction.commitAllowingStateLoss();
    }

    public void setLoadingFragment() {
        setFragment(LoadingFragment.create(), false, false, TransactionAnimation.FADE);
    }

    public void setLoginFragment() {
        setFragment(LoginFragment.create(), false, false, TransactionAnimation.SLIDE);
    }

    public void setRegisterFragment() {
        setFragment(RegisterFragment.create(), false, false, TransactionAnimation.SLIDE);
    }

    public void setWelcomeFragment(boolean skipAnimation) {
        setFragment(WelcomeFragment.create(), skipAnimation, true, TransactionAnimation.SLIDE);
    }

}
