/*
 * Shows a welcome layout and swaps it for the main layout after one second, unless the activity
 * was started with isShowWelcome set to false. The camera and about buttons open CameraActivity or
 * AboutActivity and finish this activity. On Android M and later they first start
 * PermissionsActivity if any entry of PERMISSIONS is missing. Pressing Back twice within two
 * seconds calls AppManager's finishAllActivities and ends the process.
 */
package com.kernal.businesslicense;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.kernal.businesslicense.utils.AppManager;
import com.kernal.businesslicense.utils.PermissionsChecker;
import com.kernal.businesslicense.utils.PermissionsActivity;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.Timer;
import java.util.TimerTask;

import kernal.businesslicense.sdk.CameraActivity;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {
	private RelativeLayout welcomeLayout;
	private RelativeLayout mainLayout;
	/**
	 * The only task ever scheduled on this timer resets exitPrompted.
	 */
	private Timer timer = new Timer();

	private boolean showWelcome = true;
	/**
	 * Set by the first Back press and cleared 2000 ms later by a TimerTask on the timer's own
	 * thread.
	 */
	private boolean exitPrompted = false;

	public static final String[] PERMISSIONS = new String[]{
			Manifest.permission.WRITE_EXTERNAL_STORAGE,
			Manifest.permission.READ_EXTERNAL_STORAGE,
			Manifest.permission.CAMERA,
			Manifest.permission.INTERNET,
	};

	private PermissionsChecker permissionChecker;

	/**
	 * Any returning result, whatever its request and result codes, hides the welcome layout.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		welcomeLayout.setVisibility(View.GONE);
		mainLayout.setVisibility(View.VISIBLE);
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.btn_camera) {
			// Runtime permissions only exist from API 23, so older versions go straight to the
			// target activity.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				permissionChecker = new PermissionsChecker(this);
				if (permissionChecker.anyPermissionMissing(PERMISSIONS)) {
					PermissionsActivity.start(this, 0, 0, PERMISSIONS);
				} else {
					startActivity(new Intent(this, CameraActivity.class));
					finish();
					overridePendingTransition(R.anim.activity_open_start, R.anim.activity_open_enter);
				}
			} else {
				startActivity(new Intent(MainActivity.this, CameraActivity.class));
				finish();
				overridePendingTransition(R.anim.activity_open_start, R.anim.activity_open_enter);
			}
		} else if (view.getId() == R.id.btn_about) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				permissionChecker = new PermissionsChecker(this);
				if (permissionChecker.anyPermissionMissing(PERMISSIONS)) {
					PermissionsActivity.start(this, 1, 0, PERMISSIONS);
				} else {
					startActivity(new Intent(MainActivity.this, AboutActivity.class));
					finish();
					overridePendingTransition(R.anim.activity_open_start, R.anim.activity_open_enter);
				}
			} else {
				startActivity(new Intent(this, AboutActivity.class));
				finish();
				overridePendingTransition(R.anim.activity_open_start, R.anim.activity_open_enter);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		AppManager.getInstance().addActivity(this);

		CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", true);

		Intent intent = getIntent();
		// Defaults to true, so a normal launch shows the welcome layout. AboutActivity passes
		// false to skip it.
		showWelcome = intent.getBooleanExtra("isShowWelcome", true);
		welcomeLayout = findViewById(R.id.welcome_index);
		mainLayout = findViewById(R.id.main_index);

		if (showWelcome) {
			// The handler ignores the message code and switches layouts for any message, here
			// after 1000 ms.
			handler.sendEmptyMessageDelayed(100, 1000);
		} else {
			welcomeLayout.setVisibility(View.GONE);
			mainLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * A Handler made with no arguments binds to the current thread's Looper, so it runs
	 * handleMessage on the thread that built this activity.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			welcomeLayout.setVisibility(View.GONE);
			mainLayout.setVisibility(View.VISIBLE);
		}
	};

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (exitPrompted == false) {
				exitPrompted = true;
				String exitMessage = getResources().getString(getResources().getIdentifier("exit", "string", getApplication().getPackageName()));
				Toast.makeText(getBaseContext(), exitMessage, Toast.LENGTH_SHORT).show();

				TimerTask task = new TimerTask() {
					@Override
					public void run() {
						exitPrompted = false;
					}
				};
				// A second Back press within this 2000 ms window takes the exit branch.
				timer.schedule(task, 2000);
			} else {
				AppManager.getInstance().finishAllActivities();
				System.exit(0);
			}
		}
		// Returns false for every key and never calls super.onKeyDown.
		return false;
	}


}
