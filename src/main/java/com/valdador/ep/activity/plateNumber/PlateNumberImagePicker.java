/*
 * Routes the plate-number screen's two image actions through runtime permission checks. Each entry
 * point either calls straight into PlateNumberRetrieveActivity when the permission is already
 * held, or asks the system under its own request code. handlePermissionResult then maps the
 * returned code back to the matching follow-up. The activity must forward its permission results
 * here, or a first-time grant never reaches openGallery or startPhotoCapture.
 */
package com.valdador.ep.activity.plateNumber;

import android.os.Build;
import android.support.v4.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class PlateNumberImagePicker {
    /**
     * The request codes let handlePermissionResult tell the two prompts apart: code 1 pairs with
     * the camera permission and code 2 with storage.
     */
    private static final int REQUEST_PERMISSION_GALLERY = 1;
    private static final int REQUEST_PERMISSION_CAPTURE = 2;

    private static final String[] CAMERA_PERMISSIONS = {
            android.Manifest.permission.CAMERA};

    private static final String[] STORAGE_PERMISSIONS = {
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * With the camera permission held, this calls openGallery at once; otherwise the request goes
     * out under code 1 and the call waits for handlePermissionResult.
     */
    static void startCamera(PlateNumberRetrieveActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, CAMERA_PERMISSIONS)) {
            target.openGallery();
        } else {
            ActivityCompat.requestPermissions(target, CAMERA_PERMISSIONS, REQUEST_PERMISSION_GALLERY);
        }
    }

    /**
     * With the storage write permission held, this calls startPhotoCapture at once; otherwise the
     * request goes out under code 2.
     */
    static void pickFromGallery(PlateNumberRetrieveActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, STORAGE_PERMISSIONS)) {
            target.startPhotoCapture();
        } else {
            ActivityCompat.requestPermissions(target, STORAGE_PERMISSIONS, REQUEST_PERMISSION_CAPTURE);
        }
    }

    /**
     * A request code other than 1 or 2 matches no case, so nothing is called.
     */
    static void handlePermissionResult(PlateNumberRetrieveActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_PERMISSION_GALLERY:
                // Below target SDK M the grant array is not consulted: only the permission
                // currently held decides, and without it the denied method runs.
                if (PermissionUtils.getTargetSdkVersion(target) < Build.VERSION_CODES.M
                && !PermissionUtils.hasSelfPermissions(target, CAMERA_PERMISSIONS)) {
                    target.showCameraPermissionDenied();
                } else if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.openGallery();
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(target, CAMERA_PERMISSIONS)) {
                    target.showCameraPermissionRationale();
                } else {
                    target.showCameraPermissionDenied();
                }
                break;
            case REQUEST_PERMISSION_CAPTURE:
                if (PermissionUtils.getTargetSdkVersion(target) < Build.VERSION_CODES.M
                && !PermissionUtils.hasSelfPermissions(target, STORAGE_PERMISSIONS)) {
                    target.showStoragePermissionDenied();
                } else if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.startPhotoCapture();
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(target, STORAGE_PERMISSIONS)) {
                    target.showStoragePermissionRationale();
                } else {
                    target.showStoragePermissionDenied();
                }
                break;
        }
    }
}
