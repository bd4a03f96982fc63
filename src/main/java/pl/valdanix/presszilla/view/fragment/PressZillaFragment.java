/*
 * The fragment counterpart of PressZillaActivity: the same hook order runs inside onCreateView,
 * around injection into the inflated view. The inflater is kept for subclasses that inflate more
 * views later. hideSoftKeyboard needs the fragment to be attached, since it reaches the input
 * method service through getActivity().
 */
package pl.valdanix.presszilla.view.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import butterknife.ButterKnife;

import org.jetbrains.annotations.Nullable;

import pl.valdanix.presszilla.utility.bug.reporter.Reporter;

/**
 * Base of the app's fragments. onCreateView inflates getLayoutResourceId(), then runs
 * essentialsInit, onPreInjection, view injection and onPostInjection in that order. BaseFragment
 * keeps it on Event.Bus while resumed; fragment open and close go to Reporter.
 */
public abstract class PressZillaFragment extends BaseFragment implements IPressZillaFragment {

    /**
     * The inflater of the current view; set before essentialsInit runs.
     */
    protected LayoutInflater inflater;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(getLayoutResourceId(), container, false);
        this.inflater = inflater;
        essentialsInit();
        onPreInjection();
        // Views are bound from the inflated view, not the activity, since it is not yet attached.
        ButterKnife.inject(this, view);
        onPostInjection();
        return view;
    }

    @Override
    public void essentialsInit() {
        // EMPTY
    }

    /**
     * Returns whether the keyboard was shown and is now hidden; false for a null view.
     */
    @Override
    public boolean hideSoftKeyboard(@Nullable View view) {
        boolean hidden = false;
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            // Returns the input method's own answer, so an already hidden keyboard gives false.
            hidden = imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        return hidden;
    }

    @Override
    public void onPause() {
        super.onPause();
        // getFragmentTag() is used for both reports, so the open and close entries pair up.
        Reporter.INSTANCE.reportFragmentClose(getFragmentTag());
    }

    @Override
    public void onResume() {
        super.onResume();
        Reporter.INSTANCE.reportFragmentOpen(getFragmentTag());
    }
}
