/*
 * Tests the about screen under Robolectric: its four contact rows, how each is coloured, what
 * tapping each starts, the no-network case, and the two ways back to the main screen. Each test
 * gets a fresh AboutActivity from openAbout; click taps a row and returns the intent the activity
 * started, or null if it started none, and withText searches a view tree for the view showing a
 * given text.
 */
package com.kernal.businesslicense;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {
    private AboutActivity activity;
    private ListView list;

    @Before
    public void openAbout() {
        activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
        list = activity.findViewById(R.id.lvAbout);
    }

    private Intent click(int position) {
        // performItemClick needs a row view, so the adapter builds one for the position; the
        // position doubles as the row id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Depth-first: the view itself, then each child in order; the first match wins.
     */
    private static View withText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void openingAboutClosesTheRegisteredScreens() {
        // The main screen, built first, must be finishing once an about screen has been created.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Robolectric.buildActivity(AboutActivity.class).setup();
        assertTrue(main.isFinishing());
    }

    @Test
    public void eachItemColoursThePartAfterTheColon() {
        for (int i = 0; i < 4; i++) {
            TextView text = list.getAdapter().getView(i, null, list).findViewById(R.id.tv_sdk_specification);
            Spanned spanned = (Spanned) text.getText();
            ForegroundColorSpan[] spans = spanned.getSpans(0, spanned.length(), ForegroundColorSpan.class);
            assertEquals(1, spans.length);
            // The span must start just after the first colon and run to the end, so only the value
            // is coloured; for "Tel:123" the colon is at 3 and the span covers 4 to 7.
            assertEquals(spanned.toString().indexOf(':') + 1, spanned.getSpanStart(spans[0]));
            assertEquals(spanned.length(), spanned.getSpanEnd(spans[0]));
            assertEquals(activity.getResources().getColor(R.color.blue), spans[0].getForegroundColor());
        }
    }

    @Test
    public void itemsDialMailAndOpenTheWebPage() {
        // Rows 0 and 1 dial numbers, row 2 opens a mail chooser around a SENDTO intent, and row 3
        // views the web page.
        Intent dial = click(0);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:(010)55500000", dial.getDataString());
        assertEquals("tel:400-000-0000", click(1).getDataString());

        Intent chooser = click(2);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the real mail intent in EXTRA_INTENT, so it is unwrapped before the
        // mailto address is checked.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:service@vendor.example", mail.getDataString());

        Intent web = click(3);
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("http://www.vendor.example", web.getDataString());
    }

    @Test
    public void withoutNetworkTheWebItemAsksToConnect() {
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(null);
        assertNull(click(3));
        // The toast uses its own layout, so its text is read from that view rather than from the
        // toast's plain text.
        TextView message = ShadowToast.getLatestToast().getView().findViewById(R.id.showToastInformation);
        assertEquals(activity.getString(R.string.please_connect_network), message.getText().toString());
    }

    @Test
    public void backKeyAndBackControlReturnToTheMainScreen() {
        // Back must be consumed, start MainActivity with isShowWelcome false so the welcome layout
        // is skipped, and finish the about screen.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        Intent main = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The default of true makes a missing extra fail this check.
        assertFalse(main.getBooleanExtra("isShowWelcome", true));
        assertTrue(activity.isFinishing());

        AboutActivity again = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // The on-screen back control is found by its text, so the test does not depend on its view
        // id.
        withText(again.getWindow().getDecorView(), again.getString(R.string.back)).performClick();
        main = shadowOf(again).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertFalse(main.getBooleanExtra("isShowWelcome", true));
    }
}
