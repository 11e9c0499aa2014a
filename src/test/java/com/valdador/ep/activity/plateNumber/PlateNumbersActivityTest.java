/*
 * Checks plate management against the stub server for account "10001": the plate list, adding
 * plates typed on the app's own keyboards, local refusal of bad or already bound plates, and plate
 * changes with a licence photo and its change records. openPlates reaches the list from the map
 * screen through the user centre. type presses keyboard keys by touch events. Because results
 * between activities are not delivered on their own here, returnResult hands each finished
 * screen's result to the screen that started it. The licence flows go from the photo source popup
 * to a camera or gallery intent, then the crop library's screen, then the upload. The server's
 * state is read afterwards.
 */
package com.valdador.ep.activity.plateNumber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.soundcloud.android.crop.CropImageActivity;
import com.valdador.ep.R;
import com.valdador.ep.TestDevice;
import com.valdador.ep.activity.main.MainActivity;
import com.valdador.ep.activity.user.UserCenterActivity;
import com.valdador.ep.dao.PlateNumberDao;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.State;
import stubserver.StubServer;

/** Plate numbers: list, add, change with a licence photo, change records. */
@RunWith(RobolectricTestRunner.class)
public class PlateNumbersActivityTest {

    /**
     * Returned by TestDevice.boot. Tests read the plates and changes it holds, and one test lowers
     * its image size limit.
     */
    private StubServer server;

    @Before
    public void setUp() {
        server = TestDevice.boot();
        // Camera and storage are granted along with location so the licence photo flows can start
        // the camera and write files.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // a device's shared storage (Robolectric's is unmounted)
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Signing in happens after the external storage state is set and before any screen is
        // built.
        TestDevice.signIn();
    }

    @Test
    public void plateListShowsTheAccountsPlates() {
        PlateNumbersActivity plates = openPlates();

        // The rows are sorted because only which plates are shown is checked here, not their
        // order.
        assertEquals(Arrays.asList("浙A12345", "浙A8K520"), sorted(rows(plates)));
        // The downloaded plates are also stored locally.
        assertEquals(2, new PlateNumberDao(plates).findAll().size());
    }

    @Test
    public void addPlateTypedOnThePlateKeyboardsIsBoundAndListed() {
        PlateNumbersActivity plates = openPlates();
        // a third plate, then a fourth: the add button stays on the screen as the list grows
        for (String plate : Arrays.asList("浙B2468D", "浙C1357E")) {
            TestDevice.reach(plates.findViewById(R.id.platenumbers_activity_fab_add));
            // The button is reached by scrolling before it is clicked, as the list grows longer
            // with each added plate.
            plates.findViewById(R.id.platenumbers_activity_fab_add).performClick();
            PlateNumberInputActivity input = TestDevice.next(plates);

            type(input, plate);
            input.findViewById(R.id.platenumber_input_activity_btn_sure).performClick();
            // The sure button finishes the input screen only after the bind request has been
            // answered, so the test waits for it.
            TestDevice.waitUntil(input::isFinishing);

            assertEquals(plate, shadowOf(input).getResultIntent().getStringExtra("PlateNumberInputActivity_RESULT_INPUT"));
            // The typed plate is handed back to the list screen, which then shows the new plate.
            returnResult(input, plates);
        }
        RecyclerView list = plates.findViewById(R.id.platenumbers_activity_rc_list);
        assertEquals(4, list.getAdapter().getItemCount());
        // The list is scrolled to the last position so its row is laid out before rows() reads the
        // children.
        list.scrollToPosition(3);
        assertTrue(rows(plates).contains("浙C1357E"));
        // The server now holds four plates for the account: two at start and two bound here.
        assertEquals(4, server.state().platesOf("10001").size());
    }

    @Test
    public void inputRefusesAnInvalidOrAlreadyBoundPlate() {
        PlateNumbersActivity plates = openPlates();
        plates.findViewById(R.id.platenumbers_activity_fab_add).performClick();
        PlateNumberInputActivity input = TestDevice.next(plates);
        // This plate contains a character that is not accepted in that position. The invalid toast
        // is shown and the screen stays open.
        type(input, "浙A学1234");
        input.findViewById(R.id.platenumber_input_activity_btn_sure).performClick();
        assertEquals(input.getString(R.string.activity_platenumber_input_toast_number_invalid), ShadowToast.getTextOfLatestToast());
        input.onBackPressed();
        // Going back and idling the main looper returns control to the list before the add button
        // is tapped again.
        shadowOf(Looper.getMainLooper()).idle();

        plates.findViewById(R.id.platenumbers_activity_fab_add).performClick();
        input = TestDevice.next(plates);
        // This plate is already one of the account's two plates, so the "already bound" toast is
        // shown.
        type(input, "浙A12345");
        input.findViewById(R.id.platenumber_input_activity_btn_sure).performClick();
        assertEquals(input.getString(R.string.activity_platenumber_input_toast_number_exist), ShadowToast.getTextOfLatestToast());

        // runServices returning false is taken to mean no request was pending. The server still
        // has two plates and the input screen stays open.
        assertFalse(TestDevice.runServices());
        assertFalse(input.isFinishing());
        assertEquals(2, server.state().platesOf("10001").size());
    }

    @Test
    public void otherPlateIsOnlyCheckedAndReturned() {
        // as the start-parking dialog opens it for "other plate"
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlateNumberInputActivity.class)
                .putExtra("PlateNumberInputActivity_TYPE", 2);
        PlateNumberInputActivity input = Robolectric.buildActivity(PlateNumberInputActivity.class, intent).setup().get();
        type(input, "浙C13579");
        input.findViewById(R.id.platenumber_input_activity_btn_sure).performClick();

        // The screen finishes at once with the plate as its result, and the server's plate count
        // does not change.
        assertTrue(input.isFinishing());
        assertEquals("浙C13579", shadowOf(input).getResultIntent().getStringExtra("PlateNumberInputActivity_RESULT_INPUT"));
        assertFalse(TestDevice.runServices());
        assertEquals(2, server.state().platesOf("10001").size());
    }

    @Test
    public void changePlateWithACameraLicencePhotoLeavesAPendingChange() throws Exception {
        PlateNumbersActivity plates = openPlates();
        // The second plate is to be changed. After "next step", the input screen starts the
        // licence screen.
        PlateNumberInputActivity input = changeTo(plates, "浙A8K520", "浙A8K521");
        PlateNumberRetrieveActivity retrieve = TestDevice.next(input);

        // The camera row of the photo source popup starts an image capture intent.
        licenceFrom(retrieve, R.id.popup_platenumber_license_ly_camera);
        Intent camera = shadowOf(retrieve).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // the camera app writes its photo where it is asked to
        writePhoto(retrieve.getContentResolver().openOutputStream((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)));
        shadowOf(retrieve).receiveResult(camera, Activity.RESULT_OK, new Intent());
        cropAsProposed(retrieve);
        retrieve.findViewById(R.id.platenumber_retrieve_activity_btn_submit).performClick();
        // The services run and a second of looper time passes so the upload is answered and
        // handled.
        TestDevice.runServices();
        TestDevice.pass(Duration.ofSeconds(1));

        assertTrue(retrieve.isFinishing());
        // Index 2 is used because the server starts with two changes, as the refused-upload test
        // shows. The new change is the third entry, and state 0 is expected for it.
        State.PlateChange change = server.state().plateNumbers.changes.get(2);
        assertEquals(Arrays.asList("浙A8K520", "浙A8K521", "0"),
                Arrays.asList(change.initialNumber, change.plateNumber, String.valueOf(change.state)));
        // The uploaded bytes must decode as an image.
        assertNotNull(ImageIO.read(new ByteArrayInputStream(change.image)));
        Drawable shown = ((ImageView) retrieve.findViewById(R.id.platenumber_retrieve_activity_iv_license)).getDrawable();
        // The licence preview shows a 320 by 320 drawable, made from the square cropped out of the
        // 640 by 480 photo.
        assertEquals(Arrays.asList(320, 320), Arrays.asList(shown.getIntrinsicWidth(), shown.getIntrinsicHeight()));
        // The licence screen's OK result goes back to the input screen, which then finishes with
        // OK as well.
        returnResult(retrieve, input);
        assertEquals(Activity.RESULT_OK, shadowOf(input).getResultCode());
        assertTrue(input.isFinishing());
    }

    @Test
    public void refusedLicenceUploadKeepsTheUserOnTheScreen() throws Exception {
        // The server's limit is set to 256 bytes, so this licence upload is refused.
        server.state().plateNumbers.maxImageBytes = 256;
        PlateNumbersActivity plates = openPlates();
        PlateNumberRetrieveActivity retrieve = TestDevice.next(changeTo(plates, "浙A12345", "浙A12346"));

        licenceFrom(retrieve, R.id.popup_platenumber_license_ly_photo);
        Intent gallery = shadowOf(retrieve).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        // The picked picture is written to a file in the cache directory, and its file uri is
        // returned as the gallery's data.
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.jpg");
        writePhoto(new FileOutputStream(picture));
        shadowOf(retrieve).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        cropAsProposed(retrieve);
        retrieve.findViewById(R.id.platenumber_retrieve_activity_btn_submit).performClick();
        TestDevice.runServices();
        TestDevice.pass(Duration.ofSeconds(1));

        // The refusal is shown as a toast, the licence screen stays open, and the server keeps
        // only its two earlier changes.
        assertEquals("It's Failure!", ShadowToast.getTextOfLatestToast());
        assertFalse(retrieve.isFinishing());
        assertEquals(2, server.state().plateNumbers.changes.size());
    }

    @Test
    public void changeRecordsListTheChangesTheServerHolds() {
        PlateNumbersActivity plates = openPlates();
        // The list screen's menu item opens the change records screen.
        shadowOf(plates).clickMenuItem(R.id.platenumbers_activity_menu_list);
        final PlateNumberChangeActivity records = TestDevice.next(plates);
        final RecyclerView list = records.findViewById(R.id.platenumber_change_activity_recycler_records);
        // The test waits for the records answer and then gives 100 ms so the rows are laid out
        // before being read.
        TestDevice.waitUntil(() -> list.getAdapter().getItemCount() > 0);
        TestDevice.pass(Duration.ofMillis(100));

        List<String> shown = new ArrayList<String>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            shown.add(text(row, R.id.recycler_platenumber_change_tv_initial_platenumber) + ">"
                    + text(row, R.id.recycler_platenumber_change_tv_platenumber) + " "
                    + text(row, R.id.recycler_platenumber_change_tv_time));
        }
        // The rows are checked in display order as "initial>new time".
        assertEquals(Arrays.asList("浙A12345>浙C88888 2024-05-18 16:05", "浙A54321>浙A12345 2024-03-02 10:30"), shown);
        assertTrue(text(list.getChildAt(0), R.id.recycler_platenumber_change_tv_remark).contains("行驶证照片不清晰"));
    }

    /** From the map: user centre, plate management; returns once the plates are shown. */
    private PlateNumbersActivity openPlates() {
        // MainActivity is built directly, so the splash and its start-up services are skipped.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.toolbar_common_iv_arrow_left).performClick();
        UserCenterActivity center = TestDevice.next(main);
        center.findViewById(R.id.activity_user_tv_platenumber_manage).performClick();
        PlateNumbersActivity plates = TestDevice.next(center);
        // Running the services loads the plate list, so the rows can be read when this method
        // returns.
        TestDevice.runServices();
        return plates;
    }

    /** The change icon of a plate's row, the new plate typed, then "next step". */
    private static PlateNumberInputActivity changeTo(PlateNumbersActivity plates, String plate, String newPlate) {
        RecyclerView list = plates.findViewById(R.id.platenumbers_activity_rc_list);
        // The row is found by the plate's index among the laid-out children, which assumes every
        // row is on screen.
        View row = list.getChildAt(rows(plates).indexOf(plate));
        row.findViewById(R.id.recycler_platenumber_activity_platenumbers_iv_change).performClick();
        PlateNumberInputActivity input = TestDevice.next(plates);
        type(input, newPlate);
        input.findViewById(R.id.platenumber_input_activity_btn_sure).performClick();
        return input;
    }

    /** Taps the licence image, then the popup's row for the source. */
    private static void licenceFrom(PlateNumberRetrieveActivity retrieve, int source) {
        retrieve.findViewById(R.id.platenumber_retrieve_activity_iv_license).performClick();
        // The popup is taken as the latest popup window the application has shown.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(source).performClick();
    }

    /** A 640x480 JPEG, as a camera or gallery gives one. */
    private static void writePhoto(OutputStream out) throws IOException {
        // A blank 640 by 480 RGB image is written as JPEG, and the stream is closed so the file or
        // uri is complete.
        ImageIO.write(new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB), "jpg", out);
        out.close();
    }

    /** On the crop screen the app starts, the user takes the proposed square; its result goes back. */
    private static void cropAsProposed(Activity retrieve) {
        // If the crop screen is not declared, this assertion fails with a clear message instead of
        // TestDevice.next failing later.
        assertNotNull("crop screen not declared",
                retrieve.getPackageManager().resolveActivity(shadowOf(retrieve).peekNextStartedActivity(), 0));
        final Activity crop = TestDevice.next(retrieve);
        assertTrue(crop instanceof CropImageActivity);
        // the crop frame shows once the screen's "please wait" dialog is gone
        TestDevice.waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        // The done button accepts the crop frame as it was proposed.
        crop.findViewById(com.soundcloud.android.crop.R.id.btn_done).performClick();
        TestDevice.waitUntil(crop::isFinishing);
        returnResult(crop, retrieve);
    }

    /** Hands the finished screen's result to the screen that started it, as the system would. */
    private static void returnResult(Activity from, Activity to) {
        // The finished screen's own intent serves as the request intent, together with the result
        // code and data it set before finishing.
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        TestDevice.runServices();
    }

    /** The plate numbers the list shows, top to bottom. */
    private static List<String> rows(Activity plates) {
        // 100 ms of looper time lets the list lay out before its children are read.
        TestDevice.pass(Duration.ofMillis(100));
        RecyclerView list = plates.findViewById(R.id.platenumbers_activity_rc_list);
        List<String> out = new ArrayList<String>();
        for (int i = 0; i < list.getChildCount(); i++) {
            out.add(text(list.getChildAt(i), R.id.recycler_platenumber_activity_platenumbers_tv_plate_number));
        }
        return out;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static List<String> sorted(List<String> list) {
        // The list is sorted in place, and that same list is returned.
        Collections.sort(list);
        return list;
    }

    /** Types the plate on the screen's own keyboards, one key press a character. */
    private static void type(Activity input, String plate) {
        for (char c : plate.toCharArray()) {
            // The keyboard is looked up again for each character, so a different keyboard set on
            // the view after a key press is the one searched.
            KeyboardView keyboard = input.findViewById(R.id.keyboard_view_common);
            Keyboard.Key key = null;
            for (Keyboard.Key k : keyboard.getKeyboard().getKeys()) {
                // A key matches when its first code equals the character. If several keys match,
                // the last one found is used.
                if (k.codes[0] == c) {
                    key = k;
                }
            }
            assertNotNull("no key " + c, key);
            // The touch point is the key's centre, shifted by the view's padding, since key
            // coordinates do not include padding.
            float x = keyboard.getPaddingLeft() + key.x + key.width / 2f;
            float y = keyboard.getPaddingTop() + key.y + key.height / 2f;
            long t = SystemClock.uptimeMillis();
            keyboard.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
            // The key is released 50 ms after it is pressed, and idling the main looper then lets
            // the key handler update the plate field before the next character.
            keyboard.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
