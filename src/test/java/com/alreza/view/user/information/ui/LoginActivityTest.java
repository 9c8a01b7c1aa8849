package com.alreza.view.user.information.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.alreza.AppTest;
import com.alreza.StartTour;
import com.alreza.app.AppSettings;
import com.alreza.bean.AccountBinding;
import com.alreza.common.dialog.BindingDialog;
import com.alreza.dashen.R;
import com.alreza.view.home.ui.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class LoginActivityTest extends AppTest {
    private static final String PHONE = "13800138000";

    /** Leaves no screen running nor flag set for the next test (static state outlives a test here). */
    @After
    public void tearDown() {
        StartTour.freshStart();
    }

    @Before
    public void setUp() {
        StartTour.freshStart();
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** Asks for a code and enters the one the backend sent to the phone. */
    private static void enterCode(Activity screen) {
        type(screen, R.id.et_phone, PHONE);
        screen.findViewById(R.id.tv_get_code).performClick();
        await("code sent", () -> PHONE.equals(AppSettings.getNumber()));
        type(screen, R.id.et_code, backend.state.codes.get(PHONE));
    }

    @Test
    public void codeLoginStoresTheAccountAndOpensHome() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        enterCode(login);
        TextView codeButton = (TextView) login.findViewById(R.id.tv_get_code);
        assertEquals(login.getString(R.string.code_countdown, 60), codeButton.getText().toString());
        assertFalse(codeButton.isEnabled());
        assertEquals(PHONE, AppSettings.getNumber());

        login.findViewById(R.id.btn_login).performClick();
        await("logged in", () -> AppSettings.getTokenData() != null);
        assertEquals("Bearer", AppSettings.getTokenData().getTokenType());
        assertEquals(backend.state.token, AppSettings.getTokenData().getAccessToken());
        assertEquals(1, AppSettings.getUserType());
        assertEquals(PHONE, AppSettings.getUserData().getPh());
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("IS_LOGIN", false));
    }

    @Test
    public void wrongNumberEmptyCodeAndWrongCodeAreRefused() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        int codesAsked = backend.callsTo("User/VerifyCode").size();
        type(login, R.id.et_phone, "12345");
        login.findViewById(R.id.tv_get_code).performClick();
        assertEquals(login.getString(R.string.phone_number_error), ShadowToast.getTextOfLatestToast());
        login.findViewById(R.id.btn_login).performClick();
        assertEquals(login.getString(R.string.phone_number_error), ShadowToast.getTextOfLatestToast());

        type(login, R.id.et_phone, PHONE);
        login.findViewById(R.id.btn_login).performClick();
        assertEquals(login.getString(R.string.code_empty), ShadowToast.getTextOfLatestToast());
        assertEquals(codesAsked, backend.callsTo("User/VerifyCode").size());

        type(login, R.id.et_code, "0000");
        backend.state.codes.put(PHONE, "1234");
        login.findViewById(R.id.btn_login).performClick();
        await("refusal shown", () -> "Wrong verification code".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(AppSettings.getTokenData());
        assertTrue(login.findViewById(R.id.btn_login).isEnabled());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void guestBindsThePhoneAndGoesBack() {
        backend.state.token = "guest-1";
        backend.state.userType = 4;
        AccountBinding guest = new AccountBinding();
        guest.setTokenType("Bearer");
        guest.setAccessToken("guest-1");
        AppSettings.setTokenData(guest);
        AppSettings.setUserType(4);
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        LoginActivity.startBindingForDoll(home, true);

        LoginActivity bind = Robolectric.buildActivity(LoginActivity.class, shadowOf(home).getNextStartedActivity())
                .setup().get();
        assertTrue(ShadowDialog.getLatestDialog() instanceof BindingDialog);
        assertEquals(bind.getString(R.string.bind_phone),
                ((TextView) bind.findViewById(R.id.tv_title)).getText().toString());
        enterCode(bind);
        bind.findViewById(R.id.btn_login).performClick();
        await("bound", () -> AppSettings.getUserType() == 1);
        assertEquals("Bearer guest-1", backend.callsTo("User/bind").get(0).authorization);
        assertEquals(PHONE, AppSettings.getUserData().getPh());
        assertTrue(bind.isFinishing());
        assertNull(shadowOf(bind).getNextStartedActivity());
    }
}
