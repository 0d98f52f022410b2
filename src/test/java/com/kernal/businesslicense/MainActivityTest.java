/*
 * Tests MainActivity's start and exit: a welcome layout shown for one second unless the intent's
 * isShowWelcome is false, and a back key that first warns with a toast and exits the process only
 * if pressed again within two seconds. Exits.statusOf stops the System.exit call so the test can
 * read its status and go on.
 */
package com.kernal.businesslicense;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;


@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void welcomeShowsForOneSecondThenMain() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.welcome_index).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.main_index).getVisibility());

        // Advancing the main looper by 1000 ms runs the delayed swap from the welcome layout to
        // the main one.
        ShadowLooper.idleMainLooper(1000, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(View.GONE, activity.findViewById(R.id.welcome_index).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.main_index).getVisibility());
    }

    @Test
    public void withoutWelcomeTheMainLayoutShowsAtOnce() {
        Intent intent = new Intent().putExtra("isShowWelcome", false);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        assertEquals(View.GONE, activity.findViewById(R.id.welcome_index).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.main_index).getVisibility());
    }

    @Test
    public void secondBackPressWithinTwoSecondsClosesAllActivities() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(activity.getString(R.string.exit), ShadowToast.getTextOfLatestToast());
        assertTrue(!activity.isFinishing());

        // Status 0 is expected; since the stopped exit ends the call at System.exit, the activity
        // must already be finishing before the exit.
        assertEquals(Integer.valueOf(0), Exits.statusOf(() -> activity.onKeyDown(KeyEvent.KEYCODE_BACK,
                new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aBackPressAfterTwoSecondsOnlyWarnsAgain() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The window is passed with a real sleep, which only works if presses are timed by a real
        // clock rather than the paused looper clock.
        Thread.sleep(2300);
        // Clearing old toasts makes the check below see only a toast from the second press.
        ShadowToast.reset();
        assertEquals(null, Exits.statusOf(() -> activity.onKeyDown(KeyEvent.KEYCODE_BACK,
                new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))));
        assertEquals(activity.getString(R.string.exit), ShadowToast.getTextOfLatestToast());
        assertTrue(!activity.isFinishing());
    }
}
