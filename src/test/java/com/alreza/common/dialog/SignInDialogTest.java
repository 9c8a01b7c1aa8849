/*
 * Tests the sign-in dialog opened from the home screen's ib_left button, using a SignRecord stored
 * in AppSettings. week() builds a record whose days run from dt 6 down to 0, with today at dt 2.
 * The tests count App/Check calls on the backend to tell a server sign-in from a tap handled
 * locally. setUp signs a user in through UserCentreTest.
 */
package com.alreza.common.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alreza.AppTest;
import com.alreza.app.AppSettings;
import com.alreza.bean.SignDay;
import com.alreza.bean.SignRecord;
import com.alreza.dashen.R;
import com.alreza.view.home.ui.MainActivity;
import com.alreza.view.user.information.ui.UserCentreTest;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SignInDialogTest extends AppTest {

    @Before
    public void setUp() {
        UserCentreTest.signIn();
    }

    /** A week listed newest first (dt 6 down to 0) where days before today (dt 2) are signed. */
    private static SignRecord week(boolean todaySigned) {
        // Looping dt from 6 to 0 lists the days newest first. ck is true for dt below 2, and for
        // dt 2 as well only when todaySigned.
        JSONArray days = new JSONArray();
        JSONObject rewards = new JSONObject();
        for (int dt = 6; dt >= 0; dt--) {
            days.add(new JSONObject().fluentPut("dt", dt).fluentPut("ck", dt < 2 || todaySigned && dt == 2));
            // Reward key k holds k times 10 coins: dt 6 gives key "1" with "10 coins", and key "3"
            // holds "30 coins".
            rewards.put(String.valueOf(7 - dt), new JSONObject().fluentPut("ia", "").fluentPut("ib", "")
                    .fluentPut("m", (7 - dt) * 10 + " coins"));
        }
        // no is 2, so today is the entry with dt 2.
        return JSON.parseObject(new JSONObject().fluentPut("no", 2).fluentPut("ckList", days)
                .fluentPut("rs", rewards).toJSONString(), SignRecord.class);
    }

    /** Opens the sign-in dialog from the home screen's sign-in button, with the stored record. */
    private static Dialog open(SignRecord record) {
        AppSettings.setSignIn(record);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.ib_left).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof SignInDialog && dialog.isShowing());
        return dialog;
    }

    /**
     * Returns the ck of the entry whose dt equals no, or false when no entry matches.
     */
    private static boolean today(SignRecord record) {
        for (SignDay day : record.getCkList()) {
            if (day.getDt() == record.getNo()) {
                return day.isCk();
            }
        }
        return false;
    }

    @Test
    public void tappingTheDayShownAsTodaySignsInMarksItAndShowsItsReward() {
        // The backend is told two days are signed and today is not, so the check succeeds.
        backend.state.signedDays = 2;
        backend.state.signedToday = false;
        // Earlier tests share the backend's call log, so only the increase after the tap is
        // compared.
        int checks = backend.callsTo("App/Check").size();
        Dialog dialog = open(week(false));
        // this week's order shows dt 0-5 as days 1-6: today (dt 2) is the third day
        dialog.findViewById(R.id.siv_three_week).performClick();
        // The success dialog becomes the latest dialog once the server reply is handled.
        await("reward shown", () -> ShadowDialog.getLatestDialog() instanceof SignInSuccessDialog);
        Dialog success = ShadowDialog.getLatestDialog();
        assertEquals("30 coins", ((TextView) success.findViewById(R.id.tv_sign_in_day_succ)).getText().toString());
        // Exactly one App/Check call is made.
        assertEquals(checks + 1, backend.callsTo("App/Check").size());
        assertFalse(dialog.isShowing());
        // The stored record is updated, so today's entry now reads signed.
        assertTrue(today(AppSettings.getSignIn()));
    }

    @Test
    public void theSeventhDayShowsTheWeeksLastDay() {
        // newest first: day 7 is the first entry (dt 6, not signed), not day 1 (dt 0, signed) again
        Dialog dialog = open(week(false));
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.iv_sign_in_bg_no_week).getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.tv_sign_in_num_week).getVisibility());
    }

    @Test
    public void signingTwiceIsRefusedAndOtherDaysDoNothing() {
        // The server refuses because it counts today as signed, while the local record still shows
        // today unsigned.
        backend.state.signedToday = true;
        int checks = backend.callsTo("App/Check").size();
        Dialog dialog = open(week(false));
        // The fifth-day tap is not today, so it sends no request. The count rises by one only from
        // the third-day tap.
        dialog.findViewById(R.id.siv_five_week).performClick();
        dialog.findViewById(R.id.siv_three_week).performClick();
        await("refusal shown", () -> "You have already signed in today".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(checks + 1, backend.callsTo("App/Check").size());
        assertTrue(dialog.isShowing());

        // When the local record already shows today signed, the tap shows the today_sign_in text
        // without calling the server, so the count stays the same.
        Dialog signed = open(week(true));
        signed.findViewById(R.id.siv_three_week).performClick();
        assertEquals(signed.getContext().getString(R.string.today_sign_in), ShadowToast.getTextOfLatestToast());
        assertEquals(checks + 1, backend.callsTo("App/Check").size());
    }
}
