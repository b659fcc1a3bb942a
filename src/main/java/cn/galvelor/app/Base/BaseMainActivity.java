/*
 * Abstract base for main activities that adds double-press back to exit and a startup permission
 * request. onCreate calls requestRequiredPermissions, which takes the subclass's
 * getRequiredPermissions list. It keeps the entries that checkCallingPermission does not report as
 * granted and requests them with REQUEST_PERMISSIONS_CODE on Android M and above. The permission
 * result callback is left empty, so the outcome of the request is not acted on here.
 */
package cn.galvelor.app.Base;

import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.Nullable;

import java.util.ArrayList;

import app.utils.AppHelper;

public abstract class BaseMainActivity extends BaseFragmentActivity {

    public static final int REQUEST_PERMISSIONS_CODE = 101;

    /**
     * Set when the activity is constructed, so a back press within 500 ms of creation goes
     * straight to the normal back handling.
     */
    public long lastBackPressTime = System.currentTimeMillis();

    @Override
    public void onBackPressed() {
        long curTime = System.currentTimeMillis();
        // The first press shows a hint and stamps the time. A second press within 500 ms, for
        // example at 1000 then 1300 ms, falls through to super.
        if (curTime - lastBackPressTime > 500) {
            AppHelper.showToast("双击退出");
            lastBackPressTime = System.currentTimeMillis();
        } else {
            super.onBackPressed();
        }
    }

    public abstract String getActivityTitle();

    public abstract String[] getRequiredPermissions();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestRequiredPermissions();

    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
    }

    public void requestPermissionsIfNeeded(String[] permissionsToRequest) {
        // Below M, permissions are granted at install time, so there is nothing to request at
        // runtime.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        String[] askedPermissions = filterDeniedPermissions(permissionsToRequest);
        if (askedPermissions.length > 0) {
            requestPermissions(askedPermissions, REQUEST_PERMISSIONS_CODE);
        }
    }

    public final String[] filterDeniedPermissions(String[] permissionsToRequest) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return new String[0];
        }
        ArrayList<String> askedPermissions = new ArrayList<>();
        for(String permission: permissionsToRequest) {
            // Each permission not reported as granted is kept, and input order is preserved.
            int permissionCheck = checkCallingPermission(permission);
            if(permissionCheck != PackageManager.PERMISSION_GRANTED) {
                askedPermissions.add(permission);
            }
        }
        return askedPermissions.toArray(new String[askedPermissions.size()]);
    }

    public final void requestRequiredPermissions() {
        requestPermissionsIfNeeded(getRequiredPermissions());
    }
}
