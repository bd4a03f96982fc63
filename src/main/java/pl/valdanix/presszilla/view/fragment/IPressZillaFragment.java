/*
 * Contract for fragments that name their own tag and layout, take setup hooks before and after
 * view injection, and can hide the soft keyboard.
 */
package pl.valdanix.presszilla.view.fragment;

import android.view.View;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface IPressZillaFragment {
    @NotNull
    public String getFragmentTag();
    public int getLayoutResourceId();
    public void essentialsInit();
    public void onPreInjection();
    public void onPostInjection();
    public boolean hideSoftKeyboard(@Nullable View view);
}
