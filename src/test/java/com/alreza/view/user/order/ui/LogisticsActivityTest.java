/*
 * Opens parcel tracking from the parcels page of My dolls and checks the Address/ExpressTrack
 * request, the carrier header and the track entries, as well as a refused query. open() launches
 * My dolls, switches to page 1 and taps its only parcel row.
 */
package com.alreza.view.user.order.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONObject;
import com.alreza.dashen.R;
import com.alreza.view.user.information.ui.UserListActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Tracking a parcel (LogisticsActivity), opened from the parcels sent. */
public class LogisticsActivityTest extends OrderAppTest {

    @Before
    public void setUp() {
        signIn(100);
    }

    @Test
    public void showsCarrierWaybillStateAndTrack() {
        LogisticsActivity track = open();
        // Each track entry is added as one child of ll_logistics, so two children means both
        // entries arrived.
        await("track", () -> ((LinearLayout) track.findViewById(R.id.ll_logistics)).getChildCount() == 2);
        JSONObject sent = backend.callsTo("Address/ExpressTrack").get(0).json();
        // The request carries parcel id 4001 and its waybill number.
        assertEquals("4001 SF1234567890", sent.getString("sId") + " " + sent.getString("order"));
        String shown = texts(track);
        assertTrue(shown, shown.contains("Shipping|CarrierSF Express|Waybill numberSF1234567890|Courier phone:95338"));
        assertTrue(shown, shown.contains("Left the Harbour City hub|2026-11-21 08:00")
                && shown.contains("Picked up at the warehouse|2026-11-20 17:00"));
    }

    @Test
    public void aRefusedQueryShowsTheMessage() {
        backend.failNext("Address/ExpressTrack", 1, "Tracking is down");
        LogisticsActivity track = open();
        await("refused", () -> "Tracking is down".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        // A refused query adds no track entries.
        assertEquals(0, ((LinearLayout) track.findViewById(R.id.ll_logistics)).getChildCount());
    }

    private LogisticsActivity open() {
        UserListActivity myDolls = launch(UserListActivity.class, listIntent(1));
        ((ViewPager) myDolls.findViewById(R.id.vp_fragment)).setCurrentItem(1);
        // Page 1 is the parcels list, which must hold exactly one row before row 0 is tapped.
        row(rows(page(myDolls, 1), 1), 0).performClick();
        return next(myDolls, LogisticsActivity.class);
    }
}
