/*
 * Receives each camera preview frame and, when no recognition is underway, keeps a reference to it
 * in a static field. It then starts a new BusinessLicenseEngine with the view, sizes, scale and
 * handlers, publishing it through CameraFragment.engine.
 */
package kernal.businesslicense.preview;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Handler;
import android.view.SurfaceView;

import kernal.businesslicense.sdk.CameraFragment;
import kernal.businesslicense.view.ViewfinderView;

public class PreviewFrameHandler implements Camera.PreviewCallback
{

	private Context context;
	private Handler frameHandler;
	/**
	 * Holds the screen resolution from CameraManager, not the camera preview size.
	 */
	private Point  previewSize;
	private ViewfinderView viewfinder;
	private Handler feedbackHandler;
	private SurfaceView surfaceView;
	
	private Handler errorHandler;
	public   static byte[] frameData;
 
	private float scale;
	public  static boolean processing=false;
	public  static int decodeState=0;

	
	PreviewFrameHandler(Context context, SurfaceView surfaceView, Point screenResolution,Handler frameHandler, Handler feedbackHandler, Handler errorHandler,ViewfinderView viewfinderView)
	{
		this.context = context;
		this.frameHandler=frameHandler;
		this.viewfinder=viewfinderView;
		this.feedbackHandler=feedbackHandler;
		this.surfaceView=surfaceView;
		this.previewSize=screenResolution;
		this.errorHandler=errorHandler;
	}

	public void setScale(float scale)
	{
		this.scale=scale;
	}
	
	@Override
	public void onPreviewFrame(byte[] data, Camera camera) 
	{
		// Frames are dropped while processing is true or decodeState is non-zero; the frame array
		// is kept by reference, not copied.
		if(!processing && decodeState==0)
		{
			frameData = data;
			CameraFragment.engine = new BusinessLicenseEngine(context, surfaceView,previewSize,camera.getParameters().getPreviewSize(), scale, frameHandler, feedbackHandler, errorHandler, viewfinder);
			CameraFragment.engine.start();
		}

	}
}
