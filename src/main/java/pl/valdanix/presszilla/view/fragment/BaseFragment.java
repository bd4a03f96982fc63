/*
 * Joins Event.Bus on resume and leaves it on pause, so an instance is joined only between onResume
 * and onPause.
 */
package pl.valdanix.presszilla.view.fragment;

import android.app.Fragment;

import pl.valdanix.presszilla.event.Event;

public class BaseFragment extends Fragment {
    @Override
    public void onPause() {
        super.onPause();
        Event.Bus.leave(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        Event.Bus.join(this);
    }
}
