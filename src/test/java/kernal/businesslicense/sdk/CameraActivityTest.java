/*
 * Drives the scan screen under Robolectric. openScanScreen starts the recognition service,
 * registers its binder so the activity's bindService reaches it, builds CameraActivity and creates
 * the preview surface by hand. frame() pushes one NV21 frame through the shadow camera's preview
 * callback, waits for the engine thread the frame may start, and drains the main looper, so each
 * assertion sees the state after that frame. The tests read static state across frames:
 * PreviewFrameHandler.decodeState, CameraFragment.engine, BusinessLicenseEngine.instance,
 * captureRequested and CameraManager.flashMode. Only flashMode is reset before each test.
 */
package kernal.businesslicense.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;

import com.kernal.businesslicense.LicenseResult;
import com.kernal.businesslicense.MainActivity;
import com.kernal.businesslicense.R;
import com.kernal.businesslicense.TestPictures;
import com.kernal.service.IBRecogService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;

import kernal.businesslicense.geometry.CornerMapper;
import kernal.businesslicense.preview.BusinessLicenseEngine;
import kernal.businesslicense.preview.CameraManager;
import kernal.businesslicense.preview.PreviewFrameHandler;
import kernal.businesslicense.view.ViewfinderView;

@RunWith(RobolectricTestRunner.class)
public class CameraActivityTest {
    /**
     * Set by openScanScreen. JUnit makes a new instance for each test, so this is null if
     * openScanScreen was never reached.
     */
    private ActivityController<CameraActivity> controller;
    private CameraFragment fragment;
    private Camera camera;

    @Before
    public void mountStorage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // flashMode is static and theFlashMenuSetsTheChosenMode changes it, so it is set back to 0
        // (off) before every test.
        CameraManager.flashMode = 0;
    }

    @After
    public void leave() {
        if (controller != null) {
            // The activity is taken through pause, stop and destroy in order, so the fragment gets
            // the lifecycle calls that release the camera and any engine.
            controller.pause().stop().destroy();
        }
    }

    private static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /**
     * The host's part: the recognition service that bindService asks for, the scan screen, and
     * the surface that Android creates once the screen is laid out.
     */
    private void openScanScreen(boolean licensed, String... flashModes) throws Exception {
        // This uses the licence kernel, the same as start(1) in IBRecogServiceTest. Setting the
        // index to 0 below stands for a licensed start; otherwise the service's own index is left.
        IBRecogService.initKernalType = 1;
        IBRecogService service = Robolectric.setupService(IBRecogService.class);
        if (licensed) {
            ((LicenseResult) field(service, "businessLicenseResult")).index = 0;
        }
        Application app = RuntimeEnvironment.getApplication();
        // With this mapping, bindService for IBRecogService connects to this service's binder, so
        // the activity talks to the instance prepared above.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, IBRecogService.class),
                service.onBind(null));
        controller = Robolectric.buildActivity(CameraActivity.class).setup();
        // The fragment is looked up at android.R.id.content, where CameraActivity places it.
        fragment = (CameraFragment) controller.get().getSupportFragmentManager().findFragmentById(android.R.id.content);
        CameraManager cameraManager = (CameraManager) field(fragment, "cameraController");
        camera = cameraManager.camera;
        // The supported flash modes are set before surfaceCreated below, so the fragment finds
        // them on the camera when the preview is set up.
        shadowOf(camera.getParameters()).setSupportedFlashModes(flashModes);
        // surfaceCreated is called directly with the fragment's own holder, and the tests then
        // expect the shadow camera to be previewing.
        fragment.surfaceCreated(((SurfaceView) field(fragment, "surfaceView")).getHolder());
    }

    /** Hands the preview a frame and waits for the engine that it starts. */
    private void frame(byte[] nv21) throws Exception {
        shadowOf(camera).invokePreviewCallback(nv21);
        if (CameraFragment.engine != null) {
            // The engine is only present if a frame started one. join waits at most 20 seconds and
            // returns without failing if the thread is still running, which the assertions then
            // catch. Idling afterwards runs whatever the engine posted to the main thread.
            CameraFragment.engine.join(20000);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aLicenceHeldStillIsOutlinedAndPhotographed() throws Exception {
        openScanScreen(true, "off");
        // The bright rectangle covers (100,80) to (539,399) in a 640x480 frame, the same shape the
        // service test finds a frame in.
        byte[] licence = TestPictures.nv21(640, 480, 100, 80, 539, 399);
        frame(licence);
        // The first frame is enough to create the engine instance.
        assertNotNull(BusinessLicenseEngine.instance);

        frame(licence);
        ViewfinderView viewfinder = (ViewfinderView) field(fragment, "viewfinderView");
        CornerMapper corners = (CornerMapper) field(viewfinder, "lines");
        // The view width is divided by 480, the frame's height, so corners are expected at frame
        // coordinates times this scale, truncated by the int cast. For example, a view 960 wide
        // gives scale 2, so x0 is 200 and y3 is 798.
        float scale = ((View) field(fragment, "surfaceView")).getWidth() / 480f;
        assertTrue(scale > 0);
        assertEquals((int) (100 * scale), corners.x0);
        assertEquals((int) (80 * scale), corners.y0);
        assertEquals((int) (539 * scale), corners.x3);
        assertEquals((int) (399 * scale), corners.y3);
        assertEquals(View.VISIBLE, ((View) field(fragment, "stableHintView")).getVisibility());
        // After two frames of the same licence, the outline and the stable hint are shown, but
        // decodeState is still 0.
        assertEquals(0, PreviewFrameHandler.decodeState);

        frame(licence);
        frame(licence);
        // By the fourth identical frame decodeState has become 1, and a photo path under wtimage
        // has been chosen for the shot.
        assertEquals(1, PreviewFrameHandler.decodeState);
        assertTrue(((String) field(fragment, "photoPath")).startsWith(
                new File(Environment.getExternalStorageDirectory(), "wtimage").getPath()));
        // A successful auto-focus callback takes the photo, after which the preview is expected to
        // be stopped.
        shadowOf(camera).invokeAutoFocusCallback(true, camera);
        assertFalse(shadowOf(camera).isPreviewing());
    }

    @Test
    public void backReturnsToTheMainScreen() throws Exception {
        openScanScreen(false, "off");
        assertTrue(controller.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        Intent main = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The main screen is started with isShowWelcome false, and the scan screen finishes.
        assertFalse(main.getBooleanExtra("isShowWelcome", true));
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void theCaptureButtonTakesThePhotoAtTheNextFrame() throws Exception {
        openScanScreen(true, "off");
        // The rectangle has zero size, so these frames never count as a licence, and only the
        // button can lead to a capture.
        byte[] empty = TestPictures.nv21(640, 480, 0, 0, 0, 0);
        frame(empty);
        frame(empty);
        assertEquals(0, PreviewFrameHandler.decodeState);
        ((View) field(fragment, "captureButton")).performClick();
        frame(empty);
        assertEquals(1, PreviewFrameHandler.decodeState);
        // The request flag is cleared once the next frame has acted on it.
        assertFalse(CameraFragment.captureRequested);
    }

    @Test
    public void withoutLicenceTheKernelCodeIsShown() throws Exception {
        openScanScreen(false, "off");
        frame(TestPictures.nv21(640, 480, 100, 80, 539, 399));
        frame(TestPictures.nv21(640, 480, 100, 80, 539, 399));
        // Unlicensed frames show the exception2 text followed by the service's code, and no
        // outline is drawn, so x0 stays 0.
        assertEquals(fragment.getString(R.string.exception2) + ":-10613", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((CornerMapper) field(field(fragment, "viewfinderView"), "lines")).x0);
    }

    @Test
    public void aCapturedPhotoIsSavedRecognisedAndShown() throws Exception {
        openScanScreen(true, "off");
        frame(TestPictures.nv21(640, 480, 0, 0, 0, 0));
        // The JPEG bytes are handed straight to processCapturedImage, skipping the camera's
        // picture callback.
        fragment.processCapturedImage(TestPictures.jpeg(TestPictures.page("BUSINESS LICENCE",
                "Name: ACME Trading Co", "Type: Limited Company")), 0);
        Intent next = null;
        // This polls up to 300 times at 100 ms, about 30 seconds, and idles the main looper each
        // time, until the result screen has been started.
        for (int i = 0; i < 300 && next == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(controller.get()).getNextStartedActivity();
        }
        assertEquals(ShowResultActivity.class.getName(), next.getComponent().getClassName());
        // The result comes through the intent as a serializable extra, together with the paths of
        // the full photo and the cut picture.
        LicenseResult result = (LicenseResult) next.getSerializableExtra("BusinessLicenseMessage");
        assertEquals("Name", result.names[1]);
        assertEquals("Limited Company", result.values[2]);
        File photo = new File(next.getStringExtra("fullpicpath"));
        assertEquals(new File(Environment.getExternalStorageDirectory(), "wtimage"), photo.getParentFile());
        assertTrue(photo.isFile());
        assertTrue(new File(next.getStringExtra("cutImagePath")).isFile());
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void theFlashMenuSetsTheChosenMode() throws Exception {
        // All four modes are offered, so the flash button opens its menu instead of showing the
        // no-flash toast.
        openScanScreen(true, "off", "on", "auto", "torch");
        View flashButton = (View) field(fragment, "flashButton");
        View menu = (View) field(fragment, "flashOptionsLayout");
        flashButton.performClick();
        assertEquals(View.VISIBLE, menu.getVisibility());
        flashButton.performClick();
        assertEquals(View.INVISIBLE, menu.getVisibility());

        ((View) field(fragment, "flashOnText")).performClick();
        // Mode 1 sets the camera to torch and mode 0 sets it to off; for mode 2 only the button
        // icon is checked.
        assertEquals(1, CameraManager.flashMode);
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());
        assertEquals(R.mipmap.camera_flight_on, shadowOf(flashButton.getBackground()).getCreatedFromResId());
        ((View) field(fragment, "flashAutoText")).performClick();
        assertEquals(2, CameraManager.flashMode);
        assertEquals(R.mipmap.camera_flight_auto, shadowOf(flashButton.getBackground()).getCreatedFromResId());
        ((View) field(fragment, "flashOffText")).performClick();
        assertEquals(0, CameraManager.flashMode);
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera.getParameters().getFlashMode());
        assertEquals(R.mipmap.camera_flight_off, shadowOf(flashButton.getBackground()).getCreatedFromResId());
    }

    @Test
    public void withoutTorchTheFlashMenuStaysClosed() throws Exception {
        openScanScreen(true, "off");
        ((View) field(fragment, "flashButton")).performClick();
        assertEquals(View.INVISIBLE, ((View) field(fragment, "flashOptionsLayout")).getVisibility());
        // With only "off" offered, the menu stays closed, and the toast must match this literal
        // text.
        assertEquals("该设备没有闪光灯", ShadowToast.getTextOfLatestToast());

        // A camera with no flash unit lists no flash modes at all; its preview starts all the same.
        camera.stopPreview();
        // Removing this key leaves the parameters with no flash-mode list, the case surfaceCreated
        // must handle when it starts the preview again.
        camera.getParameters().remove("flash-mode-values");
        fragment.surfaceCreated(((SurfaceView) field(fragment, "surfaceView")).getHolder());
        assertTrue(shadowOf(camera).isPreviewing());
    }
}
