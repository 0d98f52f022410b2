/*
 * Tells whether any of a set of permissions is currently denied, stopping at the first denied one;
 * an empty set counts as nothing missing.
 */
package com.kernal.businesslicense.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

public class PermissionsChecker {
    private final Context appContext;

    public PermissionsChecker(Context context) {
        // Keeps the application context, so the checker does not hold on to the activity.
        this.appContext = context.getApplicationContext();
    }

    private boolean isPermissionMissing(String permission) {
        return ContextCompat.checkSelfPermission(appContext, permission) == PackageManager.PERMISSION_DENIED;
    }

    public boolean anyPermissionMissing(String... permissions) {
        for (String permission:permissions) {
            if (isPermissionMissing(permission)) {
                return true;
            }
        }
        return false;
    }
}
