/*
 * Drives the legacy android.hardware.Camera for the scanner screen. startPreview chooses preview
 * and picture sizes, applies flash, focus and JPEG settings, installs a new PreviewFrameHandler as
 * the frame callback, starts the preview, and then hands the handler a view-to-preview scale.
 * toggleFlash re-reads the parameters and applies the static flashMode, and releaseCamera detaches
 * the callback and frees the device. openCamera, startPreview and toggleFlash open the shared
 * camera field when it is null, and these three plus releaseCamera catch their own exceptions.
 */
package kernal.businesslicense.preview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.Point;
import android.hardware.Camera;
import android.hardware.Camera.Size;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;
import android.widget.Toast;

import com.kernal.businesslicense.R;

import java.io.IOException;
import java.util.List;

import kernal.businesslicense.view.ViewfinderView;

@SuppressWarnings("deprecation")
public final class CameraManager
{
	private final Context        context;
	private Display display;
	
	/**
	 * These handlers are only passed on to each PreviewFrameHandler.
	 */
	private Handler frameHandler;
	private Handler feedbackHandler;
	private Handler errorHandler;
	
	/**
	 * Shared by all camera methods; it is null before opening and again after releaseCamera.
	 */
	public Camera camera;
	private Camera.Parameters parameters;
	private  List<Size> previewSizes;

	public PreviewFrameHandler previewCallback;
	private SurfaceView surfaceView;
	private ViewfinderView viewfinderView;
	
	/**
	 * Flash choice read by startPreview and toggleFlash: 0 off, 1 torch, 2 auto. It is static, so
	 * it persists across instances.
	 */
	public static int flashMode=0;
	/**
	 * Degrees passed to setDisplayOrientation; startPreview overwrites this with 270 on one device
	 * model.
	 */
	private int orientation=0;
	private List<String> flashModes=null;
	
	/**
	 * Surface view width divided by preview height, set at the end of startPreview.
	 */
	private float scale;
	/**
	 * Starts true and is corrected only by startPreview, from whether torch is among the supported
	 * flash modes.
	 */
	public   boolean torchSupported=true;
	
	public CameraManager(Context context,Display display,SurfaceView surfaceView,Handler frameHandler,Handler feedbackHandler,Handler errorHandler,ViewfinderView viewfinderView,int orientation) 
	{
		this.context = context;
		this.orientation=orientation;
		this.frameHandler=frameHandler;
		this.feedbackHandler=feedbackHandler;
		this.viewfinderView=viewfinderView;
		this.display=display;
		this.surfaceView=surfaceView;
		this.errorHandler=errorHandler;
		
	}
	/**
	 * Returns 1280x720, in landscape order even for portrait, whenever the camera lists it. With
	 * no list it falls back to the current preview size, swapped for portrait. Otherwise
	 * findBestPreviewSize searches the list, which is non-null on that path.
	 */
	private Point choosePreviewSize(boolean portrait,Camera.Parameters cameraParameters,Point screenResolution)
    {
		Size previewSize=null;
        // 获取摄像头支持的PreviewSize列表
        List<Size> supportedPreviewSizes = cameraParameters.getSupportedPreviewSizes();
        
        if (null!=supportedPreviewSizes) 
        {
            for (Size previewSize_ : supportedPreviewSizes)
            {
                if (previewSize_.width == 1280
                        && previewSize_.height == 720) 
                {
                    return new Point(1280,
                            720);
                }
            }
        }
        else
        {
        	previewSize = cameraParameters.getPreviewSize();
        	if(portrait)
        		return new Point(previewSize.height, previewSize.width);
        	else
        		return new Point(previewSize.width, previewSize.height);

        }
        // 根据当前配出最佳  PreviewSize
        return findBestPreviewSize(portrait,cameraParameters,screenResolution);
    }
	/**
	 * Same scheme as choosePreviewSize for still pictures, preferring 3264x1836 and otherwise
	 * delegating to findBestPictureSize.
	 */
	private Point choosePictureSize(boolean portrait,Camera.Parameters cameraParameters,Point screenResolution)
    {
		Size pictureSize=null;
        // 获取摄像头支持的PictureSize列表
        List<Size> supportedPictureSizes = cameraParameters.getSupportedPictureSizes();
        
        if (null!=supportedPictureSizes) 
        {
            for (Size pictureSize_ : supportedPictureSizes)
            {
                if (pictureSize_.width == 3264
                        && pictureSize_.height == 1836) 
                {
                    return new Point(3264,
                            1836);
                }
            }
        }
        else
        {
        	pictureSize = cameraParameters.getPictureSize();
        	if(portrait)
        		return new Point(pictureSize.height, pictureSize.width);
        	else
        		return new Point(pictureSize.width, pictureSize.height);

        }
        // 根据当前配出最佳  PictureSize
        return findBestPictureSize(portrait,cameraParameters,screenResolution);
    }
	
	/**
	 * Returns the full display size in pixels. On API 17 and later getRealSize includes system
	 * decorations, API 13 to 16 use getSize, and older releases use the deprecated getters. The
	 * context's default display is queried, not the display field.
	 */
	@SuppressLint("NewApi")
	@SuppressWarnings("deprecation")
	public Point getScreenResolution(Context context) 
	{
		Point point = new Point();
		Display display = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2)
		{
			Point screenPoint = new Point();
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
			{
				display.getRealSize(screenPoint);
				point.x = screenPoint.x;
				point.y = screenPoint.y;
			}
			else
			{
				display.getSize(screenPoint);
				point.x = screenPoint.x;
				point.y = screenPoint.y;
			}
		} 
		else
		{
			point.x = display.getWidth();
			point.y = display.getHeight();          
		}
		return point;
	}
	/**
	 * 这个方法封装了找点最佳的预览界面和图片的分辨率的算法
	 * 在这个方法里，我们取了一个比较适中的值
	 */

	@SuppressWarnings("deprecation")
	protected Point findBestPreviewSize(boolean portrait,Camera.Parameters cameraParameters,Point screenResolution) 
	  {
		// For portrait the screen's width and height are swapped before matching.
		int screenResolution_x = 0;
		int screenResolution_y = 0;
		
		int previewPixels = 0;
		
		if (portrait) 
		{
			screenResolution_x=screenResolution.y;
			screenResolution_y=screenResolution.x;
		} 
		else
		{
			screenResolution_x=screenResolution.x;
			screenResolution_y=screenResolution.y;
		}
		float screenAspectRatio = (float)screenResolution_x / screenResolution_y;  
		float diff = Float.MAX_VALUE;   
		Size previewSize=null;
		
		List<Size> previewSizeList=cameraParameters.getSupportedPreviewSizes() ;
		for (Size size : previewSizeList)
		{
			// Found best approx. aspect ratio
			previewPixels = size.width * size.height;
			// Sizes outside 921,600 (1280x720) to 9,216,000 (3072x3000) pixels are skipped, and an
			// exact screen match returns at once. Otherwise the first size with the smallest
			// aspect-ratio gap wins, because ties do not replace it. For example, a 1920x1080
			// screen (1.778) prefers 1600x900 (gap 0) over 1280x960 (gap 0.444).
			if (previewPixels < 1280 * 720 || previewPixels > 3072 * 3000)
				continue;
			if (size.width == screenResolution_x && size.height == screenResolution_y)
			{
				return new Point(size.width, size.height); 
			}

			float aspectRatio = (float)size.width / size.height;   
			float new_diff = Math.abs(aspectRatio - screenAspectRatio); 
			if (new_diff < diff)
			{
				diff = new_diff; 
				previewSize = size;  
			}
		}
		// When every size was filtered out, the camera's current preview size is used unchecked.
		if(previewSize==null)
		{
			previewSize=cameraParameters.getPreviewSize();
		}
		
		return new Point(previewSize.width, previewSize.height);  
	}
	protected Point findBestPictureSize(boolean portrait,Camera.Parameters cameraParameters,Point screenResolution) {
		int screenResolution_x = 0;
		int screenResolution_y = 0;
				
		int picturePixels = 0;
		
		if (portrait) {
			screenResolution_x=screenResolution.y;
			screenResolution_y=screenResolution.x;
		} else {
			screenResolution_x=screenResolution.x;
			screenResolution_y=screenResolution.y;
		}

		//计算预览图尺寸的宽高比  
		float screenAspectRatio = (float)screenResolution_x / screenResolution_y;  
		float diff = Float.MAX_VALUE;   
		Size pictureSize=null;
		
		List<Size> pictureSizeList= cameraParameters.getSupportedPictureSizes() ;
		for (Size size : pictureSizeList)
		{
			
			
			// Found best approx. aspect ratio
			picturePixels = size.width * size.height;
			// Picture sizes must lie between 3,145,728 (2048x1536) and 31,457,280 (10240x3072)
			// pixels; matching then follows findBestPreviewSize.
			if (picturePixels < 2048 * 1536 || picturePixels > 10240 * 3072)
				continue;
			if (size.width == screenResolution_x && size.height == screenResolution_y)
			{
				return new Point(size.width, size.height); 
			}
			
			//计算当前图片尺寸的宽高比  
			float aspectRatio = (float)size.width / size.height;   
			//并且进行比较,计算差值，并且把最小差值记录下来.  
			float new_diff = Math.abs(aspectRatio - screenAspectRatio); 
			//把最小差值的当前图片尺寸，定为找到的最佳图   
			if (new_diff < diff)
			{
				diff = new_diff; 
				pictureSize = size;  
			}
		}
		if(pictureSize==null)
		{
			pictureSize=cameraParameters.getPictureSize();
		}
		return new Point(pictureSize.width, pictureSize.height);  

	}

	/**
	 * Camera.open opens the first back-facing camera and returns null when there is none; an
	 * exception from it shows the permission toast.
	 */
	public void openCamera() 
	{
		try
		{
			if(camera == null)
			{
				camera = Camera.open();
				System.out.println("相机开启");
			}
			else
			{
				System.out.println("相机不为空");
			}
		}
		catch(Exception ex)
		{
			try
			{
				ex.printStackTrace();
				Toast.makeText(context,context.getString(R.string.openCameraPermission),Toast.LENGTH_SHORT).show();
			} 
			catch (Exception e)
			{
				e.printStackTrace();
				return;
			}
		}
		
		// Reading parameters sits in its own try, so a camera that failed to open only logs here.
		try
		{
			parameters = camera.getParameters();
			previewSizes= parameters.getSupportedPreviewSizes();
		} 
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public void startPreview(SurfaceHolder holder) 
	{
		try 
		{
			// Opening here lets startPreview be used without openCamera.
			if(camera==null)
			{
				camera = Camera.open();
			}
			
			// Portrait and the target size come from the display given to the constructor, not
			// from getScreenResolution.
			boolean portrait=display.getWidth() < display.getHeight();
			Point previewSize=new Point(display.getWidth(),display.getHeight());
			
			Point previewResolution = choosePreviewSize(portrait,camera.getParameters(),previewSize);
			Point pictureResolution=choosePictureSize(portrait,camera.getParameters(),previewSize);
			// The choosers read their own parameter copies; this object is the one edited and
			// applied.
			parameters = camera.getParameters();
			parameters.setPictureFormat(ImageFormat.JPEG); 
			//将曝光补偿设置为0
			parameters.setExposureCompensation(0);
		
			//进行相关的预览界面的尺寸设置
			parameters.setPreviewSize(previewResolution.x,previewResolution.y);
			System.out.println("最终分辨率:"+pictureResolution.x+"----"+pictureResolution.y);
			parameters.setPictureSize(pictureResolution.x,pictureResolution.y);
			
			try {
				camera.setPreviewDisplay(holder);
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			// A flash mode is set only if the device lists it; otherwise the camera keeps its
			// current mode.
			if(flashMode==1 &&(parameters.getSupportedFlashModes()!=null&&parameters.getSupportedFlashModes().contains(Camera.Parameters.FLASH_MODE_TORCH)))
			{
				parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
			}
			else if(flashMode==2 &&(parameters.getSupportedFlashModes()!=null&&parameters.getSupportedFlashModes().contains(Camera.Parameters.FLASH_MODE_AUTO)))
			{
				parameters.setFlashMode(Camera.Parameters.FLASH_MODE_AUTO);
			}
			else if(flashMode==0 &&(parameters.getSupportedFlashModes()!=null&&parameters.getSupportedFlashModes().contains(Camera.Parameters.FLASH_MODE_OFF)))
			{
				parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
			}
			List<String> focusModes=parameters.getSupportedFocusModes();
			if (focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) 
			{
				parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
			} 
			parameters.setJpegQuality(80);//设置照片的质量
			parameters.setPictureFormat(ImageFormat.JPEG);//设置图片编码格式
			
			flashModes=parameters.getSupportedFlashModes();
			
			Point screenResolution = getScreenResolution(context);//屏幕的分辨率
			// The callback is installed before the parameters are applied and the preview starts,
			// so it receives the first frames.
			previewCallback = new PreviewFrameHandler(context,surfaceView,screenResolution,frameHandler,feedbackHandler,errorHandler,viewfinderView);
			camera.setPreviewCallback(previewCallback);
			camera.setParameters(parameters);
			                                           //Nexus 5X 单独适配显示角度
			
			if("Nexus 5X".equals(android.os.Build.MODEL))
			{
				orientation=270;
			}
			camera.setDisplayOrientation(orientation);
			camera.startPreview();//将相机内的数据传送到界面
			
			if(flashModes!=null && flashModes.contains(Camera.Parameters.FLASH_MODE_TORCH))//当前的手机支持闪光灯
			{
				torchSupported=true;
			}
			else
			{
				torchSupported=false;
			}
			// Uses the applied preview size, read back after setParameters. For example, a
			// 1080-pixel-wide view over a 1920x1080 preview gives 1.0, and a 720-pixel view gives
			// about 0.667.
			scale=(float)surfaceView.getWidth()/camera.getParameters().getPreviewSize().height;
			previewCallback.setScale(scale);

			
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Applies the mode already stored in flashMode, so callers set flashMode first. It acts only
	 * when the device lists both torch and off, and shows the unsupported-flash toast otherwise.
	 * Each branch sets focus, JPEG and exposure again with the flash mode. flashMode 2 without
	 * auto support changes nothing.
	 */
	public void toggleFlash()
	{
		try
		{
			if(camera==null)
			{
				camera = Camera.open();
			}
			parameters = camera.getParameters();
            // On one device model the preview is stopped before the parameter change and restarted
            // after it.
            if("MX4".equals(android.os.Build.MODEL))//MX4 机型切换闪光灯前先停止预览
            {
                camera.stopPreview();
            }
			if(parameters.getSupportedFlashModes()!=null&&parameters.getSupportedFlashModes().contains(Camera.Parameters.FLASH_MODE_TORCH)&&parameters.getSupportedFlashModes().contains(Camera.Parameters.FLASH_MODE_OFF))
			{
				if(flashMode==1)
				{
					parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
					
					List<String> focusModes=parameters.getSupportedFocusModes();
					if (focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO))
					{
						parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
					} 
					parameters.setJpegQuality(80);//设置照片的质量
					parameters.setPictureFormat(ImageFormat.JPEG);//设置图片编码格式
					parameters.setExposureCompensation(0);
					camera.setParameters(parameters);
				}
				else if(flashMode==0)
				{
					parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
					List<String> focusModes=parameters.getSupportedFocusModes();
					if (focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO))
					{
						parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
					} 
					
					parameters.setJpegQuality(80);//设置照片的质量
					parameters.setPictureFormat(ImageFormat.JPEG);//设置图片编码格式
					parameters.setExposureCompensation(0);
					camera.setParameters(parameters);
				}
				else if(flashMode==2&&(parameters.getSupportedFlashModes().contains(Camera.Parameters.FLASH_MODE_AUTO)))
				{
					List<String> focusModes=parameters.getSupportedFocusModes();
					if (focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO))
					{
						parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
					} 
					
					parameters.setJpegQuality(80);//设置照片的质量
					parameters.setPictureFormat(ImageFormat.JPEG);//设置图片编码格式
					parameters.setExposureCompensation(0);
					parameters.setFlashMode(Camera.Parameters.FLASH_MODE_AUTO);
					camera.setParameters(parameters);
				}
			}
			else
			{
				Toast.makeText(context,context.getString(R.string.unsupportflash), Toast.LENGTH_SHORT).show();
			}
            if("MX4".equals(android.os.Build.MODEL))
            {
                camera.startPreview();
            }
		} catch (Exception e)
		{
			e.printStackTrace();

		}

	}

	/**
	 * Synchronized on this manager. The callback is removed before the preview stops, and camera
	 * is nulled so the next open creates a new one.
	 */
	public  void releaseCamera()
	{
		synchronized(this)
		{
			try 
			{
				if (camera != null)
				{
					camera.setPreviewCallback(null);
					camera.stopPreview();
					camera.release();
					camera = null;
				}
			} 
			catch (Exception e)
			{
				Log.i("TAG",e.getMessage());
			}
		}
	}	
}
