/*
 * Lets the user attach a license photo to a plate-number change or retrieval request and submit it
 * for upload. Tapping the image opens a bottom popup, and the chosen item comes back through
 * onPageSelected, which records pickSource and hands off to PlateNumberImagePicker.
 * startPhotoCapture launches either the camera, writing to storageDir + tmpFileName, or the
 * gallery picker, and onActivityResult sends either image to a crop. The crop result is saved as
 * storageDir + licenseFileName, the file that submitPlateNumber gives to
 * UploadPlateNumberImageService. The upload outcome arrives as an UploadImageEvent on a background
 * thread and is forwarded as a what code to MessageHandler, which closes the loading dialog and
 * then finishes the screen or shows a toast.
 */
package com.valdador.ep.activity.plateNumber;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valdador.ep.R;
import com.valdador.ep.activity.main.BaseActivity;
import com.valdador.ep.appmanage.imagecrop.CameraPhotoHelper;
import com.valdador.ep.fragment.common.DialogLoadingFragment;
import com.valdador.ep.helper.FileUtils;
import com.valdador.ep.listener.OnPageSelectedListener;
import com.valdador.ep.option.type.UploadImageEvent;
import com.valdador.ep.service.DownloadUserInfoService;
import com.valdador.ep.service.UploadPlateNumberImageService;
import com.valdador.ep.storage.StoragePaths;
import com.valdador.ep.util.NetworkUtil;
import com.valdador.ep.views.PlateLicensePopupWindow;
import com.soundcloud.android.crop.Crop;

import java.io.File;
import java.io.IOException;

import org.slf4j.LoggerFactory;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.slf4j.Logger;

public class PlateNumberRetrieveActivity extends BaseActivity implements OnPageSelectedListener{

    private static final Logger logger = LoggerFactory.getLogger(PlateNumberRetrieveActivity.class);

    @BindString(R.string.activity_title_platenumber_change)
    String mTitleChange;

    @BindString(R.string.activity_title_platenumber_retrieve)
    String mTitleRetrive;

    @BindString(R.string.activity_platenumber_retrieve_prex_tv_number)
    String mChangeNumber;

    @BindString(R.string.common_button_sure)
    String mButtonSure;

    @BindString(R.string.common_button_cancle)
    String mButtonCancle;

    @BindView(R.id.platenumber_retrieve_activity_tv_platenumber)
    TextView tvPlatenumber;

    @BindView(R.id.platenumber_retrieve_activity_iv_license)
    ImageView ivLicense;

    @BindView(R.id.platenumber_retrieve_activity_btn_submit)
    Button btnSubmit;

    private Context context;

    private MessageHandler handler;

    private CameraPhotoHelper photoHelper;

    private DialogLoadingFragment loadingDialog;

    private PlateLicensePopupWindow licensePopup;

    /**
     * Request kind read from the intent extra; it picks the toolbar title and is forwarded
     * unchanged to the upload service.
     */
    private int type;

    /**
     * Both plate numbers come from the intent and both go to the upload service; only
     * laterPlateNumber is shown in tvPlatenumber.
     */
    private String firstPlateNumber;

    private String laterPlateNumber;

    // Index 0: camera, index 1: gallery.
    private static final int[] pickSourceCodes = {0, 1};

    /**
     * Last chosen source, kept so the settings return and the capture step can relaunch the same
     * one. As an int field it starts at 0, so before any choice it equals the camera code.
     */
    private int pickSource;

    private String storageDir;

    private String licenseFileName;

    private String tmpFileName;

    private String backupFileName;

    private String cropFileName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_platenumber_retrieve);
        ButterKnife.bind(this);

        // Defaults to 1 when the extra is missing, so only an explicit 0 gives the change title.
        this.type = getIntent().getIntExtra("PlateNumberRetrieveActivity_TYPE", 1);
        this.setToolbarTitle(type == 0 ? mTitleChange : mTitleRetrive);
        this.firstPlateNumber = getIntent().getStringExtra("PlateNumberRetrieveActivity_PLATENUMBER_FIRST");
        this.laterPlateNumber = getIntent().getStringExtra("PlateNumberRetrieveActivity_PLATENUMBER_LATER");
        // Must run after ButterKnife.bind, because initData writes to the bound tvPlatenumber and
        // formats with the bound mChangeNumber string.
        this.initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This activity stays registered with the EventBus until it is destroyed, so upload
        // results delivered while it is paused still reach afterUploadImage.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDestroy() {
        // Pairs with the register in onResume; the isRegistered check there avoids registering
        // twice, which EventBus rejects, when the activity resumes again.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @OnClick({R.id.platenumber_retrieve_activity_iv_license, R.id.platenumber_retrieve_activity_btn_submit})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.platenumber_retrieve_activity_iv_license:

                // A new popup is built on each tap and kept in licensePopup so onPageSelected can
                // dismiss it; this activity is passed as the listener for the chosen item.
                licensePopup = new PlateLicensePopupWindow(context, this);
                // Dimming to 0.6 before showing and restoring 1.0 on dismiss keeps the window dim
                // only while the popup is open, however it closes.
                licensePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        PlateNumberRetrieveActivity.this.setWindowAlpha(1.0f);
                    }
                });
                PlateNumberRetrieveActivity.this.setWindowAlpha(0.6f);
                licensePopup.showAtLocation((View) this.findViewById(R.id.platenumber_retrieve_activity_ly_main),
                        Gravity.BOTTOM, 0, 0);

                break;
            case R.id.platenumber_retrieve_activity_btn_submit:

                this.submitPlateNumber();

                break;
        }
    }

    @Override
    public void onPageSelected(int code) {
        switch (code) {
            case R.id.popup_platenumber_license_ly_camera:

                pickSource = pickSourceCodes[0];

                PlateNumberImagePicker.startCamera(this);

                licensePopup.dismiss();

                break;
            case R.id.popup_platenumber_license_ly_photo:

                pickSource = pickSourceCodes[1];

                PlateNumberImagePicker.pickFromGallery(this);

                licensePopup.dismiss();

                break;
            case R.id.popup_platenumber_license_tv_cancle:
                licensePopup.dismiss();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Back from the app settings screen: retry the chosen image source.
        if (262 == requestCode) {

            // resultCode is ignored on this path, so the retry happens however the settings screen
            // was left.
            if (pickSourceCodes[0] == pickSource) {

                PlateNumberImagePicker.startCamera(this);

            } else if (pickSourceCodes[1] == pickSource) {

                PlateNumberImagePicker.pickFromGallery(this);
            }
        } else if (RESULT_OK == resultCode) {
            switch (requestCode) {
                case 4354:

                    // For request 4354 the image is taken from the temp path storageDir +
                    // tmpFileName, the same path startPhotoCapture gives photoHelper.takePhoto,
                    // not from data.
                    Uri tmpFileUri = Uri.fromFile(new File(storageDir + tmpFileName));
                    this.startCrop(tmpFileUri);

                    break;
                case Crop.REQUEST_PICK:

                    // A gallery pick delivers the chosen image's Uri in data, which goes straight
                    // to the crop.
                    this.startCrop(data.getData());

                    break;
                case Crop.REQUEST_CROP:

                    this.handleCropResult(data);

                    break;
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Hands the permission outcome to PlateNumberImagePicker together with this activity.
        PlateNumberImagePicker.handlePermissionResult(this, requestCode, grantResults);
    }

    void openGallery() {
        PlateNumberImagePicker.pickFromGallery(this);
    }

    /**
     * Denial and rationale show the same prompt; confirming opens app settings, and returning from
     * there (request 262) retries the source in pickSource.
     */
    void showCameraPermissionDenied() {
        showConfirmDialog("\u5173\u95ed\u62cd\u7167\u6743\u9650\uff0c\u5e94\u7528\u4e0a\u4f20\u8ba4\u8bc1\u7167\u7247\uff0c\u5efa\u8bae\u60a8\u5728\u8bbe\u7f6e\u4e2d\u5f00\u542f\u62cd\u7167\u6743\u9650");
    }

    void showCameraPermissionRationale() {
        showConfirmDialog("\u5173\u95ed\u62cd\u7167\u6743\u9650\uff0c\u5e94\u7528\u4e0a\u4f20\u8ba4\u8bc1\u7167\u7247\uff0c\u5efa\u8bae\u60a8\u5728\u8bbe\u7f6e\u4e2d\u5f00\u542f\u62cd\u7167\u6743\u9650");
    }

    /**
     * Launches whichever source pickSource names; any other value only creates the directory.
     */
    void startPhotoCapture() {

        // The directory must exist before the camera writes the temp photo, or the crop its
        // output, into it.
        FileUtils.createDirectory(this.storageDir);
        if (pickSource == pickSourceCodes[0]) {

            photoHelper.takePhoto(storageDir + tmpFileName);
        } else if (pickSource == pickSourceCodes[1]) {
            Crop.pickImage(this);
        }
    }

    /**
     * Same settings prompt pattern as the camera case, for the storage permission.
     */
    void showStoragePermissionDenied() {
        showConfirmDialog("\u5173\u95ed\u8bfb\u5199SD\u6743\u9650\uff0c\u5e94\u7528\u4e0a\u4f20\u8ba4\u8bc1\u7167\u7247\uff0c\u5efa\u8bae\u60a8\u5728\u8bbe\u7f6e\u4e2d\u5f00\u542f\u8bfb\u5199SD\u6743\u9650");
    }

    void showStoragePermissionRationale() {
        showConfirmDialog("\u5173\u95ed\u8bfb\u5199SD\u6743\u9650\uff0c\u5e94\u7528\u4e0a\u4f20\u8ba4\u8bc1\u7167\u7247\uff0c\u5efa\u8bae\u60a8\u5728\u8bbe\u7f6e\u4e2d\u5f00\u542f\u8bfb\u5199SD\u6743\u9650");
    }

    /**
     * Runs once from onCreate. The four file names are fixed, so every photo, crop and saved
     * license reuses the same paths in storageDir.
     */
    private void initData() {
        this.context = this;
        this.handler = new MessageHandler();
        this.photoHelper = new CameraPhotoHelper(context, this);
        this.storageDir = StoragePaths.getStorageDir(this.context);
        this.licenseFileName = "license.jpg";
        this.tmpFileName = "license_tmp.jpg";
        this.backupFileName = "license_backup.jpg";
        this.cropFileName = "crop_tmp";
        this.tvPlatenumber.setText(String.format(mChangeNumber, this.laterPlateNumber));
    }

    /**
     * Changes the alpha of this activity's own window, which is how the screen behind the popup is
     * dimmed while it is shown.
     */
    private void setWindowAlpha(float alpha) {
        WindowManager.LayoutParams lp = PlateNumberRetrieveActivity.this.getWindow().getAttributes();
        lp.alpha = alpha;
        PlateNumberRetrieveActivity.this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        PlateNumberRetrieveActivity.this.getWindow().setAttributes(lp);
    }

    /**
     * Not cancelable, so the user must press a button; the negative button only closes the dialog,
     * and only the positive one leads to settings.
     */
    private void showConfirmDialog(String msg) {
        new AlertDialog.Builder(this.context)
                .setCancelable(false)
                .setTitle(null)
                .setMessage(msg)
                .setPositiveButton(mButtonSure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openAppSettings();
                    }
                })
                .setNegativeButton(mButtonCancle, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .show();
    }

    /**
     * Opens this app's system details page; request code 262 makes onActivityResult retry the last
     * chosen image source on return.
     */
    private void openAppSettings() {
        Intent appDetailIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        appDetailIntent.setData(Uri.fromParts("package", context.getPackageName(), null));
        startActivityForResult(appDetailIntent, 262);
    }

    /**
     * Crops to a square aspect with the output bounded by 320 by 480, writing to cropFileName in
     * storageDir; the result returns as Crop.REQUEST_CROP.
     */
    private void startCrop(Uri pickUri) {
        Crop.of(pickUri, Uri.fromFile(new File(storageDir, cropFileName)))
                .withAspect(1, 1)
                .withMaxSize(320, 480)
                .start(this);
    }

    private void handleCropResult(Intent data) {
        try {
            // Enabled before loading so a good crop allows submit; the catch below disables it
            // again.
            btnSubmit.setEnabled(true);
            // Clearing to null first makes the ImageView reload, since it ignores a Uri equal to
            // the one it already shows and the crop output path is the same each time.
            ivLicense.setImageURI(null);
            ivLicense.setImageURI(Crop.getOutput(data));

            Bitmap bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), Crop.getOutput(data));
            // The license file written here is the one that submitPlateNumber uploads. If reading
            // the bitmap throws an IOException, saving and temp-file cleanup are skipped, submit is
            // disabled again and the error is logged.
            FileUtils.saveBitmap(bitmap, storageDir + licenseFileName, storageDir + backupFileName);
            FileUtils.deleteFile(storageDir + tmpFileName);
            FileUtils.deleteFile(storageDir + cropFileName);
        } catch (IOException e) {
            btnSubmit.setEnabled(false);
            logger.error(e.getMessage());
            e.printStackTrace();
        }
    }

    private void submitPlateNumber() {

        // With no network the error goes through the handler as what 4, so a toast appears and
        // neither the upload nor the loading dialog starts.
        if (!NetworkUtil.isNetworkAvailable(context)) {
            Message errorMsg = handler.obtainMessage(4, getString(R.string.common_network_error));
            handler.sendMessage(errorMsg);
        } else {
            // The loading dialog stays up until MessageHandler receives 3, 4 or 5.
            this.showLoadingDialog();
            // Uploads whatever file is at storageDir + licenseFileName, with both plate numbers
            // and type.
            UploadPlateNumberImageService.start(this.context, this.firstPlateNumber,
                    this.laterPlateNumber, this.type, storageDir + licenseFileName);
        }
    }

    private void showLoadingDialog() {
        loadingDialog = DialogLoadingFragment.newInstance(getString(R.string.common_wait_loading));
        loadingDialog.showDialog(getSupportFragmentManager(), "DialogLoadingFragment");
    }

    /**
     * Runs on an EventBus background thread, so all UI work is passed to handler. Code 256 leads
     * to the success path, 257 to a toast of option.getLabel(), and any other code to the forced
     * logout path.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void afterUploadImage(UploadImageEvent option) {
        if (256 == option.getCode()) {

            // On success the user info is reloaded through DownloadUserInfoService and the finish
            // is posted 1000 ms later rather than done at once.
            DownloadUserInfoService.start(this.context, 1);

            handler.sendEmptyMessageDelayed(3, 1000L);
        } else if (257 == option.getCode()) {

            Message errorMsg = handler.obtainMessage(4, option.getLabel());

            handler.sendMessage(errorMsg);
        } else {
            handler.sendEmptyMessage(5);
        }
    }

    // what: 3 = upload succeeded, 4 = show error text, 5 = force logout.
    private class MessageHandler extends Handler {
        /**
         * The handler was created without a Looper argument in initData, called from onCreate, so
         * these cases run on the main thread.
         */
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 3:
                    logger.error("submit change platenumber image success!");
                    loadingDialog.dismissAllowingStateLoss();
                    // RESULT_OK tells the calling activity that the upload succeeded before this
                    // screen closes.
                    setResult(RESULT_OK);
                    finish();
                    break;
                case 4:
                    // No loading dialog exists yet when the network check fails before the first upload.
                    if (loadingDialog != null) {
                        loadingDialog.dismissAllowingStateLoss();
                    }
                    Toast.makeText(context, (String) msg.obj, Toast.LENGTH_LONG).show();
                    break;
                case 5:
                    loadingDialog.dismissAllowingStateLoss();
                    // Hands off to the base class's forced logout, then closes this screen.
                    forceLogoutOnOtherLogin();
                    finish();
                    break;
            }
        }
    }
}
