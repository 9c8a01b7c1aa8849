/*
 * Drives the points-for-dolls exchange end to end against the test backend. Each test signs in,
 * seeds 120 points and an exchange config, and opens the task centre. It waits for the centre's
 * balance, taps the exchange entry and keeps the intent the centre started for request 100. Tests
 * then launch the exchange screen from that intent, type an amount and tap exchange. They check
 * the toasts, the success dialog, the shown balance and the requests the backend recorded. Keeping
 * the centre lets the first test hand the exchange screen's result back to it and watch it reload.
 */
package com.alreza.view.assist.ui;

import static com.alreza.view.user.ad.ui.TaskActivityTest.closeAll;
import static com.alreza.view.user.ad.ui.TaskActivityTest.launch;
import static com.alreza.view.user.ad.ui.TaskActivityTest.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alreza.AppTest;
import com.alreza.app.AppSettings;
import com.alreza.bean.AppConfig;
import com.alreza.common.dialog.ExchangeSuccessDialog;
import com.alreza.dashen.R;
import com.alreza.view.user.ad.ui.TaskActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Exchanging points for dolls, opened from the task centre (request 100). */
public class IntegralExchangeDollActivityTest extends AppTest {
    /**
     * The task centre built in setUp; it is the activity that receives the exchange screen's
     * result.
     */
    private TaskActivity task;
    /**
     * The intent the centre started for result. Every test launches the exchange screen from it,
     * so the screen opens with whatever the centre put in it.
     */
    private Intent opened;

    @Before
    public void setUp() {
        signIn();
        backend.state.points = 120;
        // The refusal test expects "Enter a multiple of 10", which ties epc to the step that
        // amounts must follow: 30 is accepted and 25 is refused.
        AppSettings.setConfig(JSON.parseObject("{\"epc\":10,\"egc\":10,\"egb\":100}", AppConfig.class));
        task = launch(TaskActivity.class, new Intent());
        // Waiting for "120" makes sure the centre's points load has been answered before the tap,
        // so the exchange screen opens with the seeded balance.
        await("points", () -> text(task, R.id.tv_baby_coin).equals("120"));
        task.findViewById(R.id.tv_baby_money).performClick();
        // The shadow hands back the recorded start. Checking code 100 pins the request code that
        // receiveResult later answers.
        ShadowActivity.IntentForResult forResult = shadowOf(task).getNextStartedActivityForResult();
        assertEquals(100, forResult.requestCode);
        opened = forResult.intent;
    }

    @After
    public void tearDown() {
        closeAll();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * The click reads the field as it is at that moment; the second test edits the field after
     * this returns.
     */
    private static void exchange(IntegralExchangeDollActivity screen, String points) {
        ((EditText) screen.findViewById(R.id.TvInputDolls)).setText(points);
        screen.findViewById(R.id.TvExchange).performClick();
    }

    @Test
    public void exchangeLowersBalanceAndReloadsTheCentre() {
        IntegralExchangeDollActivity screen = launch(IntegralExchangeDollActivity.class, opened);
        assertEquals("120", text(screen, R.id.my_integral));
        exchange(screen, "30");
        await("exchanged", () -> ShadowDialog.getLatestDialog() instanceof ExchangeSuccessDialog);
        // The backend records each request body, and po carries the amount as the string "30".
        assertEquals("30", backend.callsTo("Task/PointExchange").get(0).json().getString("po"));
        Dialog done = ShadowDialog.getLatestDialog();
        assertEquals("Points exchanged", ((TextView) done.findViewById(R.id.exchange_succ)).getText().toString());
        // 120 − 30 = 90; the dialog reports both the amount and what is left.
        assertEquals("Exchanged 30 points; 90 left",
                ((TextView) done.findViewById(R.id.exchange_succ_info)).getText().toString());
        assertEquals("90", text(screen, R.id.my_integral));

        // Back gives result OK for request 100: the centre reloads its points.
        screen.findViewById(R.id.ib_left).performClick();
        assertTrue(screen.isFinishing());
        // Robolectric does not deliver activity results by itself. receiveResult passes the
        // screen's result code for the recorded intent back to the centre, which then loads its
        // points again.
        shadowOf(task).receiveResult(opened, shadowOf(screen).getResultCode(), null);
        await("centre reloaded", () -> text(task, R.id.tv_baby_coin).equals("90"));
    }

    @Test
    public void inputChangedBeforeTheReplyLowersBalanceByTheAmountSent() {
        IntegralExchangeDollActivity screen = launch(IntegralExchangeDollActivity.class, opened);
        exchange(screen, "30");
        ((EditText) screen.findViewById(R.id.TvInputDolls)).setText("50");
        await("exchanged", () -> ShadowDialog.getLatestDialog() instanceof ExchangeSuccessDialog);
        assertEquals("90", text(screen, R.id.my_integral));

        // Closes the first success dialog before the second exchange starts.
        ShadowDialog.getLatestDialog().dismiss();
        exchange(screen, "20");
        ((EditText) screen.findViewById(R.id.TvInputDolls)).setText("");
        await("exchanged again", () -> backend.state.points == 70 && text(screen, R.id.my_integral).equals("70"));
    }

    @Test
    public void refusalsShowTheirMessages() {
        IntegralExchangeDollActivity screen = launch(IntegralExchangeDollActivity.class, opened);
        // Not a multiple of the config's step (epc 10): the message names that step.
        exchange(screen, "25");
        assertEquals("Enter a multiple of 10", ShadowToast.getTextOfLatestToast());
        // A refused amount is cleared from the field.
        assertEquals("", ((EditText) screen.findViewById(R.id.TvInputDolls)).getText().toString());
        // 130 is more than the 120 held.
        exchange(screen, "130");
        assertEquals("Not enough points", ShadowToast.getTextOfLatestToast());
        // Neither refusal reached the backend, so both checks happen on the screen.
        assertEquals(0, backend.callsTo("Task/PointExchange").size());

        // The backend refuses the next exchange with code 2 and this message, and the toast shows
        // that message.
        backend.failNext("Task/PointExchange", 2, "Exchange closed for today");
        exchange(screen, "120");
        await("refused", () -> "Exchange closed for today".equals(ShadowToast.getTextOfLatestToast()));
        // After a refusal, both the shown balance and the server balance stay at 120.
        assertEquals("120", text(screen, R.id.my_integral));
        assertEquals(120, backend.state.points);
    }
}
