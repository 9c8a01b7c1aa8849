/*
 * Tests the profile screen (PersonActivity) and the name change screen (ChangeNameActivity)
 * against the test backend. Setup writes a name and a phone into the backend's user record and
 * signs in, which copies that record into AppSettings. Each test then builds the screens with
 * Robolectric, taps rows and buttons, and checks several things: the shown texts, the latest
 * toast, the started screen, the requests the backend received and the stored user. Screens opened
 * earlier stay alive, so a test can check that a change reaches screens already shown.
 */
package com.alreza.view.user.information.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alreza.AppTest;
import com.alreza.StartTour;
import com.alreza.app.AppSettings;
import com.alreza.dashen.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class ProfileTest extends AppTest {

    @Before
    public void setUp() {
        // These puts must come before signIn, which copies the backend's user record into the
        // stored user; a value put afterwards would reach the backend only.
        backend.state.user.put("name", "Player");
        backend.state.user.put("ph", "13800138000");
        UserCentreTest.signIn();
    }

    @Test
    public void profileShowsItsRowsAndTheNameRowOpensChangeName() {
        PersonActivity person = Robolectric.buildActivity(PersonActivity.class).setup().get();
        assertTrue(StartTour.texts(person.findViewById(R.id.ll_user_name)).contains("Player"));
        assertTrue(StartTour.texts(person.findViewById(R.id.ll_user_num)).contains("13800138000"));
        person.findViewById(R.id.ll_head).performClick();
        // The head row opens nothing; a tap only raises the no-function toast.
        assertEquals(person.getString(R.string.no_function), ShadowToast.getTextOfLatestToast());
        person.findViewById(R.id.ll_user_name).performClick();
        assertEquals(ChangeNameActivity.class.getName(), UserCentreTest.started(person));

        // The phone is emptied and signIn is called again so the stored user carries it; a new
        // PersonActivity is built because the first one read its rows at setup.
        backend.state.user.put("ph", "");
        UserCentreTest.signIn();
        PersonActivity noPhone = Robolectric.buildActivity(PersonActivity.class).setup().get();
        assertEquals(View.GONE, noPhone.findViewById(R.id.ll_user_num).getVisibility());
    }

    @Test
    public void aNewNameIsSavedAndReachesTheProfileAndTheCentre() {
        // The coin count is set after signIn, so the stored user lacks 777 and only a reload from
        // the backend can show it in the centre.
        backend.state.user.put("coin", 777);
        UserActivity centre = Robolectric.buildActivity(UserActivity.class).setup().get();
        await("centre reloaded", () -> StartTour.texts(centre.findViewById(R.id.ll_coin)).contains("777"));
        // The centre and the profile stay open so the saved name can be checked on screens that
        // were shown before the change.
        PersonActivity person = Robolectric.buildActivity(PersonActivity.class).setup().get();
        ChangeNameActivity change = Robolectric.buildActivity(ChangeNameActivity.class).setup().get();
        EditText input = (EditText) change.findViewById(R.id.et_name);
        assertEquals("Player", input.getText().toString());
        // The padding is there so the test shows that the input is trimmed: both the request and
        // the stored user get the name without its spaces.
        input.setText(" Doll Queen ");
        change.findViewById(R.id.btn_ok).performClick();
        // The change screen finishes only after a successful save, so waiting for isFinishing
        // waits for the backend's answer.
        await("name saved", change::isFinishing);
        assertEquals("Doll Queen", backend.callsTo("User/ChangeName").get(0).json().getString("name"));
        assertEquals("Doll Queen", AppSettings.getUserData().getName());
        await("profile row", () -> StartTour.texts(person.findViewById(R.id.ll_user_name)).contains("Doll Queen"));
        // No wait is needed here: by the time the profile row shows the new name, the centre's
        // name view is checked to hold it too.
        assertEquals("Doll Queen", ((TextView) centre.findViewById(R.id.tv_name)).getText().toString());
    }

    @Test
    public void anEmptyNameIsRefusedAndARefusedNameIsShown() {
        ChangeNameActivity change = Robolectric.buildActivity(ChangeNameActivity.class).setup().get();
        EditText input = (EditText) change.findViewById(R.id.et_name);
        // Counting the calls before the tap lets the unchanged count prove that an input of only
        // spaces is refused locally and never sent.
        int sent = backend.callsTo("User/ChangeName").size();
        input.setText("   ");
        change.findViewById(R.id.btn_ok).performClick();
        assertEquals(change.getString(R.string.please_input_name), ShadowToast.getTextOfLatestToast());
        assertEquals(sent, backend.callsTo("User/ChangeName").size());

        // The next ChangeName call fails with this message; the toast shows the backend's own
        // text, the screen stays open and the stored name keeps its old value.
        backend.failNext("User/ChangeName", 2, "That name is taken");
        input.setText("Bob");
        change.findViewById(R.id.btn_ok).performClick();
        await("refusal shown", () -> "That name is taken".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(change.isFinishing());
        assertEquals("Player", AppSettings.getUserData().getName());
    }
}
