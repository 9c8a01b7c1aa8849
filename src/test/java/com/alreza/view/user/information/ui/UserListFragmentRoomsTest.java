/*
 * Tests the home screen's rooms list (a UserListFragment of type 7 with a RoomAdapter). It checks
 * the room cards, the banner, the periodic Room/ListStatusV3 polling, and entering or refusing a
 * room. Each test resets the app before and after, because static state such as the last tap time
 * outlives a single test. The helpers find the list through the fragment manager: card gets a
 * room's item view, and room reads the adapter's data through reflection. The last test sets the
 * backend's polling span to 0 and then to 1 s, and bounds how many polls happen.
 */
package com.alreza.view.user.information.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alreza.AppTest;
import com.alreza.StartTour;
import com.alreza.app.AppSettings;
import com.alreza.app.DollApplication;
import com.alreza.bean.AccountBinding;
import com.alreza.bean.Game;
import com.alreza.bean.UserInfo;
import com.alreza.dashen.R;
import com.alreza.view.home.ui.GameActivity;
import com.alreza.view.home.ui.MainActivity;
import com.core.lib.util.DensityUtil;

import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The rooms tab of the home screen: UserListFragment of type 7 with its RoomAdapter. */
public class UserListFragmentRoomsTest extends AppTest {

    /** Leaves no screen running nor flag set for the next test (static state outlives a test here). */
    @After
    public void tearDown() {
        StartTour.freshStart();
    }

    @Before
    public void signIn() {
        // freshStart runs before the settings are written, so the reset does not undo them.
        StartTour.freshStart();
        AccountBinding token = new AccountBinding();
        token.setTokenType("Bearer");
        token.setAccessToken("t-1");
        AppSettings.setTokenData(token);
        AppSettings.setUserType(1);
        AppSettings.setUserData(JSON.parseObject(backend.state.user.toJSONString(), UserInfo.class));
        AppSettings.setUseWifi(true);
        DollApplication.lastTime = 0;
    }

    private static RecyclerView rooms(MainActivity main) {
        // Idling the main looper for 50 ms runs posted work before the search. The result is the
        // list of the first UserListFragment that has a view, or null.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof UserListFragment && fragment.getView() != null) {
                return (RecyclerView) fragment.getView().findViewById(R.id.rcv_content);
            }
        }
        return null;
    }

    private static View card(MainActivity main, int room) {
        RecyclerView list = rooms(main);
        // Adapter position 0 comes before the cards, so room n is at position n + 1. The result is
        // null until the list or that row exists.
        RecyclerView.ViewHolder holder = list == null ? null : list.findViewHolderForAdapterPosition(room + 1);
        return holder == null ? null : holder.itemView;
    }

    /** The room of a card as the adapter holds it. */
    private static Game room(MainActivity main, int room) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof UserListFragment) {
                // getDataModel is called by reflection and its result cast to RoomAdapter. Its
                // data has no leading row, so room(main, 1) is the room of card(main, 1).
                Object adapter = ReflectionHelpers.callInstanceMethod(fragment, "getDataModel");
                return ((com.alreza.view.home.adapter.RoomAdapter) adapter).getDatas().get(room);
            }
        }
        return null;
    }

    private static MainActivity launch() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waiting for the second card means at least two rooms are shown before any test goes on.
        await("room cards", () -> card(main, 1) != null);
        return main;
    }

    @Test
    public void showsTheBannerAndTheRoomCardsAndPollsTheirStatus() {
        MainActivity main = launch();
        List<String> texts = StartTour.texts(card(main, 0));
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("Bunny", "20 coins", "2 rooms")));
        // The first Room/List request asks for page i 1.
        assertEquals(1, backend.callsTo("Room/List").get(0).json().getIntValue("i"));
        await("banner", () -> main.findViewById(R.id.cb_main) != null
                && main.findViewById(R.id.cb_main).getLayoutParams().height == DensityUtil.dpToPx(130.0F));

        // The count is taken first, so the await needs a new poll. The first new poll lists r1 and
        // r2 in that order.
        int polls = backend.callsTo("Room/ListStatusV3").size();
        await("status polled every span seconds", () -> backend.callsTo("Room/ListStatusV3").size() > polls);
        assertEquals("[\"r1\",\"r2\"]", backend.callsTo("Room/ListStatusV3").get(polls).json()
                .getJSONArray("rooms").toJSONString());
    }

    @Test
    public void tapEntersTheRoomUnlessItIsUnderMaintenance() {
        MainActivity main = launch();
        card(main, 0).performClick();
        assertEquals(GameActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // The backend marks r2 with status 2; the await lasts until a poll has copied that status
        // into the adapter.
        backend.state.rooms.get("r2").put("status", 2);
        await("status polled", () -> room(main, 1).getStatus() == 2);
        // lastTime is reset so the earlier tap's guard cannot swallow this one.
        DollApplication.lastTime = 0;
        card(main, 1).performClick();
        assertEquals(main.getString(R.string.room_maintenance), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void aZeroSpanDoesNotPollWithoutPause() {
        // The zero span is set before launch, so the first polling runs with it.
        backend.state.roomSpan = 0;
        int polls = backend.callsTo("Room/ListStatusV3").size();
        MainActivity main = launch();
        // the list again with a span of 1 s: its polls come a second apart, the first a second after its
        // answer, by when polling without pause since the zero span would have made many
        backend.state.roomSpan = 1;
        long start = System.currentTimeMillis();
        ((UserListFragment) main.getSupportFragmentManager().getFragments().stream()
                .filter(tab -> tab instanceof UserListFragment).findFirst().get()).onRefresh(null);
        await("a poll of the 1 s span", () -> backend.callsTo("Room/ListStatusV3").size() > polls);
        // made counts every poll since before launch. For example, if the await ends 1.4 s after
        // start, the bound is 1 + 1 = 2 polls.
        int made = backend.callsTo("Room/ListStatusV3").size() - polls;
        // at most one of the zero span, and the 1 s span's one a second however slow the machine
        assertTrue("polls: " + made, made <= 1 + (System.currentTimeMillis() - start) / 1000);
    }
}
