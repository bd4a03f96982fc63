/*
 * A placeholder screen that only supplies its tag and the loading layout; its injection hooks and
 * bus handler are empty, so it takes no input and changes nothing on any event. Instances come
 * from create.
 */
package pl.valdanix.presszilla.view.fragment;

import com.squareup.otto.Subscribe;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import pl.edipresse.mamotoja.R;
import pl.valdanix.presszilla.event.Event;

public class LoadingFragment extends PressZillaFragment {

	public static final String TAG = LoadingFragment.class.getSimpleName();

	@Override
	public
	@NotNull
	String getFragmentTag() {
		return TAG;
	}

	@Override
	public int getLayoutResourceId() {
		return R.layout.fragment_loading;
	}

	@Override
	public void onPreInjection() {
	}

	@Override
	public void onPostInjection() {
	}

	@Subscribe
	public void onNewEventReceived(@Nullable Event event) {
	}

	public static LoadingFragment create() {
		LoadingFragment fragment = new LoadingFragment();
		return fragment;
	}

}
