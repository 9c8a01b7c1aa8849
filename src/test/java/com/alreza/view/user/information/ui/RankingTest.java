/*
 * Tests the ranking screens and the path from a ranked user to that user's catches. It relies on
 * the helpers of RecordListsTest: signIn, launch and closeAll, rows and texts. The first test
 * launches RankingActivity and switches its tab, then opens the catches list from the intent the
 * ranking started. The second test selects the home screen's ranking tab and finds its list page
 * through the nested fragment managers. Requests are read from the backend by index, which works
 * because signIn clears the recorded calls first.
 */
package com.alreza.view.user.information.ui;

import static com.alreza.view.user.information.ui.RecordListsTest.closeAll;
import static com.alreza.view.user.information.ui.RecordListsTest.launch;
import static com.alreza.view.user.information.ui.RecordListsTest.rows;
import static com.alreza.view.user.information.ui.RecordListsTest.signIn;
import static com.alreza.view.user.information.ui.RecordListsTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;

import com.alreza.AppTest;
import com.alreza.bean.RankingItem;
import com.alreza.dashen.R;
import com.alreza.view.home.ui.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The rankings (RankingActivity and the home tab's RankingFragment) and another user's catches. */
public class RankingTest extends AppTest {

    @Before
    public void setUp() {
        // signIn clears the backend's recorded calls, so index 0 of callsTo is this test's first
        // request.
        signIn();
    }

    @After
    public void tearDown() {
        // closeAll destroys every activity that launch started, so no screen carries over into the
        // next test.
        closeAll();
    }

    @Test
    public void rankingActivityTabsTopThreeAndOtherUsersCatches() {
        RankingActivity ranking = launch(RankingActivity.class, new Intent());
        RecyclerView rows = rows(ranking, 2);
        // The first load asks with tp 1; after ranking_right is tapped, the next request carries
        // tp 2.
        assertEquals(1, backend.callsTo("App/Rank").get(0).json().getIntValue("tp"));
        assertEquals("Amy|Caught 5|Cat|Caught 7|Ben|Caught 3|Caught 1|Dan", texts(rows));

        ranking.findViewById(R.id.ranking_right).performClick();
        RecyclerView week = rows(ranking, 3);
        assertEquals(2, backend.callsTo("App/Rank").get(1).json().getIntValue("tp"));
        assertEquals("Amy|Caught 9|Ben|Caught 12|Cat|Caught 8|Caught 4|Dan|Caught 2|Eve", texts(week));

        // Tapping fl_one in the week list starts UserListActivity with list type 9 and the ranked
        // item (id 202). Robolectric does not start it, so the test launches that intent itself.
        week.findViewById(R.id.fl_one).performClick();
        Intent other = shadowOf(ranking).getNextStartedActivity();
        assertEquals(9, other.getIntExtra(UserListActivity.EXTRA_LIST_TYPE, -1));
        assertEquals(202, ((RankingItem) other.getSerializableExtra(UserListActivity.EXTRA_RANK_BEAN)).getId());

        UserListActivity catches = launch(UserListActivity.class, other);
        RecyclerView dolls = rows(catches, 11);
        // The catches list asks User/UserCatched with the id taken from the ranked item in the
        // intent.
        assertEquals(202, backend.callsTo("User/UserCatched").get(0).json().getIntValue("id"));
        assertTrue(texts(dolls), texts(dolls).startsWith("Ben|Caught 12 in total|"));
    }

    @Test
    public void rankingTabOfTheHomeScreen() {
        MainActivity home = launch(MainActivity.class, new Intent());
        TabLayout tabs = (TabLayout) home.findViewById(R.id.tl_top);
        // Two tabs are expected; the second one is the ranking tab.
        await("home tabs", () -> tabs.getTabCount() == 2);
        assertEquals("Ranking", tabs.getTabAt(1).getText().toString());
        tabs.getTabAt(1).select();

        // The ranking list is a child fragment that exists only after the tab is selected and its
        // view is created, so both conditions are awaited.
        await("ranking page", () -> rankingList(home) != null && rankingList(home).getView() != null);
        RecyclerView rows = (RecyclerView) rankingList(home).getView().findViewById(R.id.rcv_content);
        // The first page of the home ranking holds 2 items.
        await("today", () -> rows.getAdapter().getItemCount() == 2);
        assertEquals(1, backend.callsTo("App/Rank").get(0).json().getIntValue("tp"));
        home.findViewById(R.id.ranking_right).performClick();
        await("this week", () -> backend.callsTo("App/Rank").size() == 2);
        assertEquals(2, backend.callsTo("App/Rank").get(1).json().getIntValue("tp"));
    }

    /** The shown list page of the home screen's ranking tab. */
    private static UserListFragment rankingList(MainActivity home) {
        // The search goes one level down: a RankingFragment with a view, then the first of its
        // children that is not hidden, which is the list page that is shown. It returns null until
        // these exist, so callers poll it with await. The cast assumes every child of the tab is a
        // UserListFragment.
        for (Fragment tab : home.getSupportFragmentManager().getFragments()) {
            if (tab instanceof RankingFragment && tab.getView() != null) {
                for (Fragment list : tab.getChildFragmentManager().getFragments()) {
                    if (!list.isHidden()) {
                        return (UserListFragment) list;
                    }
                }
            }
        }
        return null;
    }
}
