/*
 * Tests the permission gate that MainActivity opens when its buttons are pressed without
 * permissions: granting leads on to the chosen screen, a denial shows a help dialog with settings
 * and quit, and with permissions already held the buttons skip the gate. gateAfter presses a
 * button, checks that PermissionsActivity was started for a result, builds it from that intent and
 * checks that it asked for permissions; answer feeds it one result for every permission in
 * MainActivity.PERMISSIONS.
 */
package com.kernal.businesslicense.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.kernal.businesslicense.AboutActivity;
import com.kernal.businesslicense.Exits;
import com.kernal.businesslicense.MainActivity;
import com.kernal.businesslicense.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import kernal.businesslicense.sdk.CameraActivity;

@RunWith(RobolectricTestRunner.class)
public class PermissionsActivityTest {

    /** Presses a main-screen button with the permissions missing, and opens the gate it starts. */
    private PermissionsActivity gateAfter(int button) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra("isShowWelcome", false)).setup().get();
        main.findViewById(button).performClick();
        // The gate is started for a result, so it is read from the for-result queue, not the plain
        // started-activity queue.
        Intent gate = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(PermissionsActivity.class.getName(), gate.getComponent().getClassName());
        PermissionsActivity activity = Robolectric.buildActivity(PermissionsActivity.class, gate).setup().get();
        assertTrue(shadowOf(activity).getLastRequestedPermission().requestedPermissions.length > 0);
        // Clearing here leaves only what the answer starts for the later getNextStartedActivity
        // checks.
        shadowOf(activity).clearNextStartedActivities();
        return activity;
    }

    private static void answer(PermissionsActivity activity, int grant) {
        // Every permission gets the same result, so a test can model all granted or all denied,
        // never a mix.
        int[] results = new int[MainActivity.PERMISSIONS.length];
        java.util.Arrays.fill(results, grant);
        activity.onRequestPermissionsResult(0, MainActivity.PERMISSIONS, results);
    }

    @Test
    public void grantedPermissionsOpenTheChosenScreen() {
        PermissionsActivity gate = gateAfter(R.id.btn_camera);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(MainActivity.PERMISSIONS);
        answer(gate, PackageManager.PERMISSION_GRANTED);
        assertEquals(CameraActivity.class.getName(), shadowOf(gate).getNextStartedActivity().getComponent().getClassName());

        // Denied again so the main screen sends the about button through the gate instead of
        // opening About directly.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(MainActivity.PERMISSIONS);
        gate = gateAfter(R.id.btn_about);
        answer(gate, PackageManager.PERMISSION_GRANTED);
        assertEquals(AboutActivity.class.getName(), shadowOf(gate).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withPermissionsGrantedTheButtonsOpenTheirScreenAtOnce() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(MainActivity.PERMISSIONS);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btn_about).performClick();
        assertEquals(AboutActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // Opening a screen from the main screen also finishes the main screen.
        assertTrue(main.isFinishing());
    }

    @Test
    public void aDenialShowsHelpWithSettingsAndQuit() {
        PermissionsActivity gate = gateAfter(R.id.btn_camera);
        answer(gate, PackageManager.PERMISSION_DENIED);
        AlertDialog help = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(gate.getString(R.string.string_help_text),
                ((TextView) help.findViewById(android.R.id.message)).getText().toString());

        // Dialog button clicks are delivered through the main looper, so it is idled before the
        // started intent is read.
        help.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(gate).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.kernal.businesslicense", settings.getDataString());

        // The negative button quits: the process must exit with status 0 and the gate must be
        // finishing.
        assertEquals(Integer.valueOf(0), Exits.statusOf(() -> {
            help.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }));
        assertTrue(gate.isFinishing());
    }
}
