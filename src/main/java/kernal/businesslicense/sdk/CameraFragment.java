/*
 * Shows a live camera preview for photographing a business licence, builds all of its overlay
 * controls in code, and passes each captured JPEG to BusinessLicenseEngine on a worker thread.
 * onCreate stores the display. createContentView then builds the views and the CameraManager.
 * onResume opens the camera, starts the preview and starts a focus loop that re-posts itself every
 * 2.5 seconds until focusDone is set. Message 100 or 101 on photoHandler marks focus as done and
 * calls takePhoto, whose picture callback stops the preview and runs processCapturedImage in mode
 * 0, which hands the result to the hosting CameraActivity. onDestroy resets the static state that
 * this fragment shares with PreviewFrameHandler, CameraManager and the engine.
 */
package kernal.businesslicense.sdk;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.format.Time;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.kernal.businesslicense.LicenseResult;
import com.kernal.businesslicense.MainActivity;
import com.kernal.businesslicense.R;
import com.kernal.businesslicense.ScanConfig;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.SoftReference;

import kernal.businesslicense.geometry.CornerMapper;
import kernal.businesslicense.preview.BusinessLicenseEngine;
import kernal.businesslicense.preview.CameraManager;
import kernal.businesslicense.preview.PreviewFrameHandler;
import kernal.businesslicense.view.AspectRatioSurfaceView;
import kernal.businesslicense.view.ViewfinderView;

/**
 * 实时识别Fragment 主要逻辑
 */
public class CameraFragment extends Fragment implements SurfaceHolder.Callback, View.OnClickListener {

    /**
     * Static flags are shared by every instance and outlive the fragment, which is why onDestroy() resets
     * them explicitly. The capture button only sets captureRequested to true; it never takes a
     * picture itself.
     */
    public static boolean captureRequested = false;
    public static boolean firstLaunch = true;
    /**
     * Cleared together with BusinessLicenseEngine.instance in onDestroy, once the engine has been
     * ended and its service unbound.
     */
    public static BusinessLicenseEngine engine = null;
    private SurfaceView surfaceView;
    private SurfaceHolder surfaceHolder;
    private ImageView flashButton;
    private ImageButton backButton;
    private ImageButton captureButton;
    private LinearLayout flashOptionsLayout;
    private TextView stableHintView;
    private TextView flashAutoText;
    private TextView flashOnText;
    private TextView flashOffText;
    private ViewfinderView viewfinderView;
    private ProgressBar progressBar;
    private ToneGenerator toneGenerator;
    /**
     * saveBitmapToFile recycles this after writing it, the mode 1 path of processCapturedImage
     * leaves it alive, and onDestroy recycles whatever is still held.
     */
    private Bitmap bitmap;
    /**
     * Written on the recognition worker thread, not the UI thread.
     */
    private LicenseResult result;
    /**
     * Rebuilt for every recognition on the worker thread and set to null in onDestroy.
     */
    private ScanConfig recognizeParams;
    private CameraManager cameraController;
    private CornerMapper resultHolder = new CornerMapper();

    private String timestamp;
    private Display display;
    private int[] pixels;
    private String fullPicPath;
    /**
     * Sits under the external storage root and ends in a slash, so file names are appended
     * directly; saveBitmapToFile creates the folder when it is absent.
     */
    public String saveDirectory = Environment.getExternalStorageDirectory().toString() + "/wtimage/";
    private int pendingMode = 0;
    private String photoPath = "";
    private boolean flashOptionsOpen = false;
    /**
     * startAutoFocus schedules its next tick only while this is false; photoHandler sets it to
     * true before each takePhoto call.
     */
    private boolean focusDone = false;
    /**
     * True only for the length of the synchronous startAutoFocus call made from focusHandler;
     * takePhoto skips its own autofocus when it reads true.
     */
    private boolean autoFocusPending = false;

    /**
     * Message 100 is one tick of the focus loop, and startAutoFocus posts the next one, so
     * removing message 100 stops the loop.
     */
    private android.os.Handler focusHandler = new android.os.Handler() {
        public void handleMessage(android.os.Message msg) {
            if (msg.what == 100) {
                autoFocusPending = true;
                startAutoFocus();
                autoFocusPending = false;
            }
        }
    };
    /**
     * Code 101 shows the hold-steady hint and 100 hides it; the handler is passed to
     * CameraManager, and onDestroy removes both codes so no pending message touches the view
     * later.
     */
    private android.os.Handler stableHintHandler = new android.os.Handler() {
        public void handleMessage(android.os.Message msg) {
            if (msg.what == 101) {
                stableHintView.setVisibility(View.VISIBLE);
            } else if (msg.what == 100) {
                stableHintView.setVisibility(View.GONE);
            }
        }
    };
    /**
     * Both codes end in takePhoto, and code 100 first builds a timestamped photoPath. Setting
     * focusDone first stops the focus loop from starting another autofocus during the capture.
     */
    private Handler photoHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (msg.what == 100) {
                timestamp = getTimestamp();
                photoPath = saveDirectory + "SampleIDCard_" + timestamp + "_full.jpg";
                focusDone = true;
                takePhoto();
            } else if (msg.what == 101) {
                focusDone = true;
                takePhoto();
            }
        }
    };
    /**
     * The worker thread in processCapturedImage posts 100 and 101 here because the progress bar
     * may only be changed on the thread that owns the views.
     */
    private android.os.Handler uiHandler = new android.os.Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (msg.what == 100) {
                progressBar.setVisibility(View.VISIBLE);
            } else if (msg.what == 101) {
                progressBar.setVisibility(View.GONE);
            } else if (msg.what == 103) {
                // A zero arg1 shows nothing; any other value is appended to the error text, so a
                // code of 5 shows the message followed by ":5".
                if (msg.arg1 != 0) {
                    Toast.makeText(
                            getContext(),
                            getString(R.string.exception2) + ":"
                                    + msg.arg1, Toast.LENGTH_SHORT
                    ).show();
                }
            }
        }
    };

    /**
     * Starts one autofocus pass with no callback and posts the next tick 2500 ms later, which
     * gives a repeating loop while focusDone is false. A failure inside autoFocus alone is printed
     * and the loop still goes on. If getParameters throws, or auto focus is unsupported and the
     * toast is shown, no next tick is posted.
     */
    public void startAutoFocus() {
        // With no camera there is no focus and no reschedule, so the loop stays stopped until
        // onResume posts message 100 again.
        if (cameraController.camera != null) {
            try {
                if (cameraController.camera.getParameters().getSupportedFocusModes() != null
                        && cameraController.camera.getParameters()
                        .getSupportedFocusModes()
                        .contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                    if (focusDone == false) {
                        try {
                            cameraController.camera.autoFocus(null);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        focusHandler.sendEmptyMessageDelayed(100, 2500);
                    }
                } else {
                    Toast.makeText(getContext(),
                            getString(R.string.unsupport_auto_focus), Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds a yyyyMMddHHmmss string from the local clock, zero-padding each field below 10;
     * Time.month counts from zero, hence the + 1. For example, month field 2, day 7, hour 9,
     * minute 5 and second 30 append 03, 07, 09, 05 and 30 after the year. Two calls within one
     * second return the same text.
     */
    public String getTimestamp() {
        Time t = new Time();
        t.setToNow();
        int year = t.year;
        int month = t.month + 1;
        int day = t.monthDay;
        int hour = t.hour;
        int minute = t.minute;
        int second = t.second;
        String time = "";
        time = (month < 10) ? (String.valueOf(year) + "0" + String.valueOf(month)) : (String.valueOf(year) + String.valueOf(month));
        time = (day < 10) ? (time + "0" + String.valueOf(day)) : (time + String.valueOf(day));
        time = (hour < 10) ? (time + "0" + String.valueOf(hour)) : (time + String.valueOf(hour));
        time = (minute < 10) ? (time + "0" + String.valueOf(minute)) : (time + String.valueOf(minute));
        time = (second < 10) ? (time + "0" + String.valueOf(second)) : (time + String.valueOf(second));
        return time;
    }

    /**
     * Doubles the sample size while either half-dimension, divided by it, still exceeds the
     * request, so the result is always a power of two. A 4096x3072 image against 2048x1536 has
     * halves 2048 and 1536, neither larger, and returns 1. An 8192x6144 image has halves 4096 and
     * 3072, goes to 2, then stops at 2048 and 1536, so it decodes to 4096x3072. An image within
     * the request returns 1 without looping.
     */
    public int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int width = options.outWidth;
        final int height = options.outHeight;
        int inSampleSize = 1;
        if (width > reqWidth || height > reqHeight) {
            final int halfWidth = width / 2;
            final int halfHeight = height / 2;
            while (halfWidth / inSampleSize > reqWidth || halfHeight / inSampleSize > reqHeight) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    /**
     * Picks the most complete size API the device has: getRealSize from API 17 includes the system
     * bars, getSize on API 13 to 16 reports the app area, and older levels fall back to the
     * deprecated width and height.
     */
    public Point getRealScreenSize(Display display) {
        Point realSize = new Point();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            Point size = new Point();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                display.getRealSize(size);
                realSize.x = size.x;
                realSize.y = size.y;
            } else {
                display.getSize(size);
                realSize.x = size.x;
                realSize.y = size.y;
            }
        } else {
            realSize.x = display.getWidth();
            realSize.y = display.getHeight();
        }
        return realSize;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = createContentView(inflater, container, savedInstanceState);
        // Keeps the display awake while the preview runs; the flag is set on the activity window
        // and is not cleared in this class.
        getActivity().getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        return view;
    }

    /**
     * Reads display, so onCreate must already have assigned it. All sizes are fractions of the screen
     * rather than fixed dimensions.
     */
    private View createContentView(LayoutInflater inflater,
                                   ViewGroup container, Bundle savedInstanceState) {
        flashButton = new ImageView(getActivity());
        flashAutoText = new TextView(getActivity());
        flashOnText = new TextView(getActivity());
        flashOffText = new TextView(getActivity());
        // The orientation is taken from the display size when the views are built, so
        // AspectRatioSurfaceView keeps the value it is given here.
        boolean portrait = (display.getWidth() < display.getHeight());
        surfaceView = new AspectRatioSurfaceView(getActivity(), portrait);
        FrameLayout frameLayout = new FrameLayout(getActivity());
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        frameLayout.setLayoutParams(layoutParams);
        int screenWidth = display.getWidth();
        int screenHeight = display.getHeight();
        RelativeLayout finalLayout = new RelativeLayout(getActivity());

        // The viewfinder is sized from the real screen, including the area behind the hidden
        // system bars, while the other controls use display.getWidth and getHeight.
        Point p = getScreenSize(getActivity());
        viewfinderView = new ViewfinderView(getActivity().getApplicationContext(), null);
        viewfinderView.setDirection(getActivity().getWindowManager().getDefaultDisplay().getRotation());

        RelativeLayout.LayoutParams viewfinderParams = new RelativeLayout.LayoutParams(p.x, p.y);
        viewfinderView.setLayoutParams(viewfinderParams);
        finalLayout.addView(viewfinderView);
        flashOptionsLayout = new LinearLayout(getActivity());
        int layoutMarginTop;
        int layoutMarginRight;
        int layoutWidth;
        int layoutHeight;
        // An exact 4:3 test: 1536x2048 gives 6144 == 6144 and takes the smaller fractions.
        // 1080x1920 gives 4320 against 5760 and takes the larger ones, so the option panel is 129
        // px wide and 364 px tall, after truncating 129.6 and 364.8.
        if (screenWidth * 4 == screenHeight * 3) {
            layoutMarginTop = (int) (screenWidth * 0.163);
            layoutMarginRight = (int) (screenWidth * 0.05);
            layoutWidth = (int) (screenWidth * 0.1);
            layoutHeight = (int) (screenHeight * 0.16);
        } else {
            layoutMarginTop = (int) (screenWidth * 0.203);
            layoutMarginRight = (int) (screenWidth * 0.06);
            layoutWidth = (int) (screenWidth * 0.12);
            layoutHeight = (int) (screenHeight * 0.19);
        }
        RelativeLayout.LayoutParams flashOptionsParams = new RelativeLayout.LayoutParams(layoutWidth, layoutHeight);
        flashOptionsParams.topMargin = layoutMarginTop;
        flashOptionsParams.rightMargin = layoutMarginRight;
        flashOptionsParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        flashOptionsLayout.setBackgroundResource(R.mipmap.camera_flight_choose);
        flashOptionsLayout.setOrientation(LinearLayout.VERTICAL);
        flashOptionsLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        flashOptionsLayout.setLayoutParams(flashOptionsParams);
        // The panel sits right-aligned just below the flash button and holds the auto, on and off
        // choices stacked vertically.
        finalLayout.addView(flashOptionsLayout, flashOptionsParams);
        LinearLayout.LayoutParams flashAuto = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        flashAuto.topMargin = (int) (screenHeight * 0.025);
        flashAutoText.setText(R.string.flight_auto);
        flashAutoText.setTextColor(getResources().getColor(R.color.camera_text));
        flashAutoText.setLayoutParams(flashAuto);
        flashOptionsLayout.addView(flashAutoText, flashAuto);
        LinearLayout.LayoutParams flashOn = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        flashOn.topMargin = (int) (screenHeight * 0.025);
        flashOnText.setText(R.string.flight_on);
        flashOnText.setTextColor(getResources().getColor(R.color.camera_text));
        flashOnText.setLayoutParams(flashOn);
        flashOptionsLayout.addView(flashOnText, flashOn);
        LinearLayout.LayoutParams flashOff = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        flashOff.topMargin = (int) (screenHeight * 0.025);
        flashOffText.setText(R.string.flight_off);
        flashOffText.setTextColor(getResources().getColor(R.color.camera_text));
        flashOffText.setLayoutParams(flashOff);
        flashOptionsLayout.addView(flashOffText, flashOff);
        RelativeLayout.LayoutParams params;
        // Same 4:3 test as for the panel. On 1080x1920 the flash button is 129 px square with a
        // right margin of 64, and its top margin of 0.06 × 1080 = 64 applies in both cases.
        if (screenWidth * 4 == screenHeight * 3) {
            params = new RelativeLayout.LayoutParams((int) (screenWidth * 0.1),
                    (int) (screenWidth * 0.1));
            params.rightMargin = (int) (screenWidth * 0.05);
        } else {
            params = new RelativeLayout.LayoutParams((int) (screenWidth * 0.12),
                    (int) (screenWidth * 0.12));
            params.rightMargin = (int) (screenWidth * 0.06);
        }
        params.topMargin = (int) (screenWidth * 0.06);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        flashButton.setBackgroundResource(R.mipmap.camera_flight_off);
        flashButton.setLayoutParams(params);
        finalLayout.addView(flashButton, params);
        stableHintView = new TextView(getActivity());
        stableHintView.setText(R.string.remain_stable);
        stableHintView.setTextColor(Color.WHITE);
        stableHintView.setGravity(Gravity.CENTER);
        stableHintView.setBackgroundColor(Color.argb(158, 44, 157, 210));
        stableHintView.setTextSize(18);
        // The hint is 60% by 40% of the display width, centred, and stays hidden until
        // stableHintHandler receives 101.
        RelativeLayout.LayoutParams hintParams = new RelativeLayout.LayoutParams(
                (int) (display.getWidth() * 0.6),
                (int) (display.getWidth() * 0.4));
        hintParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        stableHintView.setLayoutParams(hintParams);
        stableHintView.setVisibility(View.GONE);
        finalLayout.addView(stableHintView);

        backButton = new ImageButton(getActivity());
        RelativeLayout.LayoutParams backButtonParams;
        if (screenWidth * 4 == screenHeight * 3) {
            backButtonParams = new RelativeLayout.LayoutParams((int) (screenWidth * 0.1),
                    (int) (screenWidth * 0.1));
        } else {
            backButtonParams = new RelativeLayout.LayoutParams((int) (screenWidth * 0.12),
                    (int) (screenWidth * 0.12));
        }
        backButtonParams.leftMargin = (int) (display.getWidth() * 0.05);
        backButtonParams.topMargin = (int) (display.getHeight() * 0.03);
        backButton.setLayoutParams(backButtonParams);
        backButton.setBackgroundResource(R.mipmap.camera_back);
        // Runs the same steps as the BACK branch of onKeyDown, so a change to one has to be made
        // to the other as well.
        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                PreviewFrameHandler.processing = true;
                PreviewFrameHandler.decodeState = 0;
                focusHandler.removeMessages(100);
                Intent intent = new Intent(getContext(), MainActivity.class);
                intent.putExtra("isShowWelcome", false);
                startActivity(intent);
                getActivity().finish();
                getActivity().overridePendingTransition(R.anim.activity_open_start, R.anim.activity_open_enter);
            }
        });

        finalLayout.addView(backButton);
        captureButton = new ImageButton(getActivity());
        Point realScreenSize = getRealScreenSize(display);
        // The side is 10% of the display height and the top sits at 85% of the real height, so on
        // a 1920-pixel-tall screen the 192 px button spans 1632 to 1824 and stays on screen.
        RelativeLayout.LayoutParams captureButtonParams = new RelativeLayout.LayoutParams((int) (display.getHeight() * 0.1), (int) (display.getHeight() * 0.1));
        captureButtonParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        captureButtonParams.topMargin = (int) (realScreenSize.y * 0.85);
        captureButton.setLayoutParams(captureButtonParams);
        captureButton.setBackgroundResource(R.mipmap.main_camera);
        captureButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                captureRequested = true;
            }
        });
        finalLayout.addView(captureButton);
        progressBar = new ProgressBar(getActivity());
        RelativeLayout.LayoutParams progressParams = new RelativeLayout.LayoutParams((int) (display.getWidth() * 0.1),
                (int) (display.getWidth() * 0.1));
        progressParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        progressBar.setLayoutParams(progressParams);
        progressBar.setVisibility(View.GONE);
        finalLayout.addView(progressBar);

        frameLayout.addView(surfaceView, layoutParams);
        frameLayout.addView(finalLayout);
        // Built only after every view it receives exists. onResume, onPause and the surface
        // callbacks all dereference cameraController, so this has to run before them.
        cameraController = new CameraManager(getActivity(), display, surfaceView,
                stableHintHandler, photoHandler, uiHandler, viewfinderView, 90);
        flashAutoText.setOnClickListener(this);
        flashOnText.setOnClickListener(this);
        flashOffText.setOnClickListener(this);
        flashButton.setOnClickListener(this);
        // flashOptionsOpen starts false, so on a first build the panel is hidden; onResume hides
        // it again either way.
        if (flashOptionsOpen == true) {
            flashOptionsLayout.setVisibility(View.VISIBLE);
        } else {
            flashOptionsLayout.setVisibility(View.GONE);
        }
        return frameLayout;
    }

    /**
     * Decodes only the bounds first, which allocates no pixels, then decodes with the sample size
     * from calculateInSampleSize. It writes the bitmap as a quality-100 JPEG named with
     * getTimestamp and returns the path. Any exception while writing, including a null bitmap from
     * bytes that fail to decode, yields an empty string.
     */
    public String saveBitmapToFile(byte[] pictureData) {
        String path = "";
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(pictureData, 0, pictureData.length, options);
        BitmapFactory.Options sampleOptions = new BitmapFactory.Options();
        sampleOptions.inSampleSize = calculateInSampleSize(options, 2048, 1536);
        ByteArrayInputStream in = new ByteArrayInputStream(pictureData);
        // The SoftReference is read back at once into the bitmap field, and from then on that
        // field holds the strong reference.
        SoftReference<Bitmap> softRef = new SoftReference<Bitmap>(BitmapFactory.decodeStream(in, null, sampleOptions));
        bitmap = softRef.get();
        try {
            in.close();
        } catch (Exception e) {
        }
        File file = new File(saveDirectory);
        if (!file.exists())
            file.mkdirs();
        path = saveDirectory + "Android_" + "BussinessLicense_" + getTimestamp() + ".jpg";
        File photoFile = new File(path);
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(photoFile);
            BufferedOutputStream bos = new BufferedOutputStream(fileOutputStream);
            // Closing bos also closes fileOutputStream beneath it, so the success path needs no
            // separate close.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            bos.flush();
            bos.close();
            // Recycling right after compression frees the pixel memory before the engine loads the
            // file again.
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
                bitmap = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            path = "";
            try {
                if (fileOutputStream != null)
                    fileOutputStream.close();
            } catch (Exception e1) {
            }
        }
        return path;
    }

    /**
     * Runs recognition on a new thread. Mode 0 saves a JPEG and passes its path. Mode 1 passes the
     * decoded ARGB pixels with width and height. Any exception, including a failed cast of getActivity() to
     * CameraActivity, is printed and hides the progress bar. onRecognitionResult is called on this worker thread.
     */
    public void processCapturedImage(final byte[] data, final int mode) {
        Thread t = new Thread() {
            public void run() {
                if (mode == 0) {
                    try {
                        uiHandler.sendEmptyMessage(100);
                        // fullPicPath is an empty string when saving failed, and that empty path
                        // is what goes to the engine as imagePath.
                        fullPicPath = saveBitmapToFile(data);
                        if (BusinessLicenseEngine.instance != null) {
                            recognizeParams = new ScanConfig();
                            recognizeParams.imagePath = fullPicPath;
                            // The cut-image path takes its own timestamp, so it can differ by a
                            // second from the name of the saved full image.
                            recognizeParams.cropImagePath = saveDirectory + "BussinessLicense_" + getTimestamp() + "_cut.jpg";
                            recognizeParams.saveCropImage = true;
                            result = BusinessLicenseEngine.instance.getBussinessLicenseRecogResult(recognizeParams);
                            // Hides the progress bar before handing over the result, so the caller
                            // sees the spinner gone whatever it does next.
                            uiHandler.sendEmptyMessage(101);
                            ((CameraActivity) getActivity()).onRecognitionResult(result, recognizeParams.cropImagePath, fullPicPath);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        uiHandler.sendEmptyMessage(101);
                    }
                } else if (mode == 1) {
                    try {
                        uiHandler.sendEmptyMessage(100);
                        // Mode 1 decodes at full size without sampling; a 4096x3072 image needs
                        // 12,582,912 ints, about 48 MB, in pixels besides the bitmap.
                        bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                        pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
                        // A stride equal to the width packs the rows back to back, which matches
                        // the width and height passed to the engine.
                        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
                        if (BusinessLicenseEngine.instance != null) {
                            recognizeParams = new ScanConfig();
                            recognizeParams.imageData = pixels;
                            recognizeParams.width = bitmap.getWidth();
                            recognizeParams.height = bitmap.getHeight();
                            recognizeParams.cropImagePath = saveDirectory + "BussinessLicense_" + getTimestamp() + "_cut.jpg";
                            recognizeParams.saveCropImage = true;
                            result = BusinessLicenseEngine.instance.getBussinessLicenseRecogResult(recognizeParams);
                            uiHandler.sendEmptyMessage(101);
                            ((CameraActivity) getActivity()).onRecognitionResult(result, recognizeParams.cropImagePath, "");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        uiHandler.sendEmptyMessage(101);
                    }
                }
            }
        };
        t.start();
    }

    /**
     * Returns true for BACK only, so other keys keep their usual handling. The BACK branch repeats
     * the back button: it resets the PreviewFrameHandler statics, cancels the focus loop so no
     * autofocus fires after leaving, and finishes with the same transition.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            PreviewFrameHandler.processing = true;
            PreviewFrameHandler.decodeState = 0;
            focusHandler.removeMessages(100);
            Intent intent = new Intent(getContext(), MainActivity.class);
            intent.putExtra("isShowWelcome", false);
            startActivity(intent);
            getActivity().finish();
            getActivity().overridePendingTransition(R.anim.activity_open_start, R.anim.activity_open_enter);
            return true;
        }
        return false;
    }

    /**
     * With flashMode 2 the flash is toggled just before shooting. When autoFocusPending is true it
     * shoots at once. Otherwise it runs one autofocus and shoots from the callback whether
     * focusing succeeded or not. If either call throws, it shoots directly without focusing.
     */
    public void takePhoto() {
        try {
            if (CameraManager.flashMode == 2) {
                cameraController.toggleFlash();
            }

            if (autoFocusPending == true) {
                cameraController.camera.takePicture(shutterCallback, null, pictureCallback);
            } else {
                cameraController.camera.autoFocus(new Camera.AutoFocusCallback() {
                    public void onAutoFocus(boolean success, Camera camera) {
                        cameraController.camera.takePicture(shutterCallback, null, pictureCallback);
                    }
                });
            }
        } catch (Exception e) {
            cameraController.camera.takePicture(shutterCallback, null, pictureCallback);
            e.printStackTrace();
        }
    }

    /**
     * The ToneGenerator is created on the first shutter and reused for later shots; onDestroy
     * releases it.
     */
    private Camera.ShutterCallback shutterCallback = new Camera.ShutterCallback() {
        public void onShutter() {
            if (toneGenerator == null)
                toneGenerator = new ToneGenerator(AudioManager.STREAM_SYSTEM, 0);
            toneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP);
        }
    };

    private Camera.PictureCallback pictureCallback = new Camera.PictureCallback() {
        public void onPictureTaken(final byte[] data, Camera camera) {
            // Clearing the preview callback before stopping the preview ends frame delivery while
            // the still image is processed. The preview starts again only through startPreview in
            // onResume or surfaceCreated.
            cameraController.camera.setPreviewCallback(null);
            cameraController.camera.stopPreview();
            processCapturedImage(data, 0);
        }
    };

    /**
     * Same size logic as getRealScreenSize, but it looks up the default display itself through the
     * context's WindowManager.
     */
    public Point getScreenSize(Context context) {

        Point realSize = new Point();
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            Point size = new Point();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                display.getRealSize(size);
                realSize.x = size.x;
                realSize.y = size.y;
            } else {
                display.getSize(size);
                realSize.x = size.x;
                realSize.y = size.y;
            }
        } else {
            realSize.x = display.getWidth();
            realSize.y = display.getHeight();
        }
        return realSize;
    }

    /**
     * The immersive flags hide the status and navigation bars and let the layout extend under
     * them; below KitKat the call does nothing.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void hideSystemUi(View v) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

            int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE;
            v.setSystemUiVisibility(uiOptions);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideSystemUi(getActivity().getWindow().getDecorView());
        // onCreate runs before onCreateView, so display is set by the time createContentView reads
        // it.
        display = getActivity().getWindowManager().getDefaultDisplay();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume takes the holder again and registers this fragment for its surface
        // callbacks.
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.addCallback(this);
        // The push-buffers type is ignored from API 11 on and matters only to older levels that
        // need it for a camera preview.
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        flashOptionsOpen = false;
        // flashMode is static, so the icon shows the choice made in any earlier instance; a value
        // outside 0 to 2 leaves the icon as it was.
        if (CameraManager.flashMode == 0) {
            flashButton.setBackgroundResource(R.mipmap.camera_flight_off);
            flashOptionsLayout.setVisibility(View.INVISIBLE);
        } else if (CameraManager.flashMode == 1) {
            flashButton.setBackgroundResource(R.mipmap.camera_flight_on);
            flashOptionsLayout.setVisibility(View.INVISIBLE);
        } else if (CameraManager.flashMode == 2) {
            flashButton.setBackgroundResource(R.mipmap.camera_flight_auto);
            flashOptionsLayout.setVisibility(View.INVISIBLE);
        }
        // surfaceCreated repeats both calls with the same holder once the surface exists.
        cameraController.openCamera();
        cameraController.startPreview(surfaceHolder);
        // Starts the focus loop immediately; onPause() and onDestroy() cancel it.
        focusHandler.sendEmptyMessageDelayed(100, 0);
    }

    @Override
    public void onPause() {
        super.onPause();

        // The focus loop is cancelled before the camera is released, so no queued tick starts an
        // autofocus on a released camera.
        focusHandler.removeMessages(100);
        cameraController.releaseCamera();
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        // Uses the surfaceHolder field assigned in onResume instead of the parameter, which names
        // the same holder of surfaceView.
        cameraController.openCamera();
        cameraController.startPreview(this.surfaceHolder);
    }

    /**
     * Size changes are not handled; the preview set up in startPreview is kept as it is.
     */
    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i2,
                               int i3) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        // onDestroy() nulls cameraController, so a surface destroyed afterwards must not dereference it.
        if (cameraController != null)
            cameraController.releaseCamera();
    }

    @Override
    public void onClick(View view) {
        if (view == flashButton) {
            // When torchSupported is false, the option list never opens and a toast is shown instead.
            if (cameraController.torchSupported) {
                if (flashOptionsOpen == true) {
                    flashOptionsOpen = false;
                    flashOptionsLayout.setVisibility(View.INVISIBLE);
                } else {
                    flashOptionsOpen = true;
                    flashOptionsLayout.setVisibility(View.VISIBLE);
                }
            } else {
                Toast.makeText(getActivity(), "该设备没有闪光灯", Toast.LENGTH_SHORT).show();
            }
        } else if (view == flashAutoText) {
            CameraManager.flashMode = 0;
            flashOptionsOpen = false;
            cameraController.toggleFlash();
            flashButton.setBackgroundResource(R.mipmap.camera_flight_auto);
            flashOptionsLayout.setVisibility(View.INVISIBLE);
            CameraManager.flashMode = 2;
        } else if (view == flashOnText) {
            // Each choice stores the mode before toggleFlash, closes the panel and updates the
            // icon to match.
            CameraManager.flashMode = 1;
            flashOptionsOpen = false;
            cameraController.toggleFlash();
            flashButton.setBackgroundResource(R.mipmap.camera_flight_on);
            flashOptionsLayout.setVisibility(View.INVISIBLE);
        } else if (view == flashOffText) {
            CameraManager.flashMode = 0;
            flashOptionsOpen = false;
            cameraController.toggleFlash();
            flashButton.setBackgroundResource(R.mipmap.camera_flight_off);
            flashOptionsLayout.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The statics outlive this instance, so they are reset here; otherwise a new
        // CameraFragment would start with old frame data, queues and decode state.
        PreviewFrameHandler.frameData = null;
        captureRequested = false;
        BusinessLicenseEngine.cachedResults.clear();
        BusinessLicenseEngine.pendingFrames.clear();
        BusinessLicenseEngine.pendingResults.clear();
        BusinessLicenseEngine.frameQueue.clear();
        PreviewFrameHandler.processing = false;
        PreviewFrameHandler.decodeState = 0;
        firstLaunch = true;
        captureRequested = false;
        pixels = null;
        recognizeParams = null;
        // Pending messages are removed so no handler touches views or the camera after
        // destruction.
        focusHandler.removeMessages(100);
        stableHintHandler.removeMessages(100);
        stableHintHandler.removeMessages(101);
        photoHandler.removeMessages(100);
        photoHandler.removeMessages(101);
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
            bitmap = null;
        }
        if (toneGenerator != null) {
            toneGenerator.release();
            toneGenerator = null;
        }
        // The camera is released before the field is set to null, and surfaceDestroyed checks for
        // null because it can run after this.
        cameraController.releaseCamera();
        cameraController = null;
        // Only when an engine exists: end recognition, unbind the service it was bound through,
        // then drop both static references so nothing here uses the ended engine again.
        if (BusinessLicenseEngine.instance != null) {

            BusinessLicenseEngine.instance.EndBusinessLicense();
            getActivity().unbindService(BusinessLicenseEngine.serviceConnection);
            BusinessLicenseEngine.instance = null;
            engine = null;
        }
    }
}
