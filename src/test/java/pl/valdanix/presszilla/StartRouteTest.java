package pl.valdanix.presszilla;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import pl.valdanix.presszilla.view.activity.SplashActivity;
import pl.valdanix.presszilla.view.activity.StartActivity;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class StartRouteTest extends AppHarness {

    @Test
    public void phoneWithoutUserGoesToStart() throws Exception {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        advance(2100);
        assertEquals(StartActivity.class, follow(splash).getClass());
    }
}
