/*
 * Lets the user supply a vehicle license photo for a plate number and upload it. Tapping the image
 * opens a bottom popup, and its camera or gallery choice is recorded in pendingPermission. The
 * matching permission is checked, then either the camera writes license_tmp.jpg or the library
 * picker opens. Each returned image goes through a square crop, is re-encoded as license.jpg in
 * the external-storage folder and is shown in the preview. Submit posts that file to a URL built
 * from the intent extras, and RetrieveResultHandler then closes the loading dialog and either
 * finishes with RESULT_OK or shows the error.
 */
package com.valdador.ep.activities;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valdador.ep.R;
import com.valdador.ep.app.EPApp;
import com.valdador.ep.fragments.DownloadTipDialogFragment;
import com.valdador.ep.http.ApiClient;
import com.valdador.ep.http.ApiResponseHandler;
import com.valdador.ep.listeners.PopupClickListener;
import com.valdador.ep.managers.RechargeStateManager;
import com.valdador.ep.utils.NetworkUtils;
import com.valdador.ep.views.PlateLicensePopupWindow;
import com.loopj.android.http.RequestParams;
import com.soundcloud.android.crop.Crop;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONObject;

public class PlateNumberRetrieveActivity extends BaseActivity implements PopupClickListener {

    /**
     * 常量
     */
    private static final String EXTRA_PLATENUMBER_FIRST =
            "com.valdador.ep.activities.PlateNumberRetrieveActivity_PLATENUMBER_FIRST";

    private static final String EXTRA_PLATENUMBER_LATER =
            "com.valdador.ep.activities.PlateNumberRetrieveActivity_PLATENUMBER_LATER";

    private static final String EXTRA_TYPE =
            "com.valdador.ep.activities.PlateNumberRetrieveActivity_TYPE";

    /**
     * Request code for the camera intent; onActivityResult matches it to start cropping the file
     * the camera wrote.
     */
    private static final int CODE_IMAGE_CAPTURE = 10086;

    /**
     * Index 0 means camera and index 1 means gallery, which asks for storage write permission;
     * these values are stored in pendingPermission and compared in requestPermission,
     * launchImageSource and showPermissionDenied.
     */
    private static final int[] permissionTypes = new int[]{0, 1};

    /**
     * 视图
     */
    private PlateLicensePopupWindow popupWindow;

    /**
     * Created by showLoading on each submit and dismissed by RetrieveResultHandler, so a handler
     * message must arrive only after showLoading has run.
     */
    private DownloadTipDialogFragment loadingDialog;

    @BindView(R.id.platenumber_retrieve_activity_tv_platenumber)
    TextView tvPlatenumber;

    @BindView(R.id.platenumber_retrieve_activity_btn_submit)
    Button btnSubmit;

    @BindView(R.id.platenumber_retrieve_activity_iv_license)
    ImageView ivLicense;

    /**
     * 常用变量
     */

    private Context context;

    private String firstPlateNumber;

    private String laterPlateNumber;
    
    /**
     * Read from the intent with default 1; 0 selects the change title and any other value the
     * retrieve title. It is also the last segment of the upload URL.
     */
    private int type;

    /**
     * Receives DONE and ERROR from the upload callbacks and from submitLicense, so results are
     * handled in handleMessage on the main thread, where initFields creates the handler.
     */
    private RetrieveResultHandler handler;

    private String folderPath; // 存放文件夹

    private String tmpFileName; // 临时文件名

    private String licenseFileName; // 行驶证文件名

    private String cropFileName; // 裁剪出的文件名

    // 记录预处理的权限动作
    private int pendingPermission;

    /**
     * 设置窗口alpha值
     */
    private void setWindowAlpha(float alpha) {
        // Sets the alpha of the whole activity window; the popup code calls it with 0.6 while the
        // popup shows and with 1 when it closes.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = alpha;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(lp);
    }

    /**
     * startCrop
     */
    private void startCrop(Uri source) {
        // The crop result goes to crop_tmp in the same external folder, and the Crop library
        // returns to this activity with Crop.REQUEST_CROP, which onActivityResult handles.
        Uri outFile = Uri.fromFile(
                new File(Environment.getExternalStorageDirectory() + folderPath, cropFileName));
        // Forces a 1:1 aspect ratio and caps the output at 480 by 480 pixels.
        Crop.of(source, outFile).withAspect(1, 1).withMaxSize(480, 480).start(this);
    }

    /**
     * 重置文件，如果文件存在则删除
     */
    private void resetFile(File file, boolean create) {
        // delete stays false when the file is absent, so with create true a new empty file is made
        // only after an existing one was removed. For a missing file nothing is created here, and
        // an IOException from createNewFile is only printed.
        boolean delete = false;
        try {
            if (file.exists()) {
                delete = file.delete();
            }
            if (create && delete) {
                file.createNewFile();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * uploadImage
     */
    private void uploadImage(String url, RequestParams params) {
        // Both callbacks pass their outcome to handler instead of touching views themselves.
        ApiResponseHandler rs = new ApiResponseHandler() {
            @Override
            protected void onError(String errorMsg) {
                Message msg = handler.obtainMessage(RetrieveResultHandler.ERROR, errorMsg);
                handler.sendMessage(msg);
            }

            @Override
            protected void onResult(JSONObject result) {
                RechargeStateManager.getInstance(context).refresh();
                // DONE is sent 500 ms after RechargeStateManager is asked to refresh;
                // handleMessage then closes the dialog and finishes with RESULT_OK.
                handler.sendEmptyMessageDelayed(RetrieveResultHandler.DONE, 500);
            }
        };
        ApiClient.getInstance().post(url, 2, params, rs);
    }

    /**
     * 处理裁剪结果
     */
    private void onCropResult(Intent result) {
        try {
            // Runs after a successful Crop.REQUEST_CROP, so the popup closes only after the whole
            // pick-and-crop round trip.
            popupWindow.dismiss();
            btnSubmit.setEnabled(true);
            // ImageView ignores setImageURI with a URI equal to its current one, so clearing it
            // first makes a second crop to the same crop_tmp URI show the new image.
            ivLicense.setImageURI(null); // 设置成空，并不会影响之前生成的文件
            ivLicense.setImageURI(Crop.getOutput(result)); // 显示裁剪出的图片

            // 保存裁剪出的图片
            Bitmap bitmap = MediaStore.Images.Media
                    .getBitmap(getContentResolver(), Crop.getOutput(result));
            // Writes the decoded crop to license.jpg, the file submitLicense uploads;
            // deleteTempFiles then removes license_tmp.jpg and crop_tmp.
            saveBitmap(bitmap);

            // 删除临时文件
            deleteTempFiles();

        } catch (IOException e) {
            // If reading the crop fails, submit is disabled again, so the user has to pick another
            // image before uploading.
            btnSubmit.setEnabled(false);
            e.printStackTrace();
        }
    }

    /**
     * 请求权限
     */
    private void requestPermission(int permissionType) {
        // Stored before the check so launchImageSource or showPermissionDenied knows which source
        // was chosen, even when it runs later from onRequestPermissionsResult.
        pendingPermission = permissionType;
        String permission;
        // Any value other than index 0 is treated as the gallery case and asks for
        // WRITE_EXTERNAL_STORAGE.
        if (permissionType == permissionTypes[0]) {
            permission = Manifest.permission.CAMERA;

        } else {
            permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;

        }

        int permissionCheck = ContextCompat.checkSelfPermission(this, permission);
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            // 如果没有请求，则立即请求
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Request code 0x100 must match the case in onRequestPermissionsResult; the
                // runtime request is only issued on API 23 (M) and above.
                requestPermissions(new String[]{permission}, 0x100);
            }
        } else {
            // 已经被允许了
            launchImageSource();
        }
    }

    private void initFields() {
        // Must run after ButterKnife.bind and after the plate extras are read, because it writes
        // tvPlatenumber from laterPlateNumber. folderPath starts with a slash because callers
        // append it to the storage root by string concatenation.
        context = this;
        handler = new RetrieveResultHandler();
        folderPath = "/Eparking";
        tmpFileName = "license_tmp.jpg";
        licenseFileName = "license.jpg";
        cropFileName = "crop_tmp";

        // 设置车牌号
        String plateNumber = getString(R.string.activity_platenumber_retrieve_prex_tv_number)
                + laterPlateNumber;
        // The text is the prefix resource followed by laterPlateNumber; a missing extra gives
        // null, which concatenation shows as the word null.
        tvPlatenumber.setText(plateNumber);
    }

    /**
     * 启动图片来源
     */
    private void launchImageSource() {
        // Creates /Eparking under external storage first, because the camera output and later the
        // crop and license files are all written there.
        File SDPath = new File(Environment.getExternalStorageDirectory(), folderPath);
        if (!SDPath.exists()) {
            SDPath.mkdirs(); // 如果不存在就创建目录
        }

        if (pendingPermission == permissionTypes[0]) {
            // 直接启动拍照应用程序
            File tmpFile =
                    new File(Environment.getExternalStorageDirectory() + folderPath, tmpFileName);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // EXTRA_OUTPUT makes the camera write the full image to license_tmp.jpg instead of
            // returning it in the result intent. This is why the CODE_IMAGE_CAPTURE branch reads
            // the file and not the intent.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tmpFile));
            startActivityForResult(intent, CODE_IMAGE_CAPTURE);

        } else if (pendingPermission == permissionTypes[1]) {
            // 启动手机相册
            Crop.pickImage(this);

        }
    }

    /**
     * 显示权限被拒绝
     */
    private void showPermissionDenied() {
        String msg;
        if (pendingPermission == permissionTypes[0]) {
            msg = "E停车修改头像需要拍照权限";

        } else {
            msg = "E停车修改头像需要读写SD卡权限";

        }
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }

    /**
     * 删除临时文件
     */
    private void deleteTempFiles() {
        // Both files are reset with create false, so each is deleted if present and never
        // recreated.
        String SDCardRoot = Environment.getExternalStorageDirectory() + folderPath;
        File tmpFile = new File(SDCardRoot, tmpFileName);
        File cropFile = new File(SDCardRoot, cropFileName);
        resetFile(tmpFile, false);
        resetFile(cropFile, false);
    }

    /**
     * 提交行驶证图片
     */
    private void submitLicense() {
        // The loading dialog is shown before the network check, so the error path and the success
        // path can both dismiss it in the handler.
        showLoading();
        if (!NetworkUtils.isNetworkAvailable(context)) {
            // 没有网络
            Message msg = handler.obtainMessage(RetrieveResultHandler.ERROR,
                    getString(R.string.common_network_error));
            // With no network the error is posted after 1000 ms, so the dialog stays up about a
            // second before the toast appears.
            handler.sendMessageDelayed(msg, 1000);

        } else {
            try {
                // 上传裁剪的文件
                String url = "PlateNumber/UploadImg/" + EPApp.getAccountId() + "/" + firstPlateNumber
                        + "/" + laterPlateNumber + "/" + type;

                // This is the license.jpg written by saveBitmap. For account id 7, plates A and
                // B123 and type 1, the URL above is PlateNumber/UploadImg/7/A/B123/1.
                File file = new File(Environment.getExternalStorageDirectory() + folderPath,
                        licenseFileName);
                RequestParams params = new RequestParams();
                // RequestParams.put with a File throws FileNotFoundException when the file does
                // not exist, and the catch below turns that into an ERROR message asking the user
                // to choose the license image first.
                params.put("form-data", file);

                uploadImage(url, params);

            } catch (FileNotFoundException e) {
                e.printStackTrace();
                Message msg = handler.obtainMessage(RetrieveResultHandler.ERROR, "请先选择行驶证图片");
                handler.sendMessage(msg);

            }
        }
    }

    private void showLoading() {
        // A new dialog instance replaces the field on every call.
        loadingDialog = DownloadTipDialogFragment
                .newInstance(getString(R.string.common_wait_loading));
        loadingDialog.show(getSupportFragmentManager(), "DownloadTipDialogFragment");
    }

    // 将图片保存为行驶证文件
    public void saveBitmap(Bitmap bitmap) {
        File file = new File(Environment.getExternalStorageDirectory() + folderPath, licenseFileName);

        // Removes any earlier license.jpg; the FileOutputStream below creates the file whether or
        // not resetFile did.
        resetFile(file, true);

        BufferedOutputStream writer = null;
        try {
            writer = new BufferedOutputStream(new FileOutputStream(file));
            // Quality 100 is the highest JPEG setting; the stream is flushed here and closed in
            // finally on every path.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, writer);
            writer.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @OnClick({R.id.platenumber_retrieve_activity_iv_license, R.id.platenumber_retrieve_activity_btn_submit})
    public void onClick(View view) {
        // Both bound views share this handler, and the view id decides between opening the popup
        // and submitting.
        switch (view.getId()) {
            case R.id.platenumber_retrieve_activity_iv_license:
                // 启动pop
                popupWindow = new PlateLicensePopupWindow(context, this);
                // Restores full window opacity whenever the popup closes, whether from the cancel
                // item or from onCropResult.
                popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        setWindowAlpha(1f);
                    }
                });
                // Dims the window to 0.6 alpha while the popup is anchored at the bottom of the
                // main layout.
                setWindowAlpha(0.6f);
                popupWindow.showAtLocation(findViewById(R.id.platenumber_retrieve_activity_ly_main),
                        Gravity.BOTTOM, 0, 0);
                break;

            case R.id.platenumber_retrieve_activity_btn_submit:
                // 提交图片
                submitLicense();
                break;
        }
    }

    /**
     * 处理弹窗选项
     */
    @Override
    public void onPopupItemSelected(int id) {
        // Receives the id of the tapped popup item. Camera and gallery leave the popup open, and
        // onCropResult closes it after a successful crop.
        switch (id) {
            case R.id.popup_platenumber_license_ly_camera:
                // 启动拍行驶证
                requestPermission(permissionTypes[0]);
                break;

            case R.id.popup_platenumber_license_ly_photo:
                // 启动相册
                requestPermission(permissionTypes[1]);
                break;

            case R.id.popup_platenumber_license_tv_cancle:
                // 取消，关闭
                popupWindow.dismiss();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_platenumber_retrieve);
        ButterKnife.bind(this);

        // Type defaults to 1 when the extra is absent, which selects the retrieve title.
        type = getIntent().getIntExtra(EXTRA_TYPE, 1);
        String title = type == 0 ? 
                getString(R.string.activity_title_platenumber_change) : getString(R.string.activity_title_platenumber_retrieve);
        setToolbarTitle(title);
        
        // Read before initFields, which shows laterPlateNumber.
        firstPlateNumber = getIntent().getStringExtra(EXTRA_PLATENUMBER_FIRST);
        laterPlateNumber = getIntent().getStringExtra(EXTRA_PLATENUMBER_LATER);
        
        initFields();

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[],
                                           int[] grantResults) {
        switch (requestCode) {
            case 0x100: {
                // Only a single granted result counts; an empty array, which an interrupted
                // request returns, goes to the denied toast.
                if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    launchImageSource();
                } else {
                    showPermissionDenied();
                }
                break;
            }

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Cancelled results for all three request codes are ignored, so the popup stays open and
        // nothing is saved.
        if (RESULT_OK == resultCode) {
            switch (requestCode) {
                case CODE_IMAGE_CAPTURE: { // 拍照返回
                    File SDPath = Environment.getExternalStorageDirectory();
                    // Reads the file the camera wrote through EXTRA_OUTPUT, since the returned
                    // intent is not used here.
                    File tmpFile = new File(SDPath + folderPath, tmpFileName);
                    startCrop(Uri.fromFile(tmpFile));
                    break;
                }

                case Crop.REQUEST_PICK: { // 文件选择返回
                    // The picked image's URI comes from the result intent's data.
                    startCrop(intent.getData());
                    break;
                }

                case Crop.REQUEST_CROP: { // 文件剪切完成返回
                    // onCropResult reads the crop output URI from this intent.
                    onCropResult(intent);
                    break;
                }
            }
        }
    }

    /**
     * Inner non-static handler, so it can reach the activity's setResult, finish and loadingDialog
     * directly.
     */
    private class RetrieveResultHandler extends Handler {
        public static final int DONE = 101;
        public static final int ERROR = 102;

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DONE:
                    // dismissAllowingStateLoss lets the dialog close even after the activity state
                    // has been saved.
                    loadingDialog.dismissAllowingStateLoss();
                    // 返回信息
                    setResult(RESULT_OK);
                    finish();
                    break;

                case ERROR:
                    // msg.obj is cast to String, so every ERROR sender must attach the error text;
                    // the activity stays open so the user can retry.
                    loadingDialog.dismissAllowingStateLoss();
                    // 显示错误信息
                    Toast.makeText(context, (String) msg.obj, Toast.LENGTH_LONG).show();
            }
        }
    }
}
