package kernal.businesslicense.sdk;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.kernal.businesslicense.LicenseResult;

/**
 * The scan screen: CameraFragment full screen. Keys go to the fragment, and a recognition result
 * opens ShowResultActivity.
 */
public class CameraActivity extends AppCompatActivity {
	private CameraFragment cameraFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		cameraFragment = (CameraFragment) getSupportFragmentManager().findFragmentById(android.R.id.content);
		if (cameraFragment == null) {
			cameraFragment = new CameraFragment();
			getSupportFragmentManager().beginTransaction().add(android.R.id.content, cameraFragment).commit();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return cameraFragment.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
	}

	/**
	 * Called by CameraFragment on its worker thread; the result screen is opened on the main thread.
	 */
	public void onRecognitionResult(final LicenseResult result, final String cutImagePath, final String fullPicPath) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent(CameraActivity.this, ShowResultActivity.class);
				intent.putExtra("BusinessLicenseMessage", result);
				intent.putExtra("cutImagePath", cutImagePath);
				intent.putExtra("fullpicpath", fullPicPath);
				startActivity(intent);
				finish();
			}
		});
	}
}
