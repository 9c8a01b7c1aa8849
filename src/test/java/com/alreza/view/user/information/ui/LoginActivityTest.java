/*
 * Exercises phone-code login in LoginActivity against the test backend. A number is typed and Get
 * code starts VerificationActivity. A slide captcha must be passed before User/VerifyCode is
 * called, and the code the backend stored for the number is typed back. A successful login stores
 * the token, user type and user data in AppSettings and opens MainActivity. A guest token instead
 * binds the phone through User/bind and closes the screen. The helpers enterCode, passCaptcha and
 * slide chain in that order, and StartTour.freshStart runs around every test.
 */
package com.alreza.view.user.information.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alreza.AppTest;
import com.alreza.StartTour;
import com.alreza.app.AppSettings;
import com.alreza.bean.AccountBinding;
import com.alreza.common.dialog.BindingDialog;
import com.alreza.dashen.R;
import com.alreza.view.home.ui.MainActivity;
import com.alreza.view.user.question.ui.ComplaintActivity;
import com.luozm.captcha.Captcha;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class LoginActivityTest extends AppTest {
    /**
     * Eleven digits; it is typed into et_phone and is also the key under which the backend keeps
     * the code it sent.
     */
    private static final String PHONE = "13800138000";

    /** Leaves no screen running nor flag set for the next test (static state outlives a test here). */
    @After
    public void tearDown() {
        StartTour.freshStart();
    }

    @Before
    public void setUp() {
        // Also run before each test, so even the first test of a run starts from what freshStart
        // sets up.
        StartTour.freshStart();
    }

    /**
     * setText replaces the field's whole text, so a second call for the same id overwrites rather
     * than appends.
     */
    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** Asks for a code, passes the captcha and enters the code the backend sent to the phone. */
    private static void enterCode(Activity screen) {
        type(screen, R.id.et_phone, PHONE);
        screen.findViewById(R.id.tv_get_code).performClick();
        passCaptcha(screen);
        // The number stored in AppSettings marks the code request as finished; the backend's code
        // is read only after that.
        await("code sent", () -> PHONE.equals(AppSettings.getNumber()));
        type(screen, R.id.et_code, backend.state.codes.get(PHONE));
    }

    /** Opens the captcha that "Get code" started on the screen and slides its piece onto the gap. */
    public static void passCaptcha(Activity screen) {
        // Robolectric only records the intent a screen starts, so the captcha screen is built here
        // from that intent and set up by hand.
        Intent captcha = shadowOf(screen).getNextStartedActivity();
        assertEquals(VerificationActivity.class.getName(), captcha.getComponent().getClassName());
        VerificationActivity verification = Robolectric.buildActivity(VerificationActivity.class, captcha).setup().get();
        slide(verification, true);
        await("captcha passed", verification::isFinishing);
    }

    /** Drags the captcha's seek bar from its start onto the gap the picture shows (onGap) or short of it. */
    private static void slide(VerificationActivity verification, boolean onGap) {
        // Child 1 of the Captcha view is the seek bar that gets dragged; child 0 wraps the picture
        // whose first child holds gapX, read by reflection.
        Captcha captcha = (Captcha) verification.findViewById(R.id.captcha);
        SeekBar bar = (SeekBar) captcha.getChildAt(1);
        // Waits for layout and for the bar to accept input; with a width of 0, every x would
        // collapse onto the left padding.
        await("captcha shown", () -> bar.getWidth() > 0 && bar.isEnabled());
        float gap = ReflectionHelpers.getField(((ViewGroup) captcha.getChildAt(0)).getChildAt(0), "gapX");
        int left = bar.getPaddingLeft();
        // gapX is used as a fraction of the track between the paddings: with a width of 1000,
        // paddings of 20 and gapX 0.5, x = 20 + 0.5 × 960 = 500 on the gap, and a miss aims at
        // 0.25 instead, giving x = 260.
        float x = left + (onGap ? gap : gap - 0.25F) * (bar.getWidth() - left - bar.getPaddingRight());
        float y = bar.getHeight() / 2F;
        // One gesture: down at the track start, a move to x 300 ms later and the lift at x at 600
        // ms, all sharing down time t.
        long t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, left, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_MOVE, x, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void codeIsRequestedOnlyOnceTheCaptchaIsPassed() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // A baseline count, so only code requests made by this test are compared.
        int asked = backend.callsTo("User/VerifyCode").size();
        type(login, R.id.et_phone, PHONE);
        login.findViewById(R.id.tv_get_code).performClick();
        Intent captcha = shadowOf(login).getNextStartedActivity();
        assertEquals(VerificationActivity.class.getName(), captcha.getComponent().getClassName());
        VerificationActivity verification = Robolectric.buildActivity(VerificationActivity.class, captcha).setup().get();

        SeekBar bar = (SeekBar) ((Captcha) verification.findViewById(R.id.captcha)).getChildAt(1);
        slide(verification, false);
        // Right after a miss the bar is disabled while the failure shows. Later it comes back
        // enabled at progress 0, with the screen still open and no code requested.
        assertFalse("the miss shows and holds", bar.isEnabled());
        await("captcha reset after the miss", () -> bar.isEnabled() && bar.getProgress() == 0);
        assertFalse(verification.isFinishing());
        assertEquals(asked, backend.callsTo("User/VerifyCode").size());

        slide(verification, true);
        // Only the slide onto the gap sends one request, with PHONE in its ph field, and closes
        // the captcha.
        await("code requested", () -> backend.callsTo("User/VerifyCode").size() == asked + 1);
        assertTrue(verification.isFinishing());
        assertEquals(PHONE, backend.callsTo("User/VerifyCode").get(asked).json().getString("ph"));
    }

    @Test
    public void codeLoginStoresTheAccountAndOpensHome() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        enterCode(login);
        TextView codeButton = (TextView) login.findViewById(R.id.tv_get_code);
        // Once a code is sent, the button shows the code_countdown text at 60 and is disabled.
        assertEquals(login.getString(R.string.code_countdown, 60), codeButton.getText().toString());
        assertFalse(codeButton.isEnabled());
        assertEquals(PHONE, AppSettings.getNumber());

        login.findViewById(R.id.btn_login).performClick();
        // Login is awaited on the stored token; the token type, access token, user type 1 and the
        // stored phone are then checked.
        await("logged in", () -> AppSettings.getTokenData() != null);
        assertEquals("Bearer", AppSettings.getTokenData().getTokenType());
        assertEquals(backend.state.token, AppSettings.getTokenData().getAccessToken());
        assertEquals(1, AppSettings.getUserType());
        assertEquals(PHONE, AppSettings.getUserData().getPh());
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // MainActivity is opened with IS_LOGIN set to true.
        assertTrue(next.getBooleanExtra("IS_LOGIN", false));

        // the appeal screen of a catch lists the backend's problems, fetched with the new token
        await("problems fetched", () -> AppSettings.getProblems() != null);
        // Built directly from an intent with ID c1; its ll_scrollview texts are joined with | by
        // RecordListsTest.texts and must list the three problems in order.
        ComplaintActivity complaint = Robolectric.buildActivity(ComplaintActivity.class,
                new Intent(login, ComplaintActivity.class).putExtra("ID", "c1")).setup().get();
        assertEquals("The claw did not grab|The video froze|Other",
                RecordListsTest.texts(complaint.findViewById(R.id.ll_scrollview)));
    }

    @Test
    public void wrongNumberEmptyCodeAndWrongCodeAreRefused() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        int codesAsked = backend.callsTo("User/VerifyCode").size();
        // Five digits fail the local number check, so both Get code and Login show
        // phone_number_error.
        type(login, R.id.et_phone, "12345");
        login.findViewById(R.id.tv_get_code).performClick();
        assertEquals(login.getString(R.string.phone_number_error), ShadowToast.getTextOfLatestToast());
        login.findViewById(R.id.btn_login).performClick();
        assertEquals(login.getString(R.string.phone_number_error), ShadowToast.getTextOfLatestToast());

        type(login, R.id.et_phone, PHONE);
        // With a valid number but no code, Login stops at code_empty, and neither step has called
        // User/VerifyCode.
        login.findViewById(R.id.btn_login).performClick();
        assertEquals(login.getString(R.string.code_empty), ShadowToast.getTextOfLatestToast());
        assertEquals(codesAsked, backend.callsTo("User/VerifyCode").size());

        type(login, R.id.et_code, "0000");
        // The backend now expects 1234 while 0000 is typed, so the refusal comes from the server:
        // no token is stored, Login is enabled again and no screen opens.
        backend.state.codes.put(PHONE, "1234");
        login.findViewById(R.id.btn_login).performClick();
        await("refusal shown", () -> "Wrong verification code".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(AppSettings.getTokenData());
        assertTrue(login.findViewById(R.id.btn_login).isEnabled());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void guestBindsThePhoneAndGoesBack() {
        // The backend and AppSettings both hold the guest token guest-1 with user type 4.
        backend.state.token = "guest-1";
        backend.state.userType = 4;
        AccountBinding guest = new AccountBinding();
        guest.setTokenType("Bearer");
        guest.setAccessToken("guest-1");
        AppSettings.setTokenData(guest);
        AppSettings.setUserType(4);
        // A bare Activity is the caller; startBindingForDoll starts the login screen from it, and
        // that recorded intent builds the binding screen.
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        LoginActivity.startBindingForDoll(home, true);

        LoginActivity bind = Robolectric.buildActivity(LoginActivity.class, shadowOf(home).getNextStartedActivity())
                .setup().get();
        // In binding mode a BindingDialog shows and the title reads bind_phone.
        assertTrue(ShadowDialog.getLatestDialog() instanceof BindingDialog);
        assertEquals(bind.getString(R.string.bind_phone),
                ((TextView) bind.findViewById(R.id.tv_title)).getText().toString());
        enterCode(bind);
        bind.findViewById(R.id.btn_login).performClick();
        await("bound", () -> AppSettings.getUserType() == 1);
        // User/bind is sent with the guest's token type and access token joined by a space;
        // afterwards the user type is 1 and the phone is stored.
        assertEquals("Bearer guest-1", backend.callsTo("User/bind").get(0).authorization);
        assertEquals(PHONE, AppSettings.getUserData().getPh());
        // Unlike a plain login, binding finishes the screen without starting MainActivity or any
        // other screen.
        assertTrue(bind.isFinishing());
        assertNull(shadowOf(bind).getNextStartedActivity());
    }
}
