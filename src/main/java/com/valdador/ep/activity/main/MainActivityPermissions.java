/*
 * Checks for fine location permission on behalf of MainActivity and reports the outcome through
 * the activity's callbacks. requestLocationPermission calls onLocationPermissionGranted at once if
 * the permission is already held; otherwise it asks the system using request code 0. The activity
 * must pass the system's answer to handleRequestPermissionsResult, which picks granted, denied or
 * denied-again.
 */
package com.valdador.ep.activity.main;

import android.Manifest;
import android.os.Build;
import android.support.v4.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class MainActivityPermissions {
    private static final String[] LOCATION_PERMISSIONS = {
            Manifest.permission.ACCESS_FINE_LOCATION
    };

    /**
     * 请求位置权限
     */
    static void requestLocationPermission(MainActivity activity) {
        if (PermissionUtils.hasSelfPermissions(activity, LOCATION_PERMISSIONS)) {
            activity.onLocationPermissionGranted();
        } else {
            ActivityCompat.requestPermissions(activity, LOCATION_PERMISSIONS, 0);
        }
    }

    /**
     * 处理权限申请结果
     */
    static void handleRequestPermissionsResult(MainActivity activity, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case 0:
                // When the app targets a level below Android 6.0, the grant array is not
                // consulted; the current permission state alone decides denial.
                if (PermissionUtils.getTargetSdkVersion(activity) < Build.VERSION_CODES.M &&
                        !PermissionUtils.hasSelfPermissions(activity, LOCATION_PERMISSIONS)) {
                    activity.onLocationPermissionDenied();
                } else if (PermissionUtils.verifyPermissions(grantResults)) {
                    activity.onLocationPermissionGranted();
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(activity, LOCATION_PERMISSIONS)) {
                    activity.onLocationPermissionDeniedAgain();
                } else {
                    activity.onLocationPermissionDenied();
                }
                break;
            default:
                break;
        }
    }
}
