/*
 * Checks the About screen for a signed-in user: its title shows the reported app version, the
 * update check answers by toast or by UpdateDialog depending on backend.state.latestVersion, and
 * its rows open Contact us and the user agreement. Contact us is checked for its two service
 * numbers.
 */
package com.alreza.view.assist.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.alreza.AppTest;
import com.alreza.StartTour;
import com.alreza.common.dialog.UpdateDialog;
import com.alreza.dashen.R;
import com.alreza.view.user.information.ui.UserCentreTest;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class AboutTest extends AppTest {

    @Before
    public void setUp() {
        UserCentreTest.signIn();
    }

    @Test
    public void aboutShowsTheVersionAndTheUpdateCheckAnswersEitherWay() {
        // Matching the app's own version 1.1.4, seen in the title and in the av query value, makes
        // the check answer that nothing is newer.
        backend.state.latestVersion = "1.1.4";
        AboutMeActivity about = Robolectric.buildActivity(AboutMeActivity.class).setup().get();
        assertEquals(about.getString(R.string.app_name_about, "1.1.4"),
                ((TextView) about.findViewById(R.id.tv_app)).getText().toString());
        // Calls made so far are counted first, so get(checks) picks the request sent by this click
        // even if opening the screen already asked.
        int checks = backend.callsTo("Config/Update").size();
        about.findViewById(R.id.tv_check_update).performClick();
        await("latest toast", () -> about.getString(R.string.is_new_version).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(backend.callsTo("Config/Update").get(checks).query.contains("av=1.1.4&"));

        // A higher latest version makes the same check open an UpdateDialog; tv_again is tapped to
        // leave it before the rows are clicked.
        backend.state.latestVersion = "9.9";
        about.findViewById(R.id.tv_check_update).performClick();
        await("update dialog", () -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);
        Dialog update = ShadowDialog.getLatestDialog();
        assertTrue(update.isShowing());
        update.findViewById(R.id.tv_again).performClick();

        about.findViewById(R.id.tv_contact_us).performClick();
        assertEquals(ContactUsActivity.class.getName(), UserCentreTest.started(about));
        about.findViewById(R.id.tv_user_agreement).performClick();
        assertEquals(UserAgreementActivity.class.getName(), UserCentreTest.started(about));
    }

    @Test
    public void contactUsShowsTheServiceNumbers() {
        ContactUsActivity contact = Robolectric.buildActivity(ContactUsActivity.class).setup().get();
        assertTrue(StartTour.texts(contact.findViewById(R.id.cv_num)).contains(contact.getString(R.string.qq_num)));
        assertTrue(StartTour.texts(contact.findViewById(R.id.cv_num_two)).contains(contact.getString(R.string.qq_num_two)));
    }
}
