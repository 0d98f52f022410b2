package kernal.businesslicense.preview;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.SurfaceView;

import com.kernal.service.IBRecogService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kernal.businesslicense.geometry.CornerMapper;
import kernal.businesslicense.sdk.CameraFragment;
import kernal.businesslicense.view.ViewfinderView;

/**
 * Works on one accepted preview frame (PreviewFrameHandler.frameData): binds the recognition
 * service on first use, finds the licence's corners, draws them, and asks for the photo once the
 * licence has held still, or at once after the capture button.
 */
@SuppressWarnings("deprecation")
public class BusinessLicenseEngine extends Thread
{
	/** Frames in a row in which the licence must hold still before the photo is taken. */
	private static final int STABLE_FRAMES = 3;
	/** How far, in display pixels, a corner may move between two frames and still hold still. */
	private static final int STABLE_DISTANCE = 20;
	/** CameraManager shows the preview turned by 90 degrees. */
	private static final int DISPLAY_ORIENTATION = 90;

	public static IBRecogService.recogBinder instance = null;
	/** Corners of the last frames in which the licence held still, oldest first. */
	public static List<CornerMapper> frameQueue = Collections.synchronizedList(new ArrayList<CornerMapper>());
	/** Kernel codes already shown through the error handler; each is shown once. */
	public static List<Integer> cachedResults = Collections.synchronizedList(new ArrayList<Integer>());
	/** Kept for CameraFragment's reset; this engine hands each frame and result on at once. */
	public static List<byte[]> pendingFrames = Collections.synchronizedList(new ArrayList<byte[]>());
	public static List<CornerMapper> pendingResults = Collections.synchronizedList(new ArrayList<CornerMapper>());

	public static ServiceConnection serviceConnection = new ServiceConnection()
	{
		@Override
		public void onServiceConnected(ComponentName name, IBinder service)
		{
			instance = (IBRecogService.recogBinder) service;
		}

		@Override
		public void onServiceDisconnected(ComponentName name)
		{
			instance = null;
		}
	};

	private Context context;
	private Point screenResolution;
	private Camera.Size previewSize;
	private float scale;
	private Handler frameHandler;
	private Handler feedbackHandler;
	private Handler errorHandler;
	private ViewfinderView viewfinder;

	public BusinessLicenseEngine(Context context, SurfaceView surfaceView, Point screenResolution, Camera.Size previewSize, float scale,
			Handler frameHandler, Handler feedbackHandler, Handler errorHandler, ViewfinderView viewfinder)
	{
		this.context = context;
		this.screenResolution = screenResolution;
		this.previewSize = previewSize;
		this.scale = scale;
		this.frameHandler = frameHandler;
		this.feedbackHandler = feedbackHandler;
		this.errorHandler = errorHandler;
		this.viewfinder = viewfinder;
		// Set here, on the thread that delivers the frames, so no second frame starts an engine.
		PreviewFrameHandler.processing = true;
	}

	@Override
	public void run()
	{
		try
		{
			if (instance == null)
			{
				if (CameraFragment.firstLaunch)
				{
					CameraFragment.firstLaunch = false;
					IBRecogService.initKernalType = 1;
					context.bindService(new Intent(context, IBRecogService.class), serviceConnection, Context.BIND_AUTO_CREATE);
				}
				return;
			}
			if (CameraFragment.captureRequested)
			{
				CameraFragment.captureRequested = false;
				takePhoto();
				return;
			}
			detect();
		}
		finally
		{
			PreviewFrameHandler.processing = false;
		}
	}

	private void detect()
	{
		int[] x = new int[4];
		int[] y = new int[4];
		int code = instance.getBussinessLicenseFrame(PreviewFrameHandler.frameData, previewSize.width, previewSize.height, x, y);
		if (code != 0)
		{
			frameQueue.clear();
			viewfinder.setFourLines(new CornerMapper());
			frameHandler.sendEmptyMessage(100);
			// A negative code is the kernel's error; a positive one means no licence in view.
			if (code < 0 && !cachedResults.contains(code))
			{
				cachedResults.add(code);
				Message message = errorHandler.obtainMessage(103);
				message.arg1 = code;
				errorHandler.sendMessage(message);
			}
			return;
		}
		// The preview fills the screen from its top-left corner, so no offset is added.
		CornerMapper corners = new CornerMapper().rotatePoints(x, y, scale, DISPLAY_ORIENTATION,
				screenResolution.x, screenResolution.y, screenResolution.x, screenResolution.y);
		viewfinder.setFourLines(corners);
		frameHandler.sendEmptyMessage(101);

		if (!frameQueue.isEmpty() && !isStill(frameQueue.get(frameQueue.size() - 1), corners))
		{
			frameQueue.clear();
		}
		frameQueue.add(corners);
		if (frameQueue.size() >= STABLE_FRAMES)
		{
			frameQueue.clear();
			takePhoto();
		}
	}

	private static boolean isStill(CornerMapper a, CornerMapper b)
	{
		return Math.abs(a.x0 - b.x0) <= STABLE_DISTANCE && Math.abs(a.y0 - b.y0) <= STABLE_DISTANCE
				&& Math.abs(a.x1 - b.x1) <= STABLE_DISTANCE && Math.abs(a.y1 - b.y1) <= STABLE_DISTANCE
				&& Math.abs(a.x2 - b.x2) <= STABLE_DISTANCE && Math.abs(a.y2 - b.y2) <= STABLE_DISTANCE
				&& Math.abs(a.x3 - b.x3) <= STABLE_DISTANCE && Math.abs(a.y3 - b.y3) <= STABLE_DISTANCE;
	}

	/** No more frames are taken until the scan screen resets decodeState. */
	private void takePhoto()
	{
		PreviewFrameHandler.decodeState = 1;
		feedbackHandler.sendEmptyMessage(100);
	}
}
