/*
 * Drives the catch-record detail screen and the appeal screen under Robolectric. It uses the
 * sign-in, launch, rows and texts helpers of RecordListsTest, and reads the backend's recorded
 * calls and in-memory catches to see what the app sent and what the server kept. Every test starts
 * signed in with the problem list fetched, and ends with closeAll. The first test follows one
 * record from a list to a sent appeal, then checks the detail button and both open lists. The
 * second covers each way an appeal is refused. The third checks sharing and video playback for a
 * caught doll.
 */
package com.alreza.view.user.question.ui;

import static com.alreza.view.user.information.ui.RecordListsTest.closeAll;
import static com.alreza.view.user.information.ui.RecordListsTest.launch;
import static com.alreza.view.user.information.ui.RecordListsTest.rows;
import static com.alreza.view.user.information.ui.RecordListsTest.signIn;
import static com.alreza.view.user.information.ui.RecordListsTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alreza.AppTest;
import com.alreza.app.ApiService;
import com.alreza.app.AppSettings;
import com.alreza.bean.CaughtDoll;
import com.alreza.bean.Config;
import com.alreza.dashen.R;
import com.alreza.view.user.information.ui.UserListActivity;
import com.umeng.socialize.ShareAction;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Catch detail (GrabDetailActivity) and the appeal of a catch (ComplaintActivity). */
public class AppealTest extends AppTest {

    @Before
    public void setUp() {
        // The problems come back asynchronously, so await polls until AppSettings holds them; the
        // appeal screen's checklist is compared against these problem texts.
        signIn();
        ApiService.fetchTipsAndProblems();
        await("problems", () -> AppSettings.getProblems() != null);
    }

    @After
    public void tearDown() {
        closeAll();
    }

    @Test
    public void detailOfARecordAndItsAppealGoesUnderReview() {
        // An open caught list, never tapped, holds other records.
        UserListActivity caught = launch(UserListActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                UserListActivity.class).putExtra(UserListActivity.EXTRA_LIST_TYPE, 0));
        // This list is opened before the appeal and not tapped until the very end, so it shows
        // what a list opened earlier still passes on.
        rows(caught, 3);
        // In the type-3 list the row at position 1 is the record being appealed: the request later
        // carries id c3, and catches entry 1 is the one whose aStat turns to 1.
        UserListActivity list = launch(UserListActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                UserListActivity.class).putExtra(UserListActivity.EXTRA_LIST_TYPE, 3));
        rows(list, 4).findViewHolderForAdapterPosition(1).itemView.performClick();
        // The row click queued an intent on the list's shadow, and launching from it hands the
        // detail screen the RecordBean extra that the list put in.
        GrabDetailActivity detail = launch(GrabDetailActivity.class, shadowOf(list).getNextStartedActivity());
        String shown = texts(detail.getWindow().getDecorView());
        assertTrue(shown, shown.contains("Bear") && shown.contains("2026-12-15 20:05") && shown.contains("+30")
                && shown.contains("Missed") && shown.contains("Complaint"));
        // Before any appeal the button offers Complaint and is enabled; after the appeal both of
        // these change.
        assertTrue(detail.findViewById(R.id.btn_onclick).isEnabled());

        detail.findViewById(R.id.btn_onclick).performClick();
        // The complaint button's click queued this intent on the detail screen, which stays open
        // underneath.
        ComplaintActivity complaint = launch(ComplaintActivity.class, shadowOf(detail).getNextStartedActivity());
        ViewGroup problems = (ViewGroup) complaint.findViewById(R.id.ll_scrollview);
        // One checklist row per problem fetched in setUp, in the same order.
        assertEquals("The claw did not grab|The video froze|Other", texts(problems));
        problems.getChildAt(0).performClick();
        // Rows 0 and 2 are checked, which the request carries as ck "1,3"; the Other row is sent
        // together with the typed remark.
        problems.getChildAt(2).performClick();
        ((EditText) complaint.findViewById(R.id.et_question)).setText("It slipped");
        complaint.findViewById(R.id.tv_right).performClick();

        // The screen finishing is the sign that the server accepted the request, so the sent body
        // is read only after this wait.
        await("appeal sent", complaint::isFinishing);
        // The first User/Appeal call's JSON body holds ck, the record id and the remark as rm.
        JSONObject sent = backend.callsTo("User/Appeal").get(0).json();
        assertEquals("1,3", sent.getString("ck"));
        assertEquals("c3", sent.getString("id"));
        assertEquals("It slipped", sent.getString("rm"));
        assertEquals("Submitted", ShadowToast.getTextOfLatestToast());
        // The detail screen's button updates after the complaint screen closes, so its text is
        // polled rather than asserted once.
        await("under review", () -> "Complaint being handled".equals(
                ((Button) detail.findViewById(R.id.btn_onclick)).getText().toString()));
        assertFalse(detail.findViewById(R.id.btn_onclick).isEnabled());

        // The open list marks the record too, as the server now holds it.
        rows(list, 4).findViewHolderForAdapterPosition(1).itemView.performClick();
        // A second click on the same row passes a CaughtDoll with aStat 1, matching the stored
        // catch checked next.
        assertEquals(1, ((CaughtDoll) shadowOf(list).getNextStartedActivity().getSerializableExtra("RecordBean")).getaStat());
        assertEquals(1, backend.state.catches.getJSONObject(1).getIntValue("aStat"));
        rows(caught, 3).findViewHolderForAdapterPosition(1).itemView.performClick();
        // The caught list's row at position 1 still hands over aStat 0, so the appeal changed only
        // the record that was appealed.
        assertEquals(0, ((CaughtDoll) shadowOf(caught).getNextStartedActivity().getSerializableExtra("RecordBean")).getaStat());
    }

    @Test
    public void appealRefusals() {
        // Appeal period over: the notice instead of the appeal screen, and no video row.
        GrabDetailActivity expired = launch(GrabDetailActivity.class, detailIntent(2));
        // Catches entry 2 is past its appeal period: the video row is GONE, and the button queues
        // no activity.
        assertEquals(View.GONE, expired.findViewById(R.id.cv_look_video).getVisibility());
        expired.findViewById(R.id.btn_onclick).performClick();
        assertNull(shadowOf(expired).getNextStartedActivity());
        // The notice is read from the latest dialog's window, because the button opens a dialog
        // rather than a screen.
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Appeal period expired"));

        // An appeal already answered cannot be sent again.
        GrabDetailActivity answered = launch(GrabDetailActivity.class, detailIntent(3));
        // Entry 3 already has an answered appeal, so the button reads Complaint sent and stays
        // disabled.
        assertEquals("Complaint sent", ((Button) answered.findViewById(R.id.btn_onclick)).getText().toString());
        assertFalse(answered.findViewById(R.id.btn_onclick).isEnabled());

        // Nothing checked: a hint, no request; a refused request: the server's text, or the fallback.
        ComplaintActivity complaint = launch(ComplaintActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                ComplaintActivity.class).putExtra("ID", "c4"));
        complaint.findViewById(R.id.tv_right).performClick();
        assertEquals("Select or describe the problem", ShadowToast.getTextOfLatestToast());
        ((ViewGroup) complaint.findViewById(R.id.ll_scrollview)).getChildAt(1).performClick();
        // failNext arms one failure that is removed when used: only the next User/Appeal request
        // returns error 1 with this message, so each refused submit needs its own call.
        backend.failNext("User/Appeal", 1, "Appeals are closed today");
        complaint.findViewById(R.id.tv_right).performClick();
        await("refused", () -> "Appeals are closed today".equals(ShadowToast.getTextOfLatestToast()));
        // With an empty server message, the screen shows its own fallback text, Submit failed.
        backend.failNext("User/Appeal", 1, "");
        complaint.findViewById(R.id.tv_right).performClick();
        await("refused again", () -> "Submit failed".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(complaint.isFinishing());
        // The backend throws an armed failure before the route runs, so after both refusals the
        // screen is still open and catches entry 0 keeps aStat 0.
        assertEquals(0, backend.state.catches.getJSONObject(0).getIntValue("aStat"));
    }

    @Test
    public void detailOfACaughtDollSharesAndPlaysItsVideo() {
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        // Installing a package named com.tencent.mm makes the package manager report WeChat as
        // present for the share dialog's WeChat entry.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
        // The share config's vst and vsl are what the shared title and URL are compared with
        // below.
        AppSettings.setShare(JSON.parseObject("{\"vst\":\"My catch\",\"vsc\":\"Watch me\",\"vsl\":\"http://share/video\","
                + "\"vsi\":\"http://share/icon\"}", Config.class));
        UserListActivity list = launch(UserListActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                UserListActivity.class).putExtra(UserListActivity.EXTRA_LIST_TYPE, 0));
        rows(list, 3).findViewHolderForAdapterPosition(1).itemView.performClick();
        GrabDetailActivity detail = launch(GrabDetailActivity.class, shadowOf(list).getNextStartedActivity());
        String shown = texts(detail.getWindow().getDecorView());
        assertTrue(shown, shown.contains("Bunny") && shown.contains("+20") && shown.contains("Caught"));

        detail.findViewById(R.id.ib_right).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_wechat_friend).performClick();
        // ShareAction.lastShare holds the last share the app built; its URL is vsl followed by the
        // player's name and id, the catch id c4 and pid.
        assertTrue(ShareAction.lastShare.url, ShareAction.lastShare.url.startsWith("http://share/video?name=Player&id=100001&cid=c4&pid=5"));
        assertEquals("My catch", ShareAction.lastShare.title);

        detail.findViewById(R.id.cv_look_video).performClick();
        Intent video = shadowOf(detail).getNextStartedActivity();
        // The video row starts an activity whose extras include the catch's video path.
        assertTrue(String.valueOf(video.getExtras()), String.valueOf(video.getExtras()).contains("/video/c4.mp4"));
    }

    /**
     * Converts the server's JSON for one catch into a CaughtDoll and passes it as RecordBean with
     * TYPE 3, so the detail screen opens without going through a list.
     */
    private static Intent detailIntent(int index) {
        CaughtDoll doll = JSON.parseObject(backend.state.catches.getJSONObject(index).toJSONString(), CaughtDoll.class);
        return new Intent(RuntimeEnvironment.getApplication(), GrabDetailActivity.class)
                .putExtra("RecordBean", doll).putExtra("TYPE", 3);
    }
}
