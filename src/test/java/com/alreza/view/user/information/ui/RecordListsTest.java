/*
 * Tests the record lists of UserListActivity, each chosen by the EXTRA_LIST_TYPE of its intent:
 * caught dolls, catch records, coins, notices and the points log. It also tests their paging,
 * empty and error states. The static helpers here are shared with RankingTest through static
 * imports. launch records each controller so closeAll can destroy the screens after each test.
 * page and find locate the shown list fragment, rows waits for and lays out its RecyclerView, and
 * texts flattens the visible texts into one string that assertions compare. Tests that add backend
 * messages or points restore them in finally blocks, because the backend's state lives on into
 * later tests.
 */
package com.alreza.view.user.information.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alreza.AppTest;
import com.alreza.app.AppSettings;
import com.alreza.app.DollApplication;
import com.alreza.bean.AccountBinding;
import com.alreza.bean.CaughtDoll;
import com.alreza.bean.Config;
import com.alreza.bean.Metrics;
import com.alreza.bean.UserInfo;
import com.alreza.dashen.R;
import com.alreza.view.user.question.ui.GrabDetailActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.umeng.socialize.ShareAction;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The record lists of UserListActivity: caught dolls, catch records, coins, notices, points log and their paging. */
public class RecordListsTest extends AppTest {
    /**
     * This is static because launch and closeAll are static and used from other test classes. It
     * holds every controller started since the last closeAll, in start order.
     */
    private static final List<ActivityController<?>> launched = new ArrayList<>();

    @Before
    public void setUp() {
        signIn();
    }

    @After
    public void tearDown() {
        closeAll();
    }

    @Test
    public void caughtDollsGridWithHeaderShareAndDetail() {
        // List type 0 is the caught dolls list. The 3 rows are one header ("Caught 2 in total")
        // plus two dolls, laid out in a grid of 2 columns. The first request asks for page i 1.
        UserListActivity list = launch(UserListActivity.class, listIntent(0));
        RecyclerView rows = rows(list, 3);
        assertEquals(1, backend.callsTo("User/CatchedRecord").get(0).json().getIntValue("i"));
        assertEquals(2, ((GridLayoutManager) rows.getLayoutManager()).getSpanCount());
        assertEquals("Caught 2 in total|Bunny|Bunny", texts(rows));

        // A package with this name is registered in the shadow package manager before the dialog's
        // share entry is tapped.
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
        list.findViewById(R.id.ib_right).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_wechat).performClick();
        // The share URL joins the csl link that signIn stores with the user's name and id, pid 5
        // and the channel name. The title is the cst text, "My dolls".
        assertEquals("http://share/caught?name=Player&id=100001&pid=5&c=" + com.alreza.common.util.ChannelHelper.getChannelName(),
                ShareAction.lastShare.url);
        assertEquals("My dolls", ShareAction.lastShare.title);

        // Position 0 is the header, so position 1 is the first doll; its CaughtDoll travels to the
        // detail screen as "RecordBean".
        rows.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(GrabDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("c4", ((CaughtDoll) detail.getSerializableExtra("RecordBean")).getId());
    }

    @Test
    public void catchRecordsShowResultAndOpenDetail() {
        UserListActivity list = launch(UserListActivity.class, listIntent(3));
        RecyclerView rows = rows(list, 4);
        String shown = texts(rows);
        // Each catch record row shows the doll, its time and a result text, Caught or Missed.
        assertTrue(shown, shown.startsWith("Bunny|2026-12-15 20:10|Caught|") && shown.contains("Bear|2026-12-15 20:05|Missed|"));

        rows.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals("c3", ((CaughtDoll) detail.getSerializableExtra("RecordBean")).getId());
        // The TYPE extra passed to the detail screen is the list type, 3.
        assertEquals(3, detail.getIntExtra("TYPE", 0));
    }

    @Test
    public void coinsListShowsBalanceAndOpensRecharge() {
        UserListActivity list = launch(UserListActivity.class, listIntent(2));
        RecyclerView rows = rows(list, 2);
        // Coin rows show signed amounts, and ll_coin shows the balance of 100 taken from the
        // stored user.
        assertEquals("Bunny|2026-12-15 20:10|-20|Recharge|2026-12-15 20:00|+60", texts(rows));
        assertEquals("100", ((TextView) list.findViewById(R.id.ll_coin)).getText().toString());

        list.findViewById(R.id.ib_right).performClick();
        // The right button opens another UserListActivity, this time with list type 4.
        assertEquals(4, shadowOf(list).getNextStartedActivity().getIntExtra(UserListActivity.EXTRA_LIST_TYPE, -1));
    }

    @Test
    public void noticesShowTextAndKind() {
        RecyclerView rows = rows(launch(UserListActivity.class, listIntent(5)), 2);
        String shown = texts(rows);
        assertTrue(shown, shown.contains("Your dolls are on their way") && shown.contains("Double coins this weekend"));
        // The kind of each notice appears as the message_customer string.
        assertTrue(shown, shown.contains(RuntimeEnvironment.getApplication().getString(R.string.message_customer)));
    }

    @Test
    public void pointsLogHasBalanceHeader() {
        // The points log (type 17) reads its balance from the Metrics extra: tep 120 appears in
        // the header's my_integral. The 3 rows are that header plus two log entries.
        Metrics metrics = new Metrics();
        metrics.setTep(120);
        UserListActivity list = launch(UserListActivity.class, listIntent(17).putExtra(UserListActivity.EXTRA_WELLATS, metrics));
        RecyclerView rows = rows(list, 3);
        assertEquals("120", ((TextView) rows.findViewById(R.id.my_integral)).getText().toString());
        assertTrue(texts(rows), texts(rows).contains("Video ad|2026-12-15 19:00|+20|Sign in|2026-12-15 08:00|+100"));
    }

    @Test
    public void pagingLoadsMoreUntilLastPageAndRefreshes() {
        // The clone keeps the original messages so the finally block can restore them. With the 2
        // existing messages plus 10 added there are 12: page 1 shows 10 and page 2 the remaining
        // 2.
        JSONArray saved = (JSONArray) backend.state.messages.clone();
        for (int n = 1; n <= 10; n++) {
            backend.state.messages.add(JSON.parseObject("{\"dt\":\"2026-12-01\",\"ct\":\"Notice " + n + "\",\"tp\":2}"));
        }
        try {
            UserListActivity list = launch(UserListActivity.class, listIntent(5));
            UserListFragment page = page(list);
            RecyclerView rows = rows(list, 10);
            assertEquals(10, rows.getAdapter().getItemCount());
            SmartRefreshLayout refresh = (SmartRefreshLayout) page.getView().findViewById(R.id.mrl_content);

            // The paging callbacks are called directly instead of scrolling; the second request
            // asks for page i 2.
            page.onLoadmore(refresh);
            await("page 2", () -> rows.getAdapter().getItemCount() == 12);
            assertEquals(2, backend.callsTo("User/Message").get(1).json().getIntValue("i"));
            // The footer text appears once a page comes back with fewer than 10 rows.
            assertTrue(texts(refresh), texts(refresh).contains("全部加载完成"));

            // A failed page keeps the rows and is asked for again by the next load-more.
            page.onRefresh(refresh);
            // The refresh is the third call and asks for page 1 again. After the failed load-more,
            // the next load-more is call index 4, still asking for i 2.
            await("page 1", () -> backend.callsTo("User/Message").size() == 3);
            backend.failNext("User/Message", 1, "Server busy");
            page.onLoadmore(refresh);
            await("failed page", () -> RuntimeEnvironment.getApplication().getString(R.string.no_network)
                    .equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(10, rows.getAdapter().getItemCount());
            page.onLoadmore(refresh);
            await("page 2 again", () -> rows.getAdapter().getItemCount() == 12);
            assertEquals(2, backend.callsTo("User/Message").get(4).json().getIntValue("i"));

            // Removing one message leaves 11. Page 1 is full again with 10 rows, so after the
            // refresh the footer text is gone.
            backend.state.messages.remove(0);
            page.onRefresh(refresh);
            await("page 1 again", () -> rows.getAdapter().getItemCount() == 10);
            assertEquals(1, backend.callsTo("User/Message").get(5).json().getIntValue("i"));
            assertTrue(texts(refresh), !texts(refresh).contains("全部加载完成"));
        } finally {
            // Restoring in finally puts the messages back even when an assertion above fails.
            backend.state.messages.clear();
            backend.state.messages.addAll(saved);
        }
    }

    @Test
    public void failedRefreshKeepsThePagesAndLoadMoreGoesOnAfterThem() {
        JSONArray saved = (JSONArray) backend.state.messages.clone();
        // With 20 added there are 22 messages: pages of 10, 10 and 2.
        for (int n = 1; n <= 20; n++) {
            backend.state.messages.add(JSON.parseObject("{\"dt\":\"2026-12-01\",\"ct\":\"Notice " + n + "\",\"tp\":2}"));
        }
        try {
            UserListActivity list = launch(UserListActivity.class, listIntent(5));
            UserListFragment page = page(list);
            RecyclerView rows = rows(list, 10);
            SmartRefreshLayout refresh = (SmartRefreshLayout) page.getView().findViewById(R.id.mrl_content);
            page.onLoadmore(refresh);
            await("page 2", () -> rows.getAdapter().getItemCount() == 20);

            backend.failNext("User/Message", 1, "Server busy");
            // The refresh fails, but the 20 rows stay. The next load-more is call index 3 and asks
            // for i 3, so a failed refresh does not reset the page counter, and the 2 rows of page
            // 3 bring the count to 22.
            page.onRefresh(refresh);
            await("failed refresh", () -> RuntimeEnvironment.getApplication().getString(R.string.no_network)
                    .equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(20, rows.getAdapter().getItemCount());
            page.onLoadmore(refresh);
            await("page 3 added", () -> rows.getAdapter().getItemCount() == 22);
            assertEquals(3, backend.callsTo("User/Message").get(3).json().getIntValue("i"));
        } finally {
            backend.state.messages.clear();
            backend.state.messages.addAll(saved);
        }
    }

    @Test
    public void emptyListAndFailedLoadShowTheirStates() {
        JSONArray saved = (JSONArray) backend.state.pointLog.clone();
        // An empty points log shows ll_loading_complete and hides the list; the saved entries are
        // added back in finally.
        backend.state.pointLog.clear();
        try {
            UserListActivity empty = launch(UserListActivity.class, listIntent(17));
            View view = page(empty).getView();
            await("empty state", () -> view.findViewById(R.id.ll_loading_complete).getVisibility() == View.VISIBLE);
            assertEquals(View.GONE, view.findViewById(R.id.mrl_content).getVisibility());
        } finally {
            backend.state.pointLog.addAll(saved);
        }

        // When the first load fails, the page shows the no_network toast, not the backend's
        // message, and a retry button. Tapping that button loads the notices again.
        backend.failNext("User/Message", 1, "Server busy");
        UserListActivity list = launch(UserListActivity.class, listIntent(5));
        View view = page(list).getView();
        await("error state", () -> view.findViewById(R.id.btn_loading_complete).getVisibility() == View.VISIBLE);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.no_network), ShadowToast.getTextOfLatestToast());
        view.findViewById(R.id.btn_loading_complete).performClick();
        RecyclerView rows = rows(list, 2);
        assertTrue(texts(rows), texts(rows).contains("Your dolls are on their way"));
    }

    static Intent listIntent(int type) {
        // The intent names its component, so it can be passed to launch or compared against
        // started intents.
        return new Intent(RuntimeEnvironment.getApplication(), UserListActivity.class)
                .putExtra(UserListActivity.EXTRA_LIST_TYPE, type);
    }

    /** A signed-in account as the backend stand-in holds it, with its share texts; the 300 ms tap guard cleared. */
    public static void signIn() {
        // Clearing the recorded calls makes callsTo indices count from this test's first request.
        // The access token is derived from the user's id, and the stored Config supplies the share
        // title and link that the caught dolls test checks.
        backend.calls.clear();
        AccountBinding token = new AccountBinding();
        token.setTokenType("Bearer");
        token.setAccessToken("token-" + backend.state.user.getString("id"));
        AppSettings.setTokenData(token);
        AppSettings.setUserData(JSON.parseObject(backend.state.user.toJSONString(), UserInfo.class));
        AppSettings.setShare(JSON.parseObject("{\"cst\":\"My dolls\",\"csc\":\"Look what I caught\","
                + "\"csl\":\"http://share/caught\",\"csi\":\"http://share/icon\"}", Config.class));
        DollApplication.lastTime = 0;
    }

    /** Starts an activity; tearDown destroys it again, so it leaves the app's activity stack. */
    public static <T extends Activity> T launch(Class<T> type, Intent intent) {
        // The controller is recorded before setup, so closeAll can destroy the activity even if
        // setup throws.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        launched.add(controller);
        return controller.setup().get();
    }

    public static void closeAll() {
        // Going in reverse destroys the last launched screen first, each one through pause, stop
        // and destroy; clearing the list afterwards lets the next test start empty.
        for (int i = launched.size() - 1; i >= 0; i--) {
            launched.get(i).pause().stop().destroy();
        }
        launched.clear();
    }

    /** The list page a UserListActivity (or a ranking screen) shows, once its view exists. */
    public static UserListFragment page(FragmentActivity activity) {
        // The search is awaited until it finds a page, then run once more to return that page.
        await("list page", () -> find(activity.getSupportFragmentManager().getFragments()) != null);
        return find(activity.getSupportFragmentManager().getFragments());
    }

    private static UserListFragment find(List<Fragment> fragments) {
        for (Fragment fragment : fragments) {
            // The search is depth-first: it returns the first UserListFragment that has a view and
            // is not hidden. Any fragment with a view, a hidden list included, is also searched
            // through its child fragments; a fragment without a view is skipped with its children.
            if (fragment instanceof UserListFragment && fragment.getView() != null && !fragment.isHidden()) {
                return (UserListFragment) fragment;
            }
            UserListFragment child = fragment.getView() == null ? null : find(fragment.getChildFragmentManager().getFragments());
            if (child != null) {
                return child;
            }
        }
        return null;
    }

    /** The page's rows once at least count are shown (header rows included), laid out so each has a view. */
    public static RecyclerView rows(FragmentActivity activity, int count) {
        // count includes header rows; the await returns as soon as the adapter holds at least that
        // many.
        final RecyclerView rows = (RecyclerView) page(activity).getView().findViewById(R.id.rcv_content);
        await("rows", () -> rows.getAdapter() != null && rows.getAdapter().getItemCount() >= count);
        // An explicit measure and layout of 480 by 4000 px creates views for the rows, so
        // findViewHolderForAdapterPosition and findViewById can reach them.
        rows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 480, 4000);
        return rows;
    }

    /** The texts of every shown TextView, in layout order, joined with "|". */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        // A view that is not VISIBLE is skipped together with all of its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // TextViews with empty text add nothing, and "|" is written only between entries; for
        // example, texts "a", "" and "b" give "a|b".
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(out.length() == 0 ? "" : "|").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
