/*
 * Tests the user info screen, reached by signing in, opening the user centre from the map and
 * tapping the name. Nickname and sex are edited through MaterialDialogs and the birthday through a
 * date picker. Each edit is saved to the stub server's account and then shown on this screen and
 * in the user centre still behind it. The head tests drive the popup through shadowed activity
 * results: first the camera permission, then a photo written to the avatar directory, a crop
 * result, and an upload that the server serves back byte for byte. Picking a picture from the
 * Downloads documents provider also leads to the crop step.
 */
package com.valdador.ep.activity.user;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.valdador.ep.R;
import com.valdador.ep.TestDevice;
import com.valdador.ep.activity.main.MainActivity;
import com.valdador.ep.storage.StoragePaths;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import stubserver.State;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class UserInfoActivityTest {

    private Application app;
    /**
     * Kept from setUp so the name shown in the user centre can be checked after this screen
     * changes it.
     */
    private UserCenterActivity center;
    private UserInfoActivity info;

    /** Signs in, opens the user centre from the map and taps the name: the user info screen. */
    @Before
    public void setUp() {
        TestDevice.boot();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        TestDevice.signIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.toolbar_common_iv_arrow_left).performClick();
        center = TestDevice.next(main);
        center.findViewById(R.id.activity_user_tv_phone).performClick();
        info = TestDevice.next(center);
    }

    /**
     * Each row item holds its value in a child TextView with the shared id detailactivity_tv_info,
     * so lookups start from the row.
     */
    private static String info(Activity a, int item) {
        return ((TextView) a.findViewById(item).findViewById(R.id.detailactivity_tv_info)).getText().toString();
    }

    private MaterialDialog openDialog(int item) {
        // Time passes before each click so the tap is taken after the previous one.
        TestDevice.pass(Duration.ofMillis(100));
        info.findViewById(item).performClick();
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Reads the server account afresh on every call, so the waits below see updates as they land.
     */
    private State.Account account() {
        return TestDevice.server().state().accountByPhone(TestDevice.PHONE);
    }

    @Test
    public void nicknameSexAndBirthdayAreSavedAndTheUserCentreFollows() {
        assertEquals("小明", info(info, R.id.useractivity_item_nickname));
        assertEquals("男", info(info, R.id.useractivity_item_sex));

        MaterialDialog nickname = openDialog(R.id.useractivity_item_nickname);
        nickname.getInputEditText().setText("阿明");
        nickname.getActionButton(DialogAction.POSITIVE).performClick();
        // Running services sends the nickname save to the server before the next dialog opens.
        TestDevice.runServices();

        MaterialDialog sex = openDialog(R.id.useractivity_item_sex);
        RecyclerView items = sex.getRecyclerView();
        // The dialog's list is never laid out in a test, so it is measured and laid out by hand;
        // otherwise findViewHolderForAdapterPosition finds no holder.
        items.measure(0, 0);
        items.layout(0, 0, 400, 400);
        // Position 1 is the second option, 女 in the assertions below.
        items.findViewHolderForAdapterPosition(1).itemView.performClick();
        sex.getActionButton(DialogAction.POSITIVE).performClick();
        TestDevice.runServices();

        TestDevice.pass(Duration.ofMillis(100));
        info.findViewById(R.id.useractivity_item_birthday).performClick();
        TestDevice.pass(Duration.ofMillis(100));
        DatePickerDialog picker = (DatePickerDialog) info.getFragmentManager().findFragmentByTag("Datepickerdialog");
        // The month is zero-based, so 2 is March: year 1992, month 2, day 15 is saved as
        // 1992-03-15.
        picker.onDayOfMonthSelected(1992, 2, 15);
        picker.getDialog().findViewById(com.wdullaer.materialdatetimepicker.R.id.mdtp_ok).performClick();
        // Waits on the birthday, the last of the three saves, before checking all of them.
        TestDevice.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "1992-03-15".equals(account().birthday);
            }
        });

        assertEquals("阿明", info(info, R.id.useractivity_item_nickname));
        assertEquals("女", info(info, R.id.useractivity_item_sex));
        assertEquals("1992-03-15", info(info, R.id.useractivity_item_birthday));
        assertEquals("阿明", account().nickName);
        assertEquals("女", account().sex);
        assertEquals("1992-03-15", account().birthday);
        // the user centre behind shows the new name
        assertEquals("阿明", ((TextView) center.findViewById(R.id.activity_user_tv_phone)).getText().toString());
    }

    @Test
    public void aPhotoIsCroppedAndUploadedAsTheNewHead() throws Exception {
        TestDevice.pass(Duration.ofMillis(100));
        info.findViewById(R.id.useractivity_iv_head).performClick();
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        // Choosing the camera first requests only CAMERA; the capture intent follows once the
        // permission is granted.
        popup.getContentView().findViewById(R.id.popup_platenumber_license_ly_camera).performClick();

        // the camera permission is asked for, then the camera writes its photo
        assertArrayEquals(new String[]{Manifest.permission.CAMERA},
                shadowOf(info).getLastRequestedPermission().requestedPermissions);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // The shadow grant comes first, so permission checks pass, and then the result is
        // delivered by hand with request code 256; after that the next started activity is the
        // capture intent.
        info.onRequestPermissionsResult(256, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_GRANTED});
        ShadowActivity.IntentForResult camera = shadowOf(info).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        String dir = StoragePaths.getAvatarDir(app);
        // The photo file, named 10001x.jpg, is written before the result arrives, standing where
        // the camera would have saved it.
        writePhoto(new File(dir + "10001x.jpg"), Color.BLUE);
        // The result carries no data intent; the screen takes the photo from the file.
        shadowOf(info).receiveResult(camera.intent, Activity.RESULT_OK, null);

        // the crop screen answers a 200x200 picture
        ShadowActivity.IntentForResult crop = shadowOf(info).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        Bitmap cropped = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        cropped.eraseColor(Color.RED);
        // The crop result returns its bitmap in the "data" extra, 200x200 here.
        shadowOf(info).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
        // The upload is asynchronous, and headPath appearing on the server account marks its end.
        TestDevice.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return account().headPath != null;
            }
        });

        assertTrue(!popup.isShowing());
        // The cropped head is saved as 10001.jpg in the same directory as the camera file.
        File head = new File(dir + "10001.jpg");
        assertTrue(head.exists());
        // the server keeps the upload and serves it at the account's new HeadPath
        String headPath = account().headPath;
        assertTrue(headPath, headPath.startsWith("http://" + StubServer.HOST + "/UserHead/"));
        // Fetches the upload by the part of headPath from /UserHead/ onward and compares it byte
        // for byte with the local head file.
        byte[] served = TestDevice.server().call(StubServer.ROOT, "GET",
                headPath.substring(headPath.indexOf("/UserHead/")), null).body;
        assertArrayEquals(Files.readAllBytes(head.toPath()), served);
    }

    @Test
    public void aPictureFromDownloadsIsCropped() throws Exception {
        // the Downloads documents provider of recent Android versions, whose ids carry the file's path
        ResolveInfo provider = new ResolveInfo();
        // Registering a provider with this authority for the documents interface lets the picked
        // document URI resolve.
        provider.providerInfo = new ProviderInfo();
        provider.providerInfo.authority = "com.android.providers.downloads.documents";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(DocumentsContract.PROVIDER_INTERFACE), provider);
        File picture = new File(StoragePaths.getAvatarDir(app) + "picked.jpg");
        writePhoto(picture, Color.GREEN);

        TestDevice.pass(Duration.ofMillis(100));
        info.findViewById(R.id.useractivity_iv_head).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.popup_platenumber_license_ly_photo).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(info).getNextStartedActivityForResult();
        shadowOf(info).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(
                DocumentsContract.buildDocumentUri(provider.providerInfo.authority, "raw:" + picture.getPath())));

        ShadowActivity.IntentForResult crop = shadowOf(info).getNextStartedActivityForResult();
        // The test asserts only that the picked picture reaches the crop intent.
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
    }

    private static void writePhoto(File file, int color) throws IOException {
        // mkdirs creates the avatar directory when it is missing; it returns false if the
        // directory already exists, so its result is not checked.
        file.getParentFile().mkdirs();
        Bitmap photo = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        // Each test fills its picture with a different colour.
        photo.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }
}
