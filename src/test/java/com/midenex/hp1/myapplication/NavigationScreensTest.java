/*
 * Checks that three activities hosting a navigation graph open on FirstFragment, switch to their
 * own second fragment when button_first is clicked, and come back when button_second is clicked.
 * shown finds the navigation host fragment in the activity, then asks the host's child fragment
 * manager for the fragment under the same container id. goesToSecondAndBack runs the round trip,
 * and each test passes in an activity and the second fragment it expects.
 */
package com.midenex.hp1.myapplication;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import com.mobilesiri.volleycustomlistviewSS.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NavigationScreensTest {

    private static Fragment shown(FragmentActivity screen) {
        Fragment host = screen.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        // The current destination is held by the host's child fragment manager, so the lookup goes
        // one level below the activity's own manager.
        return host.getChildFragmentManager().findFragmentById(R.id.nav_host_fragment);
    }

    private static void goesToSecondAndBack(Class<? extends FragmentActivity> screenClass, Class<?> second) {
        FragmentActivity screen = Robolectric.buildActivity(screenClass).setup().get();
        assertEquals(FirstFragment.class, shown(screen).getClass());
        screen.findViewById(R.id.button_first).performClick();
        // The navigation that the click triggers is posted to the main looper, so the looper is
        // idled before reading which fragment is shown.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(second, shown(screen).getClass());
        screen.findViewById(R.id.button_second).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(FirstFragment.class, shown(screen).getClass());
    }

    @Test
    public void main4ActivityGoesToSecondFragmentAndBack() {
        goesToSecondAndBack(Main4Activity.class, SecondFragment.class);
    }

    @Test
    public void consultasGoesToSecond2FragmentAndBack() {
        goesToSecondAndBack(Consultas.class, Second2Fragment.class);
    }

    @Test
    public void tableroGoesToSecond3FragmentAndBack() {
        goesToSecondAndBack(Tablero.class, Second3Fragment.class);
    }
}
