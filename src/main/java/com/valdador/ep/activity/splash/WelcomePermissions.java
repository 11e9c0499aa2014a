/*
 * Runs the two runtime permission requests for WelcomeActivity and turns each outcome into a call
 * on one of its granted, denied or never-ask methods. If the permission is already held, a request
 * calls the granted method at once. Otherwise the system prompt is shown, and the answer comes
 * back through WelcomeActivity.onRequestPermissionsResult into handlePermissionResult. The request
 * code tells that method whether the answer is for location or storage.
 */
package com.valdador.ep.activity.splash;

import android.Manifest;
import android.os.Build;
import android.support.v4.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class WelcomePermissions {
    static void requestLocationPermission(WelcomeActivity activity) {
        if (PermissionUtils.hasSelfPermissions(activity, LOCATION_PERMISSIONS)) {
            activity.onLocationPermissionGranted();
        } else {
            ActivityCompat.requestPermissions(activity, LOCATION_PERMISSIONS, 3);
        }
    }

    static void requestStoragePermission(WelcomeActivity activity) {
        if (PermissionUtils.hasSelfPermissions(activity, STORAGE_PERMISSIONS)) {
            activity.onStoragePermissionGranted();
        } else {
            ActivityCompat.requestPermissions(activity, STORAGE_PERMISSIONS, 4);
        }
    }

    // 3: location request, 4: storage request
    static void handlePermissionResult(WelcomeActivity activity, int requestCode, int[] grantResults) {
        // Request codes other than 3 and 4 match no case, so no callback is made.
        switch (requestCode) {
            case 3:
                // When the app targets an SDK below Android M, the current held state of the
                // permission is checked directly instead of the grant array, and a missing
                // permission counts as a plain denial.
                if (PermissionUtils.getTargetSdkVersion(activity) < Build.VERSION_CODES.M
                        && !PermissionUtils.hasSelfPermissions(activity, LOCATION_PERMISSIONS)) {
                    activity.onLocationPermissionDenied();
                } else if (PermissionUtils.verifyPermissions(grantResults)) {
                    activity.onLocationPermissionGranted();
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(activity, LOCATION_PERMISSIONS)) {
                    activity.onLocationPermissionNeverAsk();
                } else {
                    activity.onLocationPermissionDenied();
                }
                break;
            case 4:
                if (PermissionUtils.getTargetSdkVersion(activity) < Build.VERSION_CODES.M
                        && !PermissionUtils.hasSelfPermissions(activity, STORAGE_PERMISSIONS)) {
                    activity.onStoragePermissionDenied();
                } else if (PermissionUtils.verifyPermissions(grantResults)) {
                    activity.onStoragePermissionGranted();
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(activity, STORAGE_PERMISSIONS)) {
                    activity.onStoragePermissionNeverAsk();
                } else {
                    activity.onStoragePermissionDenied();
                }
                break;
        }
    }

    /**
     * Each request asks for a single permission; the same array is used both for the
     * held-permission check and for the request.
     */
    private static final String[] LOCATION_PERMISSIONS = new String[]{
            Manifest.permission.ACCESS_FINE_LOCATION
    };
    private static final String[] STORAGE_PERMISSIONS = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
}
