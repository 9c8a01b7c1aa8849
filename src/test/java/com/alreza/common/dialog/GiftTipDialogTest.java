/*
 * Covers two dialogs. GiftDialog shows an explicit score when one is set. Without one it takes the
 * config's value for the stored user type, and a fixed fallback when there is no config. TipDialog
 * is kept once per activity, updates its texts while showing, calls the confirm listener before
 * closing, and clears the maintenance-tip flag when confirmed.
 */
package com.alreza.common.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.alreza.AppTest;
import com.alreza.app.AppSettings;
import com.alreza.app.DollApplication;
import com.alreza.bean.AppConfig;
import com.alreza.dashen.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class GiftTipDialogTest extends AppTest {

    /**
     * The score text is read only after show, because the dialog's views are filled then.
     */
    private static String shown(GiftDialog dialog) {
        dialog.show();
        return ((TextView) dialog.findViewById(R.id.tv_result)).getText().toString();
    }

    @Test
    public void giftDialogShowsTheGivenScoreOrTheConfiguredOneForTheUserType() {
        // The config must have arrived from the backend before its values can be changed below.
        await("config", () -> AppSettings.getConfig() != null);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // An explicit score wins over any configured one.
        GiftDialog dialog = new GiftDialog(activity).setScore(30);
        assertEquals("30", shown(dialog));
        dialog.findViewById(R.id.ib_ok).performClick();
        assertFalse(dialog.isShowing());
        AppConfig config = AppSettings.getConfig();
        // The assertions pair nsc with user type 1 and vsc with user type 4: 120 and 50 here.
        config.setNsc(120);
        config.setVsc(50);
        AppSettings.setConfig(config);
        AppSettings.setUserType(1);
        assertEquals("120", shown(new GiftDialog(activity)));
        AppSettings.setUserType(4);
        assertEquals("50", shown(new GiftDialog(activity)));
        // With no config at all the dialog falls back to 60.
        AppSettings.setConfig(null);
        assertEquals("60", shown(new GiftDialog(activity)));
    }

    @Test
    public void tipDialogIsOneDialogPerActivityThatShowsItsTextsAndConfirmsBeforeClosing() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final boolean[] confirmed = {false};
        TipDialog dialog = TipDialog.getInstance(activity).setContent("Machine is busy").setOkText("Got it");
        // The listener records whether the dialog is still showing when it fires, so a true result
        // proves the confirm runs before dismissal.
        dialog.setOnConfirmListener(() -> confirmed[0] = dialog.isShowing());
        dialog.show();
        assertEquals("Machine is busy", ((TextView) dialog.findViewById(R.id.tv_show_content)).getText().toString());
        assertEquals("Got it", ((TextView) dialog.findViewById(R.id.tv_ok)).getText().toString());
        // Changing the content of an open dialog updates its view right away.
        dialog.setContent("Try again later");
        assertEquals("Try again later", ((TextView) dialog.findViewById(R.id.tv_show_content)).getText().toString());
        // The same activity gets the same instance back, and another activity gets its own.
        assertSame(dialog, TipDialog.getInstance(activity));
        assertNotSame(dialog, TipDialog.getInstance(Robolectric.buildActivity(Activity.class).setup().get()));
        // The flag is set just before OK, so the assertion at the end shows the tap clears it.
        DollApplication.maintenanceTipShowing = true;
        dialog.findViewById(R.id.tv_ok).performClick();
        assertTrue(confirmed[0]);
        assertFalse(dialog.isShowing());
        assertFalse(DollApplication.maintenanceTipShowing);
    }
}
