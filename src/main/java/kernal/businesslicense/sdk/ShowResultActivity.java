/*
 * Shows the outcome of a business-license recognition, taking the result object and the cropped
 * and full image paths from the launching intent. When the result is valid, the cropped image is
 * loaded asynchronously and loadHandler then rotates landscape images upright, sizes the card,
 * works out the enlargement scale and fills the result list. Tapping the picture switches between
 * this card layout and an enlarged one, and Back first undoes the enlargement. Leaving by the home
 * button, the back button or Back deletes both image files before starting the next screen, while
 * the report button opens an upload dialog for the full picture.
 */
package kernal.businesslicense.sdk;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.kernal.businesslicense.LicenseResult;
import com.kernal.businesslicense.MainActivity;
import com.kernal.businesslicense.R;
import com.kernal.businesslicense.adapter.ResultRecyclerAdapter;

import java.io.File;

import kernal.businesslicense.preview.ResultImageLoader;
import kernal.businesslicense.preview.UploadDialog;
import kernal.businesslicense.view.ZQImageViewRoundOval;

public class ShowResultActivity extends Activity implements View.OnClickListener{
	
	private ZQImageViewRoundOval picView;
	private ImageButton homeButton,reportButton;
	private Button backButton;
	private RecyclerView resultRecycler;
	private ResultRecyclerAdapter resultAdapter;
	private GridLayoutManager layoutManager;
	private CardView cardView;
	
	/**
	 * cardWidth is set by loadHandler from the image's aspect ratio and reused whenever the normal
	 * card layout is restored.
	 */
	private int screenWidth,screenHeight,cardWidth;
	private DisplayMetrics displayMetrics=new DisplayMetrics();
	private UploadDialog uploadDialog;
	
	/**
	 * True while the card shows the small layout; the touch handler and Back both flip it when
	 * switching layouts.
	 */
	private boolean isNormalSize=true;
	private LicenseResult licenseMessage=null;
	private String cutImagePath,fullPicPath;//自动裁剪后的图片、全图路径
	/**
	 * Both arrays have 13 slots but loadHandler fills only indexes 2 to 10, so the other slots
	 * stay null when handed to the adapter.
	 */
	private String [] itemTitles=new String [13];
	private String [] itemValues=new String [13];
	/**
	 * These stay 0 until loadHandler runs, and the touch handler treats scaleX of 0 as there being
	 * no picture to enlarge.
	 */
	private float scaleX,scaleY;
	
	/**
	 * Static, so it outlives this activity; onDestroy recycles it and sets it to null, so the null
	 * check in the touch handler sees no picture rather than a recycled bitmap.
	 */
	public static Bitmap resultBitmap;
	private Bitmap scaledBitmap;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//获取屏幕尺寸
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		screenWidth=displayMetrics.widthPixels;
		screenHeight=displayMetrics.heightPixels;
		
		setContentView(R.layout.activity_showresult);
		// Extra keys are case-sensitive: the full path comes under "fullpicpath", unlike
		// "cutImagePath".
		licenseMessage=(LicenseResult) getIntent().getSerializableExtra("BusinessLicenseMessage");
		cutImagePath=getIntent().getStringExtra("cutImagePath");
		fullPicPath=getIntent().getStringExtra("fullpicpath");
		
		// The static context is set before the dialog is constructed.
		UploadDialog.context=this;
		uploadDialog=new UploadDialog();
		
		// initViews may start the image load, and loadHandler later uses layoutManager; this order
		// works because loadHandler was created on the main thread, so a message sent to it is
		// handled only after onCreate returns.
		initViews();
		
		//adapter列表显示摄相中图像识别结果
		layoutManager = new GridLayoutManager(this, 1, GridLayoutManager.VERTICAL, false);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		itemTitles=null;
		itemValues=null;
		
		if(resultBitmap!=null && !resultBitmap.isRecycled()){
			resultBitmap.recycle();
			resultBitmap=null;
		}
		if(scaledBitmap!=null && !scaledBitmap.isRecycled()){
			scaledBitmap.recycle();
			scaledBitmap=null;
		}
	}
	
	private void initViews(){
		picView=findViewById(R.id.iv_showresult_pic);
		picView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch(event.getAction()){
					case MotionEvent.ACTION_DOWN:
						// Before the picture has loaded, or when recognition failed, there is nothing to enlarge.
						if(resultBitmap==null || scaleX==0){
							break;
						}
						// Enlarging scales the bitmap to the x320 by y400 size and centers the
						// card. For example, a landscape 800x500 image is rotated to 500x800, and
						// with x320 at 640px and y400 at 800px, scaleX is 640/500 = 1.28 and
						// scaleY is 800/800 = 1.0.
						if(isNormalSize){//显示大图
							Matrix matrix = new Matrix();
							matrix.postScale(scaleX,scaleY); 
							scaledBitmap =
									Bitmap.createBitmap(resultBitmap, 0, 0,
											resultBitmap.getWidth(), resultBitmap.getHeight(), matrix, true);
							
							RelativeLayout.LayoutParams cardParam = new RelativeLayout.LayoutParams((int)getResources().getDimension(R.dimen.x320),
									ViewGroup.LayoutParams.WRAP_CONTENT);
							cardParam.addRule(RelativeLayout.CENTER_IN_PARENT);
							cardView.setLayoutParams(cardParam);
							
							picView.setImageBitmap(scaledBitmap);
							isNormalSize=false;
						}else{
							// Scaling by 1 makes a same-size copy, and the card is put back to its
							// width and y125 height below the top margin.
							Matrix matrix = new Matrix();
							matrix.postScale(1,1); 
							scaledBitmap =
									Bitmap.createBitmap(resultBitmap, 0, 0,
											resultBitmap.getWidth(), resultBitmap.getHeight(), matrix, true);
							
							RelativeLayout.LayoutParams cardParam = new RelativeLayout.LayoutParams(cardWidth, 
									(int)getResources().getDimension(R.dimen.y125));
							cardParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
							cardParam.topMargin=(int)getResources().getDimension(R.dimen.y30);
							cardView.setLayoutParams(cardParam);
							
							// Alpha 0 makes the card background fully transparent.
							cardView.setBackgroundColor(Color.argb(0, 255, 255, 255));
							picView.setImageBitmap(scaledBitmap);
							isNormalSize=true;
						}
						break;
					case MotionEvent.ACTION_UP:
						break;
				}
				
				// Returning true claims the whole gesture for the picture, and only ACTION_DOWN
				// acts, so each touch toggles the size once.
				return true;
			}
		});
		homeButton=findViewById(R.id.btn_showresult);
		reportButton=findViewById(R.id.btn_baocuo);
		cardView=findViewById(R.id.cardview_pic);
		// The back button is found by its resource name at run time rather than by a generated id.
		backButton=findViewById(getResources().getIdentifier("btn_back", "id", getPackageName()));
		resultRecycler=findViewById(R.id.recyclerView_recogResult);
		
		backButton.setOnClickListener(this);
		homeButton.setOnClickListener(this);
		reportButton.setOnClickListener(this);
		
		// Nothing is loaded when the path is empty or the result is not valid, which leaves scaleX
		// at 0 and makes taps on the picture do nothing.
		if(cutImagePath!=null && !cutImagePath.equals("")){
			if(isLicenseValid(licenseMessage)){
				//识别正确，显示裁剪后的图片
				ResultImageLoader.getInstance(getApplicationContext());
				ResultImageLoader.loadResultImage(cutImagePath, picView, loadHandler);
			}
		}
	}
	
	/**
	 * Runs on the main thread once the image load finishes, and reads the static resultBitmap, so
	 * that bitmap must already hold the loaded image when the message arrives.
	 */
	public Handler loadHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(isLicenseValid(licenseMessage)){
				//识别正确，显示裁剪后的图片
				if(ResultImageLoader.imageWidth>ResultImageLoader.imageHeight){//横卡
					resultBitmap=rotateBitmap(resultBitmap, 90);//旋转90度
					//卡片布局：高度=y125、宽=高*源图高/源图宽
					cardWidth=(int)(getResources().getDimension(R.dimen.y125)*ResultImageLoader.imageHeight/ResultImageLoader.imageWidth);//卡宽度
					
					int oldWidth=ResultImageLoader.imageHeight;//旋转后的源图宽为原图高
					int oldHeight=ResultImageLoader.imageWidth;//旋转后的源图高为原图宽
					
					int newWidth=(int)getResources().getDimension(R.dimen.x320);//新图宽
					int newHeight=(int)getResources().getDimension(R.dimen.y400);//新图高
					
					scaleX=(float)newWidth/oldWidth;
					scaleY=(float)newHeight/oldHeight;
				}else{	//竖卡
					//卡片布局：高度=y125、宽=高*源图宽/源图高
					cardWidth=(int)(getResources().getDimension(R.dimen.y125)*ResultImageLoader.imageWidth/ResultImageLoader.imageHeight);//卡宽度
					
					int oldWidth=ResultImageLoader.imageWidth;
					int oldHeight=ResultImageLoader.imageHeight;
					
					int newWidth=(int)getResources().getDimension(R.dimen.x320);//新图宽
					int newHeight=(int)getResources().getDimension(R.dimen.y400);//新图高
					
					scaleX=(float)newWidth/oldWidth;
					scaleY=(float)newHeight/oldHeight;
				}
				//设置布局参数
				RelativeLayout.LayoutParams cardParam = new RelativeLayout.LayoutParams(cardWidth, 
						(int)getResources().getDimension(R.dimen.y125));
				cardParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
				cardParam.topMargin=(int)getResources().getDimension(R.dimen.y30);
				cardView.setLayoutParams(cardParam);
				
				cardView.setBackgroundColor(Color.argb(0, 255, 255, 255));
				picView.setImageBitmap(resultBitmap);
				
				//识别结果列表显示
				for(int i=1;i<10;i++){
					// The recognition fields are shifted by one: names[1] goes to slot 2 and
					// names[9] to slot 10.
					itemTitles[i+1]=licenseMessage.names[i];itemValues[i+1]=licenseMessage.values[i];
				}
				resultAdapter=new ResultRecyclerAdapter(itemTitles,itemValues, ShowResultActivity.this);
				// The list starts in the normal-size mode, matching isNormalSize.
				resultAdapter.setNormalSize(true);
				resultRecycler.setAdapter(resultAdapter);
				resultRecycler.setLayoutManager(layoutManager);
			}
		}
	};
	
	// 旋转Bitmap
	Bitmap rotateBitmap(Bitmap origin, int degrees) {
		// Rotates about the center and then swaps the canvas size. postTranslate sets the total
		// translation to exactly (x, y), replacing the offset the center rotation produced. For 90
		// degrees on an 800x500 image, (0,0) maps to (500,0) and the image fills a 500x800
		// ARGB_8888 bitmap. Other angles move the origin to (height, width).
		Matrix matrix = new Matrix();
		// 围绕中心进行旋转
		matrix.setRotate(degrees, (float) origin.getWidth() / 2,
				(float) origin.getHeight() / 2);
		float x = 0.0f;
		float y = 0.0f;
		if (degrees == 90) {
			x = origin.getHeight();
			y = 0.0f;
		} else {
			x = origin.getHeight();
			y = origin.getWidth();
		}
		float[] f = new float[9];
		matrix.getValues(f);
		matrix.postTranslate(x - f[2], y - f[5]);
		Bitmap newBM = Bitmap.createBitmap(origin.getHeight(),
				origin.getWidth(), Bitmap.Config.ARGB_8888);
		Paint paint = new Paint();
		Canvas canvas = new Canvas(newBM);
		canvas.drawBitmap(origin, matrix, paint);
		return newBM;
	}
	
	/**
	 * A result counts as valid only when it is non-null and its index is 0; null gives false.
	 */
	public boolean isLicenseValid(LicenseResult license){
		if(license!=null && license.index==0){
			return true;
		}
		return false;
	}
	
	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.btn_showresult){
			//全图
			File fullpic=new File(fullPicPath);
			if(fullpic.exists()){
				fullpic.delete();
				sendBroadcast(new Intent( Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,   
				          Uri.parse("file://" +fullPicPath)));
			}
			System.out.println("cutImagePath:"+cutImagePath);
			//裁剪图
			if(cutImagePath!=null && !cutImagePath.equals("")){
				File cutpic=new File(cutImagePath);
				if(cutpic.exists()){
					cutpic.delete();
					sendBroadcast(new Intent( Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,   
					          Uri.parse("file://" +cutImagePath)));
				}
			}
			Intent intent=new Intent(ShowResultActivity.this,MainActivity.class);
			intent.putExtra("isShowWelcome", false);
			startActivity(intent);
			finish();
			// The transition is set right after startActivity and finish so it applies to this
			// switch.
			overridePendingTransition(R.anim.activity_open_start,R.anim.activity_open_enter);
		}else if(v.getId()==R.id.btn_back){
			//全图
			File fullpic=new File(fullPicPath);
			if(fullpic.exists()){
				fullpic.delete();
				sendBroadcast(new Intent( Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,   
				          Uri.parse("file://" +fullPicPath)));
			}
			//裁剪图
			if(cutImagePath!=null && !cutImagePath.equals("")){
				File cutpic=new File(cutImagePath);
				if(cutpic.exists()){
					cutpic.delete();
					sendBroadcast(new Intent( Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,   
					          Uri.parse("file://" +cutImagePath)));
				}
			}
			startActivity(new Intent(ShowResultActivity.this,CameraActivity.class));
			finish();
			overridePendingTransition(R.anim.activity_open_start,R.anim.activity_open_enter);
		}else if(v.getId()==R.id.btn_baocuo){
			//反馈纠错
			File fullpic=new File(fullPicPath);
			if(fullpic.exists() && !fullpic.isDirectory()){
				uploadDialog.setImagePath(fullPicPath);
				uploadDialog.show(getFragmentManager(), "HttpUploadDialog");
			}else{
				Toast.makeText(this, getString(getResources().getIdentifier("filenoexists", "string", getPackageName())), Toast.LENGTH_SHORT).show();
			}
		}else if(v.getId()==R.id.iv_showresult_pic){
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				// While enlarged, Back only restores the small card layout, the same way a second
				// tap does, and stays on this screen. Otherwise it does the same cleanup and
				// camera navigation as the back button.
				if(!isNormalSize){
					Matrix matrix = new Matrix();
					matrix.postScale(1,1); 
					scaledBitmap =
							Bitmap.createBitmap(resultBitmap, 0, 0,
									resultBitmap.getWidth(), resultBitmap.getHeight(), matrix, true);
					
					RelativeLayout.LayoutParams cardParam = new RelativeLayout.LayoutParams(cardWidth, 
							(int)getResources().getDimension(R.dimen.y125));
					cardParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
					cardParam.topMargin=(int)getResources().getDimension(R.dimen.y30);
					cardView.setLayoutParams(cardParam);
					
					cardView.setBackgroundColor(Color.argb(0, 255, 255, 255));
					picView.setImageBitmap(scaledBitmap);
					isNormalSize=true;
				}else{
					//全图
					File fullpic=new File(fullPicPath);
					if(fullpic.exists()){
						fullpic.delete();
						sendBroadcast(new Intent( Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,   
						          Uri.parse("file://" +fullPicPath)));
					}
					//裁剪图
					if(cutImagePath!=null && !cutImagePath.equals("")){
						File cutpic=new File(cutImagePath);
						if(cutpic.exists()){
							cutpic.delete();
							sendBroadcast(new Intent( Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,   
							          Uri.parse("file://" +cutImagePath)));
						}
					}
					
					startActivity(new Intent(ShowResultActivity.this,CameraActivity.class));
					finish();
					overridePendingTransition(R.anim.activity_open_start,R.anim.activity_open_enter);
				}
				// Consuming Back here keeps the default handling from also finishing the activity.
				return true;
		}
		// Only Back is consumed; other keys keep their usual handling.
		return super.onKeyDown(keyCode, event);
	}
	
}
