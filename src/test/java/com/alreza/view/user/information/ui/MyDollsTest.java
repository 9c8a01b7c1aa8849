/*
 * Covers the My dolls list (UserListActivity type 1). Page 0 lists the dolls not yet sent, with
 * one row ahead of the doll rows, and page 1 of the ViewPager lists parcels. Taps toggle dolls,
 * and btn_apple_logistics passes the chosen dolls in the APPLY extra. A parcel row opens tracking
 * with the parcel in DOLL_BEAN. Tests that edit the backend's dolls or parcels undo the edit in
 * finally blocks.
 */
package com.alreza.view.user.information.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alreza.bean.DollBeanInfo;
import com.alreza.dashen.R;
import com.alreza.view.user.order.ui.LogisticsActivity;
import com.alreza.view.user.order.ui.OrderAppTest;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** My dolls (type 1): the dolls not sent, chosen several at a time, and the parcels sent. */
public class MyDollsTest extends OrderAppTest {

    @Before
    public void setUp() {
        signIn(100);
    }

    @Test
    public void notSentDollsAreChosenSeveralAtATime() {
        UserListActivity list = launch(UserListActivity.class, listIntent(1));
        View page = page(list, 0);
        RecyclerView rows = rows(page, 4);
        assertTrue(texts(rows), texts(rows).contains("Bunny|2026-12-01 10:00|Bunny|2026-12-02 11:30|Bear|2026-12-03 18:45"));
        View ship = page.findViewById(R.id.btn_apple_logistics);
        // With nothing chosen, the ship button is disabled.
        assertFalse(ship.isEnabled());

        // Rows 1 and 3 are chosen, then row 1 is tapped off and on again; the extra still lists
        // 5001|5003, in list order rather than tap order and without a duplicate.
        row(rows, 1).performClick();
        row(rows, 3).performClick();
        assertTrue(ship.isEnabled());
        row(rows, 1).performClick();
        row(rows, 1).performClick();
        ship.performClick();
        assertEquals("5001|5003", ids(shadowOf(list).getNextStartedActivity().getSerializableExtra("APPLY")));
    }

    @Test
    public void aSentParcelOpensItsTrackingOnlyOnceItHasAWaybill() {
        // A parcel with an empty od and no track is put ahead of the backend's own parcel, so page
        // 1 shows two rows.
        backend.state.parcels.add(0, com.alibaba.fastjson.JSON.parseObject("{\"od\":\"\",\"sd\":\"4002\",\"re\":\"Ann Lee\","
                + "\"pr\":\"North\",\"ci\":\"Harbour City\",\"co\":\"Old Town\",\"de\":\"12 Harbour Road\",\"tl\":\"13800138000\","
                + "\"dt\":\"2026-12-10 09:00\",\"crs\":[{\"nm\":\"Bunny\",\"dt\":\"2026-12-09 10:00\",\"cv\":\"\"}],\"st\":1,\"track\":[]}"));
        // The finally block removes the added parcel again even when an assertion fails, keeping
        // the backend's parcel list as it was.
        try {
            UserListActivity list = launch(UserListActivity.class, listIntent(1));
            ((ViewPager) list.findViewById(R.id.vp_fragment)).setCurrentItem(1);
            RecyclerView rows = rows(page(list, 1), 2);
            assertTrue(texts(rows), texts(rows).contains("Packed|Requested on 2026-12-10 09:00|Ann Lee|13800138000|"
                    + "NorthHarbour CityOld Town12 Harbour Road|Bunny"));
            assertTrue(texts(rows).contains("Waybill: SF1234567890"));

            // Tapping the parcel with an empty od starts nothing, while the second row opens
            // tracking with a parcel whose od is the waybill shown.
            row(rows, 0).performClick();
            assertNull(shadowOf(list).getNextStartedActivity());
            row(rows, 1).performClick();
            DollBeanInfo parcel = (DollBeanInfo) shadowOf(list).getNextStartedActivity().getSerializableExtra("DOLL_BEAN");
            assertEquals("SF1234567890", parcel.getOd());
        } finally {
            backend.state.parcels.remove(0);
        }
    }

    @Test
    public void aDollThatCannotShipIsRefused() {
        // The first doll's sd is set to 0 for this test and put back to 1 in finally.
        backend.state.dolls.getJSONObject(0).put("sd", 0);
        try {
            UserListActivity list = launch(UserListActivity.class, listIntent(1));
            View page = page(list, 0);
            RecyclerView rows = rows(page, 4);
            // Choosing rows 1 and 2 and tapping ship shows the No doll selected toast and opens
            // nothing.
            row(rows, 1).performClick();
            row(rows, 2).performClick();
            page.findViewById(R.id.btn_apple_logistics).performClick();
            assertEquals("No doll selected", ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(list).getNextStartedActivity());
        } finally {
            backend.state.dolls.getJSONObject(0).put("sd", 1);
        }
    }

    @SuppressWarnings("unchecked")
    static String ids(Object dolls) {
        StringBuilder out = new StringBuilder();
        for (com.alreza.bean.DollBean doll : (java.util.List<com.alreza.bean.DollBean>) dolls) {
            out.append(out.length() == 0 ? "" : "|").append(doll.getId());
        }
        return out.toString();
    }
}
