/*
 * Robolectric tests of the home screen, run against the backend that AppTest provides. Before each
 * test the app is signed in with a token that matches the backend's token and with user type 1.
 * Each test then sets backend state such as pop-ups, a newer version, maintenance or an injected
 * failure, and launches through launch(). It waits with await for asynchronous results, then
 * checks views, started intents and dialogs. StartTour.freshStart() runs both before and after
 * every test.
 */
package com.alreza.view.home.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alreza.AppTest;
import com.alreza.StartTour;
import com.alreza.app.AppSettings;
import com.alreza.bean.AccountBinding;
import com.alreza.bean.UserInfo;
import com.alreza.common.dialog.ActivityDialog;
import com.alreza.common.dialog.DownloadDialog;
import com.alreza.common.dialog.SelectDialog;
import com.alreza.common.dialog.SignInDialog;
import com.alreza.common.dialog.StandaloneTipDialog;
import com.alreza.common.dialog.UpdateDialog;
import com.alreza.dashen.R;
import com.alreza.event.BackEvent;
import com.alreza.view.user.ad.ui.TaskActivity;
import com.alreza.view.user.information.ui.LoginActivity;
import com.alreza.view.user.information.ui.UserActivity;
import com.event.bus.EventBus;
import com.tencent.TIMManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class MainActivityTest extends AppTest {

    /** Leaves no screen running nor flag set for the next test (static state outlives a test here). */
    @After
    public void tearDown() {
        StartTour.freshStart();
    }

    @Before
    public void signIn() {
        // The reset runs first, so the sign-in values written below are the last ones set before a
        // test launches.
        StartTour.freshStart();
        // The backend's token and the stored access token are the same value, so requests carrying
        // the stored token match the backend's state.
        backend.state.token = "t-1";
        AccountBinding token = new AccountBinding();
        token.setTokenType("Bearer");
        token.setAccessToken("t-1");
        AppSettings.setTokenData(token);
        // Type 1 is the signed-in case. homeShows... later switches to type 4, which sends the
        // quest button to LoginActivity instead of TaskActivity.
        AppSettings.setUserType(1);
        // Parsed from a serialized copy, so the app holds its own UserInfo rather than sharing the
        // backend's JSONObject.
        AppSettings.setUserData(JSON.parseObject(backend.state.user.toJSONString(), UserInfo.class));
    }

    private static MainActivity launch() {
        await("app config (the splash waits longer)", () -> AppSettings.getConfig() != null);
        // The activity is built only once a config is stored. setup() then drives it through
        // create, start and resume in one call.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static TabLayout tabs(MainActivity main) {
        return (TabLayout) main.findViewById(R.id.tl_top);
    }

    /** A sign-in record of a week where today (day 3) is not signed yet. */
    private static JSONObject signInPop() {
        JSONArray days = new JSONArray();
        JSONObject rewards = new JSONObject();
        for (int day = 1; day <= 7; day++) {
            // day < 3 marks days 1 and 2 as checked and days 3 to 7 as unchecked, matching "no" 3
            // below. Day 3's reward text, for example, is "30 coins".
            days.add(JSON.parseObject("{\"dt\":" + day + ",\"ck\":" + (day < 3) + "}"));
            rewards.put(String.valueOf(day), JSON.parseObject("{\"ia\":\"\",\"ib\":\"\",\"m\":\"" + day * 10 + " coins\"}"));
        }
        JSONObject sign = new JSONObject();
        sign.put("no", 3);
        sign.put("ckList", days);
        sign.put("rs", rewards);
        // tp 2 tags this pop as the sign-in kind, while activityPop uses tp 3.
        return JSON.parseObject("{\"tp\":2}").fluentPut("sign", sign);
    }

    private static JSONObject activityPop() {
        // Both the image and the link point at the backend's own URL, so loading them stays inside
        // the test server.
        return JSON.parseObject("{\"tp\":3,\"ap\":{\"ig\":\"" + backend.url() + "/img/event\",\"lt\":1,\"ls\":\""
                + backend.url() + "/event\"}}");
    }

    @Test
    public void homeShowsItsTabsLogsIntoImAndOpensTheUserCentre() {
        MainActivity main = launch();
        // Tabs arrive from the backend asynchronously, so the count is polled rather than read
        // right after launch.
        await("tabs", () -> tabs(main).getTabCount() == 2);
        assertEquals("Rooms", tabs(main).getTabAt(0).getText().toString());
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_content).getVisibility());
        await("IM login", () -> "100001".equals(TIMManager.getInstance().getLoginUser()));

        // Posting BackEvent(2) selects the tab whose id is 2, which the wait expects at pager
        // index 1.
        EventBus.getDefault().post(new BackEvent(2));
        await("tab of id 2 selected", () -> ((android.support.v4.view.ViewPager) main.findViewById(R.id.vp_fragment))
                .getCurrentItem() == 1);

        // The right title button opens the user centre. The quest button's target depends on the
        // user type read at click time.
        main.findViewById(R.id.ib_right).performClick();
        assertEquals(UserActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // the quest button (config "va" 1): task centre, or binding for a guest
        assertEquals(View.VISIBLE, main.findViewById(R.id.fl_quest_rewards).getVisibility());
        main.findViewById(R.id.iv_quest_rewards).performClick();
        assertEquals(TaskActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        AppSettings.setUserType(4);
        main.findViewById(R.id.iv_quest_rewards).performClick();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void failedTabsShowTheRetryPanelWhichReloads() {
        // Only the first App/Tab call fails with "busy". The reload from the retry button
        // therefore succeeds and fills the two tabs.
        backend.failNext("App/Tab", 1, "busy");
        MainActivity main = launch();
        await("retry panel", () -> main.findViewById(R.id.ll_loading_complete).getVisibility() == View.VISIBLE);
        assertEquals(main.getString(R.string.no_network_new_load),
                ((TextView) main.findViewById(R.id.tv_loading_complete)).getText().toString());
        main.findViewById(R.id.btn_loading_complete).performClick();
        await("tabs", () -> tabs(main).getTabCount() == 2);
    }

    @Test
    public void popUpsShowOneAfterAnother() {
        // Queued activity first, then sign-in. The test expects the second to appear only after
        // the first is closed.
        backend.state.pops.add(activityPop());
        backend.state.pops.add(signInPop());
        MainActivity main = launch();
        await("activity pop-up", () -> ShadowDialog.getLatestDialog() instanceof ActivityDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.ib_close).performClick();
        await("sign-in pop-up next", () -> ShadowDialog.getLatestDialog() instanceof SignInDialog);
        Dialog popUp = ShadowDialog.getLatestDialog();
        // The sign-in record from the pop-up is stored, so the title button can show it again
        // without a new request.
        assertEquals(3, AppSettings.getSignIn().getNo());
        // the sign-in title button shows the stored record again
        main.findViewById(R.id.ib_left).performClick();
        // The dialog is a different instance from the first one, which shows that the button
        // builds a fresh SignInDialog from the stored record.
        assertTrue(ShadowDialog.getLatestDialog() instanceof SignInDialog && ShadowDialog.getLatestDialog() != popUp);
    }

    /**
     * Scans every shown dialog rather than only the latest, because another dialog may sit above
     * the one sought. A dialog counts only while it is still showing.
     */
    private static boolean showing(Class<?> type) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(dialog) && dialog.isShowing()) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void popUpsWaitForTheUpdatePromptToClose() {
        // A latest version of 9.9 is what makes the update prompt appear in these tests.
        backend.state.latestVersion = "9.9";
        backend.state.pops.add(activityPop());
        launch();
        await("update prompt", () -> showing(UpdateDialog.class));
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt instanceof UpdateDialog);
        // Waiting until App/Pops has been requested shows that the activity pop-up is held back by
        // the prompt, not simply not loaded yet.
        await("pop-ups loaded", () -> !backend.callsTo("App/Pops").isEmpty());
        prompt.findViewById(R.id.tv_again).performClick();
        await("pop-up after the prompt", () -> showing(ActivityDialog.class));
    }

    @Test
    public void updatingDownloadsThePackageAndHandsItToTheInstaller() {
        backend.state.latestVersion = "9.9";
        MainActivity main = launch();
        await("update prompt", () -> showing(UpdateDialog.class));
        Dialog prompt = ShadowDialog.getLatestDialog();
        // without the storage permission: its question, and leaving it brings the prompt back
        prompt.findViewById(R.id.iv_go_update).performClick();
        Dialog question = ShadowDialog.getLatestDialog();
        assertTrue(question instanceof SelectDialog && question.isShowing());
        assertEquals(main.getString(R.string.has_permissions_update),
                ((TextView) question.findViewById(R.id.tv_show_content)).getText().toString());
        question.findViewById(R.id.tv_cancel).performClick();
        await("prompt again", prompt::isShowing);
        // Once storage is granted, the same button goes straight to the DownloadDialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        prompt.findViewById(R.id.iv_go_update).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof DownloadDialog);
        // The installer is started for a result, so it is read through
        // peekNextStartedActivityForResult.
        await("installer started", () -> shadowOf(main).peekNextStartedActivityForResult() != null);
        Intent install = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The package file is named after the latest version, here update_9.9.apk. It is fetched
        // from apk/update exactly once.
        assertTrue(install.getData().getPath().endsWith("update_9.9.apk"));
        assertEquals(1, backend.callsTo("apk/update").size());
    }

    @Test
    public void maintenanceShowsItsBannerAndLosingTheNetworkATip() {
        // m 1 switches on the banner and co supplies its text.
        backend.state.maintenance.put("m", 1);
        backend.state.maintenance.put("co", "Back at noon");
        MainActivity main = launch();
        await("maintenance banner", () -> main.findViewById(R.id.ic_system).getVisibility() == View.VISIBLE);
        assertEquals("Back at noon", ((TextView) main.findViewById(R.id.tv_system_tip)).getText().toString());

        ConnectivityManager connectivity = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        assertTrue("receiver registered", shadowOf(RuntimeEnvironment.getApplication())
                .hasReceiverForIntent(new Intent("android.net.conn.CONNECTIVITY_CHANGE")));
        // A null active network counts as offline. The broadcast then makes the registered
        // receiver show the disconnected tip.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        main.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        await("offline tip", () -> ShadowDialog.getLatestDialog() instanceof StandaloneTipDialog);
        assertEquals(main.getString(R.string.network_disconnected), ((TextView) ShadowDialog.getLatestDialog()
                .findViewById(R.id.tv_show_content)).getText().toString());
    }
}
