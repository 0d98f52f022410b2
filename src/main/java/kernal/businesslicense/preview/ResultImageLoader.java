/*
 * Loads a saved result image from a local path with the Universal Image Loader library and hands
 * it to the result screen. getInstance initialises that library's global ImageLoader with default
 * settings on its first call. loadResultImage depends on that, so getInstance must come first.
 */
package kernal.businesslicense.preview;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import kernal.businesslicense.sdk.ShowResultActivity;

public class ResultImageLoader
{
	/** 判断是否初始化过ImageLoader */
	private static ResultImageLoader instance = null;

	/** 上下文对象 */
	private Context appContext;

	/** 主线程handler */
	private Handler handler;
	
	public static int imageWidth;
	public static int imageHeight;

	/** 构造方法 */
	private ResultImageLoader(Context context)
	{
		appContext = context;
		// 调用创建默认的ImageLoader配置参数的方法创建ImageLoader配置参数
		ImageLoaderConfiguration imageLoaderConfiguration = ImageLoaderConfiguration.createDefault(context);
		// 初始化ImageLoader
		ImageLoader.getInstance().init(imageLoaderConfiguration);
	}

	/** 单例模式获取对象 */
	public static synchronized ResultImageLoader getInstance(Context context)
	{
		// Only the first context is kept; later calls return the same instance whatever context
		// they pass.
		if (instance == null)
		{
			instance = new ResultImageLoader(context);
		}
		return instance;
	}

	/** 显示图片 */
	public static void loadResultImage(String uri, ImageView imageView,final Handler handler)
	{
		ImageLoader.getInstance().loadImage("file://" + uri, new SimpleImageLoadingListener()
		{
			@Override  
            public void onLoadingComplete(String imageUri, View view,Bitmap loadedImage) 
			{
				// On success the bitmap and its size go into statics, and handleMessage is called
				// directly with an empty Message. The handler therefore runs inside this callback
				// rather than through its queue, and failed loads send nothing.
				ShowResultActivity.resultBitmap=loadedImage;
				imageWidth = loadedImage.getWidth();
				imageHeight = loadedImage.getHeight();
				Message message = new Message();
				handler.handleMessage(message) ;
            }  
        }); 
	}

}
