/*
 * Robolectric tests of the task centre, which check points, ad requests, reports and claims
 * against AppTest's backend. Static helpers sign in, launch activities and read views. Every
 * activity built through launch() is recorded in launched so tearDown can destroy them all. Tests
 * tap an ad row, ll_inmobi or ll_daoyoudao, and follow the backend calls it causes: Task/VAS asks
 * for an ad, App/PL reports it shown or clicked, and Task/VAE claims the reward. Timed ad playback
 * is simulated by advancing the main looper's clock, and the resulting balance is compared with
 * backend.state.points.
 */
package com.alreza.view.user.ad.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alreza.AppTest;
import com.alreza.app.AppSettings;
import com.alreza.app.DollApplication;
import com.alreza.bean.AccountBinding;
import com.alreza.bean.Metrics;
import com.alreza.common.dialog.AdSuccessDialog;
import com.alreza.common.dialog.TaskTipDialog;
import com.alreza.common.receiver.ConnectionChangeReceiver;
import com.alreza.dashen.R;
import com.alreza.view.user.information.ui.UserListActivity;
import com.inmobi.rendering.InMobiAdActivity;
import com.xhxm.media.RewardVideoListener;
import com.xhxm.media.RewardVideoManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/** The task centre: points, the two ad rows, the tip, permissions, the points log and the reload. */
public class TaskActivityTest extends AppTest {
    /**
     * Static because launch and closeAll are static. closeAll empties it, so each test starts with
     * no recorded controllers.
     */
    private static final List<ActivityController<?>> launched = new ArrayList<>();

    @Before
    public void setUp() {
        // The tip is switched off so ad taps go straight to the request. Only centreShowsPoints...
        // turns it back on.
        signIn();
        AppSettings.setHasTip(false);
    }

    /** Signed in, the backend's calls forgotten, the 300 ms tap guard cleared. */
    public static void signIn() {
        // Clearing the recorded calls makes exact counts, such as one Task/VAS call, refer only to
        // calls made since sign-in.
        backend.calls.clear();
        AccountBinding token = new AccountBinding();
        token.setTokenType("Bearer");
        // The token is built from the backend user's id, e.g. "token-" followed by that id.
        token.setAccessToken("token-" + backend.state.user.getString("id"));
        AppSettings.setTokenData(token);
        DollApplication.lastTime = 0;
    }

    public static <T extends android.app.Activity> T launch(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        // Recorded before setup runs, so the controller is in the list even if setup throws.
        launched.add(controller);
        return controller.setup().get();
    }

    public static void closeAll() {
        // Torn down newest first, so an activity started from another is destroyed before the one
        // that launched it.
        for (int i = launched.size() - 1; i >= 0; i--) {
            launched.get(i).pause().stop().destroy();
        }
        // Emptied so a later closeAll does not drive the same controllers again.
        launched.clear();
    }

    @After
    public void tearDown() {
        closeAll();
    }

    /** The centre with both permissions granted, once its points are shown. */
    static TaskActivity openCentre() {
        // Both permissions are granted before launch. Without them the centre requests them, as
        // centreShowsPoints... checks.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE);
        TaskActivity task = launch(TaskActivity.class, new Intent());
        // Points load asynchronously, so the field is empty until Task/Point answers.
        await("points", () -> text(task, R.id.tv_baby_coin).length() > 0);
        return task;
    }

    static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static int balance(TaskActivity task) {
        // Integer.parseInt throws on an empty or non-numeric field. Callers read the balance only
        // after the points wait has passed.
        return Integer.parseInt(text(task, R.id.tv_baby_coin));
    }

    private static List<BackendServer.Call> calls(String path) {
        return backend.callsTo(path);
    }

    @Test
    public void centreShowsPointsTipFirstAndAsksPermissions() {
        AppSettings.setHasTip(true);
        TaskActivity task = launch(TaskActivity.class, new Intent());
        await("points", () -> text(task, R.id.tv_baby_coin).length() > 0);
        assertEquals(String.valueOf(backend.state.points), text(task, R.id.tv_baby_coin));
        assertTrue(text(task, R.id.tv_all_point).startsWith("Total points: "));
        assertTrue(text(task, R.id.tv_today_point).startsWith("Today: "));
        assertEquals(backend.state.points, AppSettings.getPointBean().getTep());

        // Storage first, then phone, each through MPermissions and TaskActivity$$PermissionProxy.
        ShadowActivity.PermissionsRequest storage = shadowOf(task).getLastRequestedPermission();
        // Storage is requested with code 1. The phone request with code 2 only follows once the
        // storage result has been delivered.
        assertEquals(1, storage.requestCode);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, storage.requestedPermissions[0]);
        task.onRequestPermissionsResult(1, storage.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        ShadowActivity.PermissionsRequest phone = shadowOf(task).getLastRequestedPermission();
        assertEquals(2, phone.requestCode);
        assertEquals(Manifest.permission.READ_PHONE_STATE, phone.requestedPermissions[0]);
        // Denying the phone permission shows a toast rather than asking again.
        task.onRequestPermissionsResult(2, phone.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Permission denied", ShadowToast.getTextOfLatestToast());

        // The tip comes first; "don't remind" then OK asks for the ad and the tip is not shown again.
        task.findViewById(R.id.ll_inmobi).performClick();
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(tip instanceof TaskTipDialog && tip.isShowing());
        // While the tip is open no ad has been requested.
        assertEquals(0, calls("Task/VAS").size());
        tip.findViewById(R.id.tv_no_tip).performClick();
        tip.findViewById(R.id.tv_ok).performClick();
        assertFalse(AppSettings.hasTip());
        await("ad asked for", () -> calls("Task/VAS").size() == 1);
        // The inmobi row asks with tp 1. The video row asks with tp 2, as the next test checks.
        assertEquals(1, calls("Task/VAS").get(0).json().getIntValue("tp"));
    }

    @Test
    public void videoAdEarnsPointsAndTotalsGoUp() throws Exception {
        TaskActivity task = openCentre();
        int before = balance(task);
        task.findViewById(R.id.ll_daoyoudao).performClick();
        // The video ad reports with adplace 3 and optype 2. The inmobi ad reports with adplace 2.
        await("shown report", () -> calls("App/PL").size() == 1);
        BackendServer.Call vas = calls("Task/VAS").get(0);
        assertTrue(vas.query.startsWith("q=") && vas.query.length() > 2);
        assertEquals(2, vas.json().getIntValue("tp"));
        JSONObject shown = calls("App/PL").get(0).json();
        assertEquals(3, shown.getIntValue("adplace"));
        assertEquals(2, shown.getIntValue("optype"));

        // The video plays 5 s, then the reward is claimed with the ad's id.
        shadowOf(Looper.getMainLooper()).idleFor(5, TimeUnit.SECONDS);
        await("reward", () -> ShadowDialog.getLatestDialog() instanceof AdSuccessDialog);
        assertTrue(calls("Task/VAE").get(0).json().getString("aid").startsWith("ad2-"));
        assertEquals("You earned 20 points",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_ad_succ_point)).getText().toString());
        // A claim adds 20 points, and the shown balance must equal the backend's total.
        assertEquals(before + 20, balance(task));
        assertEquals(backend.state.points, balance(task));

        // Left early but clicked (as the SDK reports it): no claim, the click is reported.
        RewardVideoListener sdk = (RewardVideoListener) field(RewardVideoManager.getInstance(), "listener");
        sdk.onClosed(false, true);
        assertEquals("Ad failed to load", ShadowToast.getTextOfLatestToast());
        await("click report", () -> calls("App/PL").size() == 2);
        assertEquals(1, calls("App/PL").get(1).json().getIntValue("optype"));
        assertEquals(3, calls("App/PL").get(1).json().getIntValue("adplace"));
        // Still one claim: closing early with a click only adds an optype 1 report.
        assertEquals(1, calls("Task/VAE").size());
    }

    private static Object field(Object owner, String name) throws Exception {
        // getDeclaredField looks only at the object's own class. A field declared in a superclass
        // throws NoSuchFieldException.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    @Test
    public void inmobiAdClosedByItsButtonEarnsPointsClosedAtOnceNothing() {
        TaskActivity task = openCentre();
        int before = balance(task);
        task.findViewById(R.id.ll_inmobi).performClick();
        await("ad screen", () -> shadowOf(task).peekNextStartedActivity() != null);
        await("shown report", () -> calls("App/PL").size() == 1);
        assertEquals(2, calls("App/PL").get(0).json().getIntValue("adplace"));
        // The ad screen is built from the intent the centre started, so it carries the centre's
        // request.
        ActivityController<InMobiAdActivity> ad = Robolectric.buildActivity(InMobiAdActivity.class,
                shadowOf(task).getNextStartedActivity()).setup();
        // 3 s pass before the close button is tapped. The second round closes with no delay and
        // earns nothing.
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        ad.get().getCloseButton().performClick();
        assertTrue(ad.get().isFinishing());
        await("reward", () -> ShadowDialog.getLatestDialog() instanceof AdSuccessDialog);
        assertEquals(before + 20, balance(task));
        // Dismissed so the second round starts with no reward dialog open.
        ShadowDialog.getLatestDialog().dismiss();

        // Closed (end-card button) the moment it shows: no claim, the ad-failed message.
        task.findViewById(R.id.ll_inmobi).performClick();
        await("second ad screen", () -> shadowOf(task).peekNextStartedActivity() != null);
        ActivityController<InMobiAdActivity> second = Robolectric.buildActivity(InMobiAdActivity.class,
                shadowOf(task).getNextStartedActivity()).setup();
        second.get().getEndCardCloseButton().performClick();
        assertTrue(second.get().isFinishing());
        assertEquals("Ad failed to load", ShadowToast.getTextOfLatestToast());
        assertEquals(1, calls("Task/VAE").size());
        assertEquals(before + 20, balance(task));
    }

    @Test
    public void pointsAndAdFailuresShowStoredPointsOrTheirMessages() {
        // Task/Point fails: the points stored by the last load are shown.
        Metrics stored = new Metrics();
        stored.setTep(77);
        AppSettings.setPointBean(stored);
        // Only the first Task/Point call fails, so the centre falls back to the stored 77.
        backend.failNext("Task/Point", 1, "busy");
        TaskActivity task = openCentre();
        assertEquals("77", text(task, R.id.tv_baby_coin));
        int before = balance(task);
        // The injected failure's message is toasted, and no App/PL report follows because no ad
        // was shown.
        backend.failNext("Task/VAS", 2, "No ad right now");
        task.findViewById(R.id.ll_daoyoudao).performClick();
        await("ad refused", () -> "No ad right now".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, calls("App/PL").size());

        // Here the ad is shown and played, but the claim is refused. The balance stays unchanged
        // and no reward dialog appears.
        backend.failNext("Task/VAE", 2, "Reward limit reached today");
        task.findViewById(R.id.ll_daoyoudao).performClick();
        await("shown report", () -> calls("App/PL").size() == 1);
        shadowOf(Looper.getMainLooper()).idleFor(5, TimeUnit.SECONDS);
        await("claim refused", () -> "Reward limit reached today".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog() instanceof AdSuccessDialog);
        assertEquals(before, balance(task));
    }

    @Test
    public void pointsLogLinkAndReloadWhenTheNetworkReturns() {
        TaskActivity task = openCentre();
        task.findViewById(R.id.baby_coinLv).performClick();
        Intent log = shadowOf(task).getNextStartedActivity();
        assertEquals(UserListActivity.class.getName(), log.getComponent().getClassName());
        // The points log opens UserListActivity with list type 17 and the current Metrics, whose
        // tep equals the shown balance.
        assertEquals(17, log.getIntExtra(UserListActivity.EXTRA_LIST_TYPE, -1));
        assertEquals(balance(task), ((Metrics) log.getSerializableExtra(UserListActivity.EXTRA_WELLATS)).getTep());

        // Offline, then online again with the centre on top: PayEvent reloads the points.
        backend.state.points += 5;
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is saved so it can be restored after the offline step.
        NetworkInfo online = cm.getActiveNetworkInfo();
        // The receiver is called directly with the centre as its context instead of through a
        // system broadcast.
        ConnectionChangeReceiver receiver = new ConnectionChangeReceiver();
        shadowOf(cm).setActiveNetworkInfo(null);
        receiver.onReceive(task, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(cm).setActiveNetworkInfo(online);
        receiver.onReceive(task, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Two Task/Point calls: the first load plus the reload after reconnecting. The count
        // starts from zero because setUp cleared the calls.
        await("reloaded", () -> calls("Task/Point").size() == 2);
        await("new balance", () -> balance(task) == backend.state.points);
        assertNotNull(AppSettings.getPointBean());
        // Reloading starts no activity.
        assertNull(shadowOf(task).getNextStartedActivity());
    }
}
