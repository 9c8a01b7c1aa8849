package com.alreza.view.user.order.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alreza.AppTest;
import com.alreza.app.ApiService;
import com.alreza.app.AppSettings;
import com.alreza.app.DollApplication;
import com.alreza.bean.AccountBinding;
import com.alreza.bean.UserInfo;
import com.alreza.dashen.R;
import com.alreza.view.user.information.ui.UserListActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Base of the tests of the dolls' screens (issue 8): a signed-in account and screens closed after each test. */
public abstract class OrderAppTest extends AppTest {
    private static final List<ActivityController<?>> launched = new ArrayList<>();

    /** A signed-in account holding this many coins (here and on the server); the 300 ms tap guard cleared. */
    protected static void signIn(int coin) {
        backend.calls.clear();
        backend.state.user.put("coin", coin);
        AccountBinding token = new AccountBinding();
        token.setTokenType("Bearer");
        token.setAccessToken("token-" + backend.state.user.getString("id"));
        AppSettings.setTokenData(token);
        AppSettings.setUserData(JSON.parseObject(backend.state.user.toJSONString(), UserInfo.class));
        DollApplication.lastTime = 0;
        // As at the start of the app with an account stored: the send tips and problems are fetched.
        ApiService.fetchTipsAndProblems();
        await("config, regions, tips", () -> AppSettings.getConfig() != null && !DollApplication.provinceNames.isEmpty()
                && AppSettings.getSendTips() != null);
    }

    /** Puts an address into the server's list and answers it. */
    protected static JSONObject address(String id, String name, int df) {
        JSONObject address = new JSONObject(true);
        address.put("id", id);
        address.put("re", name);
        address.put("tel", "13800138000");
        address.put("pro", 1);
        address.put("proN", "North");
        address.put("ci", 11);
        address.put("ciN", "Harbour City");
        address.put("co", 111);
        address.put("coN", "Old Town");
        address.put("de", "12 Harbour Road");
        address.put("df", df);
        backend.state.addresses.add(address);
        return address;
    }

    private JSONArray dolls;
    private JSONArray parcels;
    private JSONArray coinRecords;

    @Before
    public void keepServerDolls() {
        dolls = (JSONArray) backend.state.dolls.clone();
        parcels = (JSONArray) backend.state.parcels.clone();
        coinRecords = (JSONArray) backend.state.coinRecords.clone();
    }

    @After
    public void closeAll() {
        backend.state.dolls.clear();
        backend.state.dolls.addAll(dolls);
        backend.state.parcels.clear();
        backend.state.parcels.addAll(parcels);
        backend.state.coinRecords.clear();
        backend.state.coinRecords.addAll(coinRecords);
        for (int i = launched.size() - 1; i >= 0; i--) {
            launched.get(i).pause().stop().destroy();
        }
        launched.clear();
        backend.state.addresses.clear();
    }

    protected static <T extends Activity> ActivityController<T> open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        launched.add(controller);
        controller.setup();
        return controller;
    }

    protected static <T extends Activity> T launch(Class<T> type, Intent intent) {
        return open(type, intent).get();
    }

    /** Launches the activity the given one started last, checking its class. */
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        idle();
        Intent intent = shadowOf(from).getNextStartedActivity();
        org.junit.Assert.assertEquals(type.getName(), intent.getComponent().getClassName());
        DollApplication.lastTime = 0;
        return launch(type, intent);
    }

    protected static Intent listIntent(int type) {
        return new Intent(RuntimeEnvironment.getApplication(), UserListActivity.class)
                .putExtra(UserListActivity.EXTRA_LIST_TYPE, type);
    }

    /** The texts of every shown TextView (hints of empty ones), in layout order, joined with "|". */
    protected static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    protected static String texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    protected static String texts(Dialog dialog) {
        return texts(dialog.getWindow().getDecorView());
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText().length() > 0 ? ((TextView) view).getText() : ((TextView) view).getHint();
            if (text != null && text.length() > 0) {
                out.append(out.length() == 0 ? "" : "|").append(text);
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** The first shown TextView in view whose text is text. */
    protected static View withText(View view, String text) {
        if (view.getVisibility() == View.VISIBLE && view instanceof TextView
                && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The root view of the list page shown (tab index page) of a UserListActivity. */
    protected static View page(FragmentActivity activity, int index) {
        await("list page", () -> activity.getSupportFragmentManager().getFragments().size() > index
                && activity.getSupportFragmentManager().getFragments().get(index).getView() != null);
        Fragment page = activity.getSupportFragmentManager().getFragments().get(index);
        return page.getView();
    }

    /** The page's rows once exactly count are loaded, laid out so each row has a view. */
    protected static RecyclerView rows(View page, int count) {
        final RecyclerView rows = (RecyclerView) page.findViewById(R.id.rcv_content);
        await(count + " rows", () -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == count);
        if (count > 0) {
            row(rows, 0);
        }
        return rows;
    }

    /** The row at this adapter position, laid out anew (a change of the data drops the old row views). */
    protected static View row(RecyclerView rows, int position) {
        rows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 480, 4000);
        return rows.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Runs what the main looper holds (events of the bus are delivered there). */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
