/*
 * Covers registration and password reset through RegisterActivity, both opened from LoginActivity.
 * The process runs in this order: type the phone, tap get-code, type the image code from the
 * dialog, receive the SMS code, then submit. requestSmsCode takes the image and SMS codes from the
 * stub server's State rather than from the picture or a real message. finishInto hands the
 * register screen's OK result back to the login screen, whose reaction the tests then check. The
 * remaining tests show each refusal through a toast: a wrong or expired code, or a password that
 * breaks the length or character rules.
 */
package com.valdador.ep.activity.signin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.valdador.ep.R;
import com.valdador.ep.TestDevice;
import com.valdador.ep.helper.PreferenceStore;
import com.valdador.ep.util.PasswordEncoder;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.State;
import stubserver.StubServer;

/** Register with SMS and image code, reset password, and the code and password rules. */
@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    /**
     * This number has no account when the server boots; the refusal test relies on that when it
     * asserts that no account exists at the end.
     */
    private static final String NEW_PHONE = "13900139000";

    private StubServer server;

    @Before
    public void setUp() {
        server = TestDevice.boot();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** A tap; the main looper then idles (Butter Knife takes one click per looper pass). */

    private static MaterialDialog imageDialog() {
        // Returns the image-code dialog only while it is a showing MaterialDialog, so polling it
        // distinguishes "not yet open" and "closed" from "open".
        Dialog d = ShadowDialog.getLatestDialog();
        return d instanceof MaterialDialog && d.isShowing() ? (MaterialDialog) d : null;
    }

    private static void waitForToast(final String text) {
        TestDevice.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    /**
     * Taps "get code" and types the image code its picture shows (or a wrong one); returns the
     * SMS code the phone then receives, or null when none was sent.
     */
    private String requestSmsCode(final RegisterActivity register, String phone, boolean rightImageCode) {
        // TestDevice.tap is used instead of performClick because the views take one click per
        // looper pass.
        TestDevice.tap(register.findViewById(R.id.register_activity_btn_get_sms_code));
        TestDevice.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // the picture loader delivers its results in batches after a short delay
                TestDevice.pass(Duration.ofMillis(250));
                // The wait ends only once the dialog is open and its picture has a drawable, so
                // the server has created the image code read next.
                return imageDialog() != null && ((ImageView) imageDialog().getCustomView()
                        .findViewById(R.id.dialog_custom_register_activity_iv_code)).getDrawable() != null;
            }
        });
        // The expected image code is read from the server's state for this phone instead of from
        // the picture.
        String shown = server.state().lastImageCode(phone).code;
        MaterialDialog dialog = imageDialog();
        ((EditText) dialog.getCustomView().findViewById(R.id.dialog_custom_register_activity_edit))
                .setText(rightImageCode ? shown : shown.equals("0000") ? "1111" : "0000");
        TestDevice.tap(dialog.getActionButton(DialogAction.POSITIVE));
        if (!rightImageCode) {
            waitForToast("图片验证码错误");
            return null;
        }
        // The get-code button disables once the SMS request succeeds, so after this wait the
        // server holds an SMS code for the phone.
        TestDevice.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !register.findViewById(R.id.register_activity_btn_get_sms_code).isEnabled();
            }
        });
        return server.state().lastSmsCode(phone).code;
    }

    /**
     * Opens the register screen from one of the login screen's links; the link chosen decides
     * between registration and password reset.
     */
    private RegisterActivity open(LoginActivity login, int linkId) {
        TestDevice.tap(login.findViewById(linkId));
        RegisterActivity register = TestDevice.next(login);
        // the screen keeps the second location fix
        TestDevice.pass(Duration.ofSeconds(2));
        return register;
    }

    /**
     * Waits for the register screen to finish with RESULT_OK, then delivers that result to the
     * login screen by hand, because Robolectric does not pass results back on its own.
     */
    private static void finishInto(LoginActivity login, final RegisterActivity register) {
        TestDevice.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return register.isFinishing();
            }
        });
        assertEquals(Activity.RESULT_OK, shadowOf(register).getResultCode());
        shadowOf(login).receiveResult(register.getIntent(), Activity.RESULT_OK, shadowOf(register).getResultIntent());
    }

    @Test
    public void registerWithSmsAndImageCodeThenTheNewAccountLogsIn() {
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        RegisterActivity register = open(login, R.id.loginactivity_tv_register);

        type(register, R.id.register_activity_edit_phone, NEW_PHONE);
        String sms = requestSmsCode(register, NEW_PHONE, true);
        Button getCode = register.findViewById(R.id.register_activity_btn_get_sms_code);
        // After a sent code the button counts down from 60 seconds; passing 61 seconds restores
        // its label and re-enables it.
        assertEquals("60秒后重新获取", getCode.getText().toString());
        TestDevice.pass(Duration.ofSeconds(61));
        assertTrue(getCode.isEnabled());
        assertEquals("获取验证码", getCode.getText().toString());

        type(register, R.id.register_activity_edit_sms, sms);
        type(register, R.id.register_activity_edit_password, "pass8888");
        Button submit = register.findViewById(R.id.register_activity_btn_submit);
        // Even with phone, code and password filled in, submit stays disabled until the agreement
        // box is ticked.
        assertFalse(submit.isEnabled());
        ((CheckBox) register.findViewById(R.id.register_activity_check_protocal)).setChecked(true);
        TestDevice.tap(submit);
        finishInto(login, register);

        // On the registration result the login screen logs in as the new account and finishes.
        TestDevice.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return login.isFinishing();
            }
        });
        State.Account account = server.state().accountByPhone(NEW_PHONE);
        // The server stores PasswordEncoder.encode of the password, so equal hashes prove that the
        // typed password was sent.
        assertEquals(PasswordEncoder.encode("pass8888"), account.passwordHash);
        assertEquals(account.identity, PreferenceStore.getInstance(login).getString("PREF_USER_IDENTITY"));
        State.Registration where = server.state().registration(NEW_PHONE);
        // The server records where the registration came from; it matches the location fix that
        // open waited for, within 1e-6 degrees.
        assertEquals(30.2741, where.latitude, 1e-6);
        assertEquals(120.1551, where.longitude, 1e-6);
    }

    @Test
    public void resetPasswordThenOnlyTheNewPasswordLogsIn() {
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        RegisterActivity reset = open(login, R.id.loginactivity_tv_password);
        // In reset mode the agreement row is hidden, so submit works here without ticking the box.
        assertEquals(View.GONE, reset.findViewById(R.id.register_activity_layout_protocal).getVisibility());

        type(reset, R.id.register_activity_edit_phone, TestDevice.PHONE);
        type(reset, R.id.register_activity_edit_sms, requestSmsCode(reset, TestDevice.PHONE, true));
        type(reset, R.id.register_activity_edit_password, "newpass1");
        TestDevice.tap(reset.findViewById(R.id.register_activity_btn_submit));
        finishInto(login, reset);
        // After a reset the login screen is pre-filled with the phone that was reset.
        assertEquals(TestDevice.PHONE, ((EditText) login.findViewById(R.id.loginactivity_edit_name)).getText().toString());

        // The old password is now refused and only the new one logs in.
        type(login, R.id.loginactivity_edit_password, TestDevice.PASSWORD);
        TestDevice.tap(login.findViewById(R.id.loginactivity_btn_login));
        TestDevice.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        type(login, R.id.loginactivity_edit_password, "newpass1");
        TestDevice.tap(login.findViewById(R.id.loginactivity_btn_login));
        TestDevice.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return login.isFinishing();
            }
        });
        assertNotNull(server.state().accountByPhone(TestDevice.PHONE).identity);
    }

    @Test
    public void wrongImageCodeWrongSmsCodeAndAnExpiredSmsCodeAreRefused() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        RegisterActivity register = open(login, R.id.loginactivity_tv_register);
        type(register, R.id.register_activity_edit_phone, NEW_PHONE);
        // A wrong image code gets a toast and no SMS code is ever created on the server.
        assertNull(requestSmsCode(register, NEW_PHONE, false));
        assertNull(server.state().lastSmsCode(NEW_PHONE));

        String sms = requestSmsCode(register, NEW_PHONE, true);
        // A wrong SMS code is chosen with the same trick: "111111" when the real code is "000000",
        // otherwise "000000".
        type(register, R.id.register_activity_edit_sms, sms.equals("000000") ? "111111" : "000000");
        type(register, R.id.register_activity_edit_password, "pass8888");
        ((CheckBox) register.findViewById(R.id.register_activity_check_protocal)).setChecked(true);
        TestDevice.tap(register.findViewById(R.id.register_activity_btn_submit));
        waitForToast("验证码错误");

        // the code's ValidSeconds pass on the server
        server.state().lastSmsCode(NEW_PHONE).expiresAt = System.currentTimeMillis() - 1;
        // The correct code, typed again after the server-side expiry, is refused as expired rather
        // than as wrong.
        type(register, R.id.register_activity_edit_sms, sms);
        TestDevice.tap(register.findViewById(R.id.register_activity_btn_submit));
        waitForToast("验证码已过期，请重新获取");
        assertFalse(register.isFinishing());
        // Neither refusal created the account.
        assertNull(server.state().accountByPhone(NEW_PHONE));
    }

    @Test
    public void thePasswordMustBe6To16LettersOrDigits() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        RegisterActivity register = open(login, R.id.loginactivity_tv_register);
        type(register, R.id.register_activity_edit_phone, NEW_PHONE);
        // The SMS code is never checked here, because the password rules refuse the submit before
        // any request is made.
        type(register, R.id.register_activity_edit_sms, "123456");
        ((CheckBox) register.findViewById(R.id.register_activity_check_protocal)).setChecked(true);
        Button submit = register.findViewById(R.id.register_activity_btn_submit);

        // Five characters keep submit disabled; seventeen enable it, but the tap is refused with
        // the length toast.
        type(register, R.id.register_activity_edit_password, "abc12");
        assertFalse(submit.isEnabled());
        type(register, R.id.register_activity_edit_password, "abc12345678901234");
        TestDevice.tap(submit);
        // The toast is asserted straight after the tap without waiting, so these checks run
        // synchronously on the device.
        assertEquals("密码长度为6到16位", ShadowToast.getTextOfLatestToast());
        // Seven characters pass the length rule, but the underscore breaks the letters-and-digits
        // rule.
        type(register, R.id.register_activity_edit_password, "abc_123");
        TestDevice.tap(submit);
        assertEquals("密码只能由字母和数字组成", ShadowToast.getTextOfLatestToast());
        // No dialog ever opened, because none of these refused submits reached the image-code
        // step.
        assertNull(ShadowDialog.getLatestDialog());
    }
}
