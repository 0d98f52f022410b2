/*
 * Acts as a gate that makes sure a set of runtime permissions is granted before it opens either
 * the camera screen or the about screen. Callers go through start, which stores the target in a
 * static field and passes the permissions as an intent extra; onCreate refuses to run without that
 * extra. Each onResume checks the permissions and either requests the denied ones or, when none is
 * missing, finishes itself and opens the target. A refusal shows a dialog offering to quit or to
 * open the app's system settings. The permissionGranted flag stops the resume right after a
 * refusal from asking again at once.
 */
package com.kernal.businesslicense.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;

import com.kernal.businesslicense.AboutActivity;
import com.kernal.businesslicense.R;

import java.util.ArrayList;
import java.util.List;

import kernal.businesslicense.sdk.CameraActivity;

public class PermissionsActivity extends AppCompatActivity {
    /**
     * The field is static so it carries over from the start call into the new activity instance. A
     * value of 0 selects the camera screen and any other value selects the about screen.
     */
    private static int targetType = 0;
    private PermissionsChecker permissionChecker;
    private boolean permissionGranted;

    public static void start(Activity activity, int targetCode, int resultCode, String... permission) {
        targetType = targetCode;
        Intent intent = new Intent(activity, PermissionsActivity.class);
        intent.putExtra("me.chunyu.clwang.permission.extra_permission", permission);
        // From API 16 the launch goes through ActivityCompat; older versions use the activity's
        // own call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            ActivityCompat.startActivityForResult(activity, intent, resultCode, null);
        } else {
            activity.startActivityForResult(intent, resultCode);
        }
    }

    private void requestPermissions(String... permission) {
        // Request code 0 is the value onRequestPermissionsResult checks for.
        ActivityCompat.requestPermissions(this, permission, 0);
    }

    private boolean allGranted(int[] grantResults) {
        // An empty array counts as all granted.
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    //获取未被允许的权限
    public static String[] getDeniedPermissions(Context context, String[] neededPermissions) {
        // Returns null below Android 6 and when nothing is denied. Otherwise it returns only the
        // permissions not yet granted, in input order.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> deniedPermissionList = new ArrayList<>();
            for (String permission : neededPermissions) {
                if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    deniedPermissionList.add(permission);
                }
            }
            if (deniedPermissionList.size() > 0) {
                return deniedPermissionList.toArray(new String[deniedPermissionList.size()]);
            }
        }
        return null;
    }

    private String[] getExtraPermissions() {
        return getIntent().getStringArrayExtra("me.chunyu.clwang.permission.extra_permission");
    }

    private void launchTargetActivity() {
        // Result code 0 marks success; the quit button sets 1.
        setResult(0);
        if (targetType==0) {
            Intent intent = new Intent(this, CameraActivity.class);
            // Finishing before starting the target takes this screen off the back stack; the
            // custom transition animates the switch.
            finish();
            startActivity(intent);
            this.overridePendingTransition(R.anim.activity_open_start,R.anim.activity_open_enter);
        }else{
            Intent intent = new Intent(this, AboutActivity.class);
            finish();
            startActivity(intent);
            this.overridePendingTransition(R.anim.activity_open_start,R.anim.activity_open_enter);
        }
    }

    private void showPermissionDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.help);
        builder.setMessage(R.string.string_help_text);
        builder.setNegativeButton(R.string.quit, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Result 1 marks a refusal, and System.exit then ends the process.
                PermissionsActivity.this.setResult(1);
                finish();
                System.exit(0);
            }
        });
        builder.setPositiveButton(R.string.settings, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                openAppSettings();
            }
        });
        // The dialog can't be cancelled, so the user must pick quit or settings.
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * 打开 APP 的详情设置
     */
    private void openAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.parse("package:" + getPackageName());
        intent.setData(uri);
        // Coming back from the settings screen resumes this activity, and onResume then checks the
        // permissions again.
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getIntent() == null || !getIntent().hasExtra("me.chunyu.clwang.permission.extra_permission")) {
            throw new RuntimeException("PermissionsActivity需要使用静态startActivityForResult方法启动!");
        }
        setContentView(R.layout.activity_permissions);
        permissionChecker = new PermissionsChecker(this);
        // The flag starts as true so that the first onResume runs the check.
        permissionGranted = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /** Callback received when a permissions request has been completed. */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Any denial in the results, for any permission, leads to the dialog.
        if ((requestCode == 0) && allGranted(grantResults)) {
            permissionGranted = true;
            launchTargetActivity();
        } else {
            // Setting the flag to false makes the resume that follows the closing system prompt
            // skip its check and reset the flag. That keeps it from asking again while the dialog
            // is up; the next resume, such as after settings, checks again.
            permissionGranted = false;
            //显示对话框，提示用户必须开启指定权限
            showPermissionDialog();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (permissionGranted) {
            String[] extraPermissions = getExtraPermissions();
            // Both checks read the same extra, so the request holds exactly the entries that are
            // still missing.
            if (permissionChecker.anyPermissionMissing(extraPermissions)) {
                requestPermissions(getDeniedPermissions(this, extraPermissions));
            } else {
                launchTargetActivity();
            }
        } else {
            permissionGranted = true;
        }
    }
}
