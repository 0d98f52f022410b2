/*
 * Checks the result screen. The setup writes a cut picture and a full picture as JPEGs under
 * wtimage, passes their paths with a LicenseResult whose names and values 1 to 9 are filled, and
 * polls until the picture is shown. The tests check the turned picture and the rows,
 * tap-to-enlarge, the round-oval view, that both navigation buttons delete the two pictures, and
 * the error report. The report tests start FeedbackServer in a child JVM on a free loopback port,
 * point the upload_url preference at it, and judge the outcome by the toast and the files the
 * server saved.
 */
package kernal.businesslicense.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.kernal.businesslicense.LicenseResult;
import com.kernal.businesslicense.MainActivity;
import com.kernal.businesslicense.R;
import com.kernal.businesslicense.TestPictures;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.time.Duration;

import kernal.businesslicense.view.ZQImageViewRoundOval;

@RunWith(RobolectricTestRunner.class)
public class ShowResultActivityTest {
    /**
     * The server is started with this key, and with it the report succeeds; a server given any
     * other key refuses the same report.
     */
    private static final String AES_KEY = "kernalfeedback16";

    private File cutPicture, fullPicture;
    private Bitmap cut;
    private ShowResultActivity activity;
    /**
     * The feedback server's process, set only by startServer and destroyed after each test.
     */
    private Process server;

    @Before
    public void startWithAResult() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File dir = new File(Environment.getExternalStorageDirectory(), "wtimage");
        cut = TestPictures.page("Name: ACME Trading Co");
        cutPicture = TestPictures.jpegFile(cut, new File(dir, "cut.jpg"));
        fullPicture = TestPictures.jpegFile(TestPictures.page("BUSINESS LICENCE", "Name: ACME Trading Co"),
                new File(dir, "full.jpg"));

        LicenseResult result = new LicenseResult();
        result.index = 0;
        // Only slots 1 to 9 are filled; slot 0 and the index fields keep their defaults apart from
        // the index set to 0 above.
        for (int i = 1; i <= 9; i++) {
            result.names[i] = "Key" + i;
            result.values[i] = "Value" + i;
        }
        Intent intent = new Intent().putExtra("BusinessLicenseMessage", result)
                .putExtra("cutImagePath", cutPicture.getPath()).putExtra("fullpicpath", fullPicture.getPath());
        activity = Robolectric.buildActivity(ShowResultActivity.class, intent).setup().get();
        ImageView picture = activity.findViewById(R.id.iv_showresult_pic);
        // This polls up to 200 times at 50 ms, about 10 seconds, until the ImageView has a
        // drawable; it then idles once more so any remaining posts run.
        for (int i = 0; i < 200 && picture.getDrawable() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void stopServer() {
        if (server != null) {
            server.destroy();
        }
    }

    private void tapPicture() {
        long now = SystemClock.uptimeMillis();
        // Only ACTION_DOWN at (10,10) is sent, with equal down and event times; the tests show one
        // such event is enough to toggle the picture size.
        activity.findViewById(R.id.iv_showresult_pic)
                .dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
    }

    private Bitmap shownPicture() {
        return ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.iv_showresult_pic)).getDrawable()).getBitmap();
    }

    @Test
    public void showsTheTurnedPictureAndTheFieldRows() {
        Bitmap shown = shownPicture();
        // The shown bitmap has the cut's width and height swapped, so the picture is turned a
        // quarter turn.
        assertEquals(cut.getHeight(), shown.getWidth());
        assertEquals(cut.getWidth(), shown.getHeight());

        RecyclerView list = activity.findViewById(R.id.recyclerView_recogResult);
        // Nine filled pairs give 13 adapter items. Position 2 shows names[1] and values[1], while
        // the key at position 1 is hidden.
        assertEquals(13, list.getAdapter().getItemCount());
        View row2 = list.findViewHolderForAdapterPosition(2).itemView;
        assertEquals("Key1", ((TextView) row2.findViewById(R.id.tv_show_key)).getText().toString());
        assertEquals("Value1", ((TextView) row2.findViewById(R.id.tv_show_value)).getText().toString());
        assertEquals(View.VISIBLE, row2.findViewById(R.id.tv_show_key).getVisibility());
        assertEquals(View.INVISIBLE, list.findViewHolderForAdapterPosition(1).itemView
                .findViewById(R.id.tv_show_key).getVisibility());
    }

    @Test
    public void tappingThePictureEnlargesAndRestoresIt() {
        View card = activity.findViewById(R.id.cardview_pic);
        int normalWidth = card.getLayoutParams().width;
        tapPicture();
        // The first tap sets the card width to the x320 dimension and scales the picture to the
        // y400 height, within 1 pixel.
        assertEquals((int) activity.getResources().getDimension(R.dimen.x320), card.getLayoutParams().width);
        assertEquals((int) activity.getResources().getDimension(R.dimen.y400), shownPicture().getHeight(), 1);
        tapPicture();
        // The second tap restores the original card width and the picture's original height.
        assertEquals(normalWidth, card.getLayoutParams().width);
        assertEquals(cut.getWidth(), shownPicture().getHeight());
    }

    @Test
    public void aFailedRecognitionHasNoPictureToEnlarge() {
        // A bare LicenseResult carries the failed state, and a tap then leaves the card width
        // unchanged.
        Intent failed = new Intent().putExtra("BusinessLicenseMessage", new LicenseResult())
                .putExtra("cutImagePath", cutPicture.getPath()).putExtra("fullpicpath", fullPicture.getPath());
        activity = Robolectric.buildActivity(ShowResultActivity.class, failed).setup().get();
        int width = activity.findViewById(R.id.cardview_pic).getLayoutParams().width;
        tapPicture();
        assertEquals(width, activity.findViewById(R.id.cardview_pic).getLayoutParams().width);
    }

    @Test
    public void theCircleTypeMeasuresThePictureSquare() {
        ZQImageViewRoundOval picture = activity.findViewById(R.id.iv_showresult_pic);
        // Before the change the picture is not square.
        assertNotEquals(picture.getWidth(), picture.getHeight());
        picture.setType(0);
        // setType(0) takes effect after a layout pass, which idling the looper for 100 ms lets run
        // before the size is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(picture.getWidth(), picture.getHeight());
    }

    @Test
    public void homeAndBackDeleteBothPictures() {
        activity.findViewById(R.id.btn_showresult).performClick();
        // Both files are gone before the next screen is checked, whichever navigation button is
        // used.
        assertFalse(cutPicture.exists() || fullPicture.exists());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(next.getBooleanExtra("isShowWelcome", true));
    }

    @Test
    public void backDeletesBothPicturesAndReturnsToTheScanScreen() {
        activity.findViewById(R.id.btn_back).performClick();
        assertFalse(cutPicture.exists() || fullPicture.exists());
        assertEquals(CameraActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aReportOfAPictureThatIsGoneIsRefused() {
        // Deleting the full picture first makes the report button refuse with the filenoexists
        // toast, so no dialog or upload takes place.
        fullPicture.delete();
        activity.findViewById(R.id.btn_baocuo).performClick();
        assertEquals(activity.getString(R.string.filenoexists), ShadowToast.getTextOfLatestToast());
    }

    /** Starts the feedback server stand-in on a free loopback port and points the app at it. */
    private File startServer(String aesKey) throws Exception {
        int port;
        // ServerSocket(0) picks a free port and closes it again in try-with-resources, so the
        // child process can bind that port.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        File dir = Files.createTempDirectory("feedback").toFile();
        // The child JVM runs the .java file directly in source-file mode. The relative path is
        // resolved from the working directory, and redirectErrorStream sends errors to the same
        // stream read below.
        server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/feedback/FeedbackServer.java",
                String.valueOf(port), aesKey, dir.getPath()).redirectErrorStream(true).start();
        // readLine blocks until the server prints its first line, so no report is sent before the
        // server is listening.
        new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
        // commit writes the preference synchronously, so the upload that follows already reads the
        // new URL.
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putString("upload_url", "http://127.0.0.1:" + port + "/feedback").commit();
        return dir;
    }

    private String report() throws Exception {
        activity.findViewById(R.id.btn_baocuo).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The upload runs off the main thread; this polls up to 300 times at 50 ms, about 15
        // seconds, until a toast appears.
        for (int i = 0; i < 300 && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void aReportSendsThePictureToTheFeedbackServer() throws Exception {
        // The server saves the picture under its own file name in its directory, so the expected
        // copy is the full picture's name there.
        File saved = new File(startServer(AES_KEY), fullPicture.getName());
        assertEquals(activity.getString(R.string.upload_success), report());
        assertNotNull(saved);
        assertArrayEquals(Files.readAllBytes(fullPicture.toPath()), Files.readAllBytes(saved.toPath()));
    }

    @Test
    public void aServerWithAnotherKeyRefusesTheReport() throws Exception {
        File dir = startServer("anotherkey123456");
        assertEquals(activity.getString(R.string.upload_fail), report());
        // The refused report leaves the server's directory empty, so nothing was written.
        assertEquals(0, dir.list().length);
    }
}
