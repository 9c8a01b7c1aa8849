/*
 * Drives the recharge pay screen WXPayEntryActivity against the test backend: coupon lookup and
 * choice, the order sent to User/UnifiedOrderV2, and what each payment route does with the answer.
 * Each test signs in with 100 coins and opens the screen for an item from
 * backend.state.rechargeItems; tearDown resets PayTask and destroys every activity launch() built.
 * The static helpers read the UI as joined text and wait on background calls, since answers arrive
 * off the test thread.
 */
package com.alreza.dashen.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.alreza.AppTest;
import com.alreza.app.AppSettings;
import com.alreza.app.DollApplication;
import com.alreza.basics.b.HttpClient;
import com.alreza.bean.AccountBinding;
import com.alreza.bean.Coupon;
import com.alreza.bean.RechargeItem;
import com.alreza.bean.UserInfo;
import com.alreza.common.dialog.SelectDialog;
import com.alreza.dashen.R;
import com.alreza.event.CouponEvent;
import com.alreza.view.user.information.ui.UserListActivity;
import com.alreza.view.user.paypal.ui.PaySuccessActivity;
import com.event.bus.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

public class PayScreenTest extends AppTest {

    /**
     * Controllers from launch() in start order; static like the helpers that fill and empty it,
     * and emptied only by closeAll.
     */
    private static final List<ActivityController<?>> launched = new ArrayList<>();

    @Before
    public void setUp() {
        // The WeChat test later checks that the balance is still these 100 coins.
        signIn(100);
    }

    @After
    public void tearDown() {
        // PayTask keeps static state for tests, such as lastOrderInfo and the status from
        // setTestResultStatus; resetting it keeps one test's payment out of the next.
        PayTask.resetForTest();
        closeAll();
    }

    @Test
    public void payScreenShowsItemAndCouponsAndSendsOrder() {
        WXPayEntryActivity pay = open("r30");
        // The coupon count arrives asynchronously, so it is awaited before the fixed texts are
        // read.
        await("usable coupons", () -> texts(pay).contains("1 coupons available"));
        assertEquals("300|30|$30.0", texts(pay.findViewById(R.id.tv_show_coin)));
        assertTrue(texts(pay).contains("Pay $30.0"));

        // The coupon list in pay mode offers only the coupons this price reaches, plus "no coupon".
        pay.findViewById(R.id.rl_select_red).performClick();
        // Robolectric only records the start, so the list screen is launched by hand from that
        // intent, which asks for list type 11.
        Intent select = shadowOf(pay).getNextStartedActivity();
        assertEquals(11, select.getIntExtra(UserListActivity.EXTRA_LIST_TYPE, -1));
        UserListActivity coupons = launch(UserListActivity.class, select);
        // rows() waits for at least one loaded row; the coupon request body carries a = 1.
        RecyclerView rows = rows(coupons, 1);
        assertEquals(1, last("User/Ticket").getIntValue("a"));
        assertTrue(texts(rows).contains("2 off 10") && !texts(rows).contains("5.5 off 50"));
        // Tapping the first row returns the coupon to the pay screen and finishes the list: $30.0
        // - 2.0 = $28.0.
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        await("coupon taken", () -> texts(pay).contains("Coupon used: -2.0"));
        assertTrue(texts(pay).contains("Pay $28.0") && coupons.isFinishing());

        pay.findViewById(R.id.btn_onclick).performClick();
        await("order", () -> backend.callsTo("User/UnifiedOrderV2").size() == 1);
        // The order carries the item id, ty = 1 for the route used when none is picked (the WeChat
        // test sends 0), and the chosen coupon id as tid.
        JSONObject order = backend.callsTo("User/UnifiedOrderV2").get(0).json();
        assertEquals("r30", order.getString("id"));
        assertEquals(1, order.getIntValue("ty"));
        assertEquals(1, order.getIntValue("tid"));

        // "No coupon" from the list takes the deduction off again.
        DollApplication.lastTime = 0;
        pay.findViewById(R.id.rl_select_red).performClick();
        UserListActivity none = launch(UserListActivity.class, shadowOf(pay).getNextStartedActivity());
        // The no-coupon button sits in the list fragment's view and is tapped only once isShown is
        // true.
        View noCoupon = fragmentView(none).findViewById(R.id.btn_onclick);
        await("no-coupon button", () -> noCoupon.isShown());
        noCoupon.performClick();
        await("coupon dropped", () -> texts(pay).contains("Pay $30.0"));
        assertTrue(texts(pay).contains("1 coupons available"));
    }

    @Test
    public void alipayUnpaidOffersPayAgainAndPaidOpensSuccess() {
        // Awaiting User/Ticket makes sure the coupon lookup has gone out before paying.
        WXPayEntryActivity pay = open("r6");
        await("coupon count", () -> !backend.callsTo("User/Ticket").isEmpty());
        pay.findViewById(R.id.btn_onclick).performClick();
        // After reset PayTask reports no success: the screen offers Pay again in a SelectDialog
        // and starts nothing, and the order info shows r6 costs 6.00.
        await("failure dialog", () -> ShadowDialog.getLatestDialog() instanceof SelectDialog
                && ShadowDialog.getLatestDialog().isShowing());
        Dialog failed = ShadowDialog.getLatestDialog();
        assertTrue(texts(failed.getWindow().getDecorView()).contains("Pay again"));
        assertTrue(PayTask.lastOrderInfo.contains("total_amount=6.00"));
        assertNull(shadowOf(pay).getNextStartedActivity());

        // With status 9000 the retry succeeds: Pay again sends a second order, then the screen
        // finishes and opens PaySuccessActivity with IS_AL true and SHOW_MONEY 6.0.
        PayTask.setTestResultStatus("9000");
        failed.findViewById(R.id.tv_ok).performClick();
        await("paid", () -> pay.isFinishing());
        assertEquals(2, backend.callsTo("User/UnifiedOrderV2").size());
        Intent success = shadowOf(pay).getNextStartedActivity();
        assertEquals(PaySuccessActivity.class.getName(), success.getComponent().getClassName());
        assertTrue(success.getBooleanExtra("IS_AL", false));
        assertEquals(6.0, success.getDoubleExtra("SHOW_MONEY", 0), 0.001);
    }

    @Test
    public void wechatWithoutTheAppShowsMessageAndPaysNothing() {
        WXPayEntryActivity pay = open("r6");
        await("coupon count", () -> !backend.callsTo("User/Ticket").isEmpty());
        // tv_show_paypal picks the WeChat route, which the order marks as ty = 0.
        pay.findViewById(R.id.tv_show_paypal).performClick();
        pay.findViewById(R.id.btn_onclick).performClick();
        assertEquals("WeChat is not installed", ShadowToast.getTextOfLatestToast());
        // no call running: its answer waits on the main looper, handled by the idle before nothing paid is checked
        await("order answered", () -> backend.callsTo("User/UnifiedOrderV2").size() == 1
                && HttpClient.getClient().dispatcher().runningCallsCount() == 0);
        idle();
        assertEquals(0, backend.callsTo("User/UnifiedOrderV2").get(0).json().getIntValue("ty"));
        assertNull(shadowOf(pay).getNextStartedActivity());
        assertFalse(pay.isFinishing());
        // Still the 100 coins signIn set, so nothing was credited.
        assertEquals(100, AppSettings.getUserData().getCoin());
    }

    @Test
    public void refusedOrderAndUnreachableCouponsStartNoPayment() {
        WXPayEntryActivity pay = open("r6");
        await("coupon count", () -> !backend.callsTo("User/Ticket").isEmpty());
        // idle delivers the posted coupon answer before the screen text is read.
        idle();
        assertTrue(texts(pay).contains("Unused"));
        // A coupon whose threshold is above the price is refused; the price stays.
        EventBus.getDefault().post(new CouponEvent(coupon(1)));
        await("refusal", () -> "Requirement not met".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(texts(pay).contains("Pay $6.0"));

        // failNext arms the next UnifiedOrderV2 call to be refused with "Item sold out"; the
        // screen shows that text, never hands an order to PayTask and leaves no dialog showing.
        backend.failNext("User/UnifiedOrderV2", 3, "Item sold out");
        pay.findViewById(R.id.btn_onclick).performClick();
        await("refusal toast", () -> "Item sold out".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(PayTask.lastOrderInfo);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(pay).getNextStartedActivity());
    }

    /**
     * Sends the RechargeItem under the extra key ERCHARGE_BEAN and goes through launch() so
     * tearDown destroys the screen.
     */
    private static WXPayEntryActivity open(String itemId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WXPayEntryActivity.class)
                .putExtra("ERCHARGE_BEAN", item(itemId));
        return launch(WXPayEntryActivity.class, intent);
    }

    /** Starts an activity; tearDown destroys it again, so it leaves the app's activity stack. */
    public static <T extends Activity> T launch(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        launched.add(controller);
        return controller.setup().get();
    }

    public static void closeAll() {
        // Reverse start order takes down screens opened from another, like the coupon list, before
        // the screen that opened them.
        for (int i = launched.size() - 1; i >= 0; i--) {
            launched.get(i).pause().stop().destroy();
        }
        launched.clear();
    }

    /** A signed-in account holding this many coins; the 300 ms tap guard cleared. */
    public static void signIn(int coin) {
        // Clears recorded calls so counts like callsTo(...).size() == 1 see only this test's
        // requests.
        backend.calls.clear();
        DollApplication.loadState = 1;
        AccountBinding token = new AccountBinding();
        token.setTokenType("Bearer");
        token.setAccessToken("token-" + backend.state.user.getString("id"));
        AppSettings.setTokenData(token);
        // A JSON round trip copies backend.state.user, so the coin count set here leaves the
        // backend's record alone.
        UserInfo user = JSON.parseObject(backend.state.user.toJSONString(), UserInfo.class);
        user.setCoin(coin);
        AppSettings.setUserData(user);
        DollApplication.lastTime = 0;
    }

    public static RechargeItem item(String id) {
        // Finds the item by id and converts it through JSON into a RechargeItem; an unknown id
        // throws IllegalArgumentException naming it.
        for (Object item : backend.state.rechargeItems) {
            if (id.equals(((JSONObject) item).getString("id"))) {
                return JSON.parseObject(((JSONObject) item).toJSONString(), RechargeItem.class);
            }
        }
        throw new IllegalArgumentException(id);
    }

    /** The body of the latest request to a path. */
    public static JSONObject last(String path) {
        List<BackendServer.Call> calls = backend.callsTo(path);
        // With no call to the path the index is -1 and get throws.
        return calls.get(calls.size() - 1).json();
    }

    static Coupon coupon(int id) {
        // Ids are 1-based: coupon(1) reads entry 0 of backend.state.coupons.
        return JSON.parseObject(backend.state.coupons.getJSONObject(id - 1).toJSONString(), Coupon.class);
    }

    /** The texts of every shown TextView, in layout order, joined with "|". */
    public static String texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        // A view that is not VISIBLE is skipped together with its whole subtree; empty TextViews
        // add nothing, and "|" goes only between texts, so texts 300, 30 and $30.0 give
        // 300|30|$30.0.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(out.length() == 0 ? "" : "|").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** The root view of the list page shown by a UserListActivity. */
    public static View fragmentView(FragmentActivity activity) {
        // Polls until the first fragment is added and has created its view, then returns that view
        // for callers to search with findViewById.
        await("list page", () -> !activity.getSupportFragmentManager().getFragments().isEmpty()
                && activity.getSupportFragmentManager().getFragments().get(0).getView() != null);
        Fragment page = activity.getSupportFragmentManager().getFragments().get(0);
        return page.getView();
    }

    /** The list page's rows once at least count are loaded, laid out so each row has a view. */
    public static RecyclerView rows(FragmentActivity activity, int count) {
        final RecyclerView rows = (RecyclerView) fragmentView(activity).findViewById(R.id.rcv_content);
        await("rows", () -> rows.getAdapter() != null && rows.getAdapter().getItemCount() >= count);
        // RecyclerView creates row views only during layout, so the list is measured and laid out
        // here at 480x4000, letting findViewHolderForAdapterPosition find the loaded rows.
        rows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 480, 4000);
        return rows;
    }

    public static void idle() {
        // Runs every task queued on the main looper now, including answers posted back from
        // background calls.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }
}
