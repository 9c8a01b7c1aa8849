/*
 * Tests two UserListActivity lists built on PayScreenTest's static helpers. In the recharge list
 * (type 4), a row or a price opens WXPayEntryActivity with the item in ERCHARGE_BEAN. The coupon
 * list outside pay mode (type 11) asks User/Ticket for the valid coupons first and links to the
 * expired ones, which reopen the same list type with a different request. tv_right opens a help
 * page, and closeAll runs after each test.
 */
package com.alreza.view.user.information.ui;

import static com.alreza.dashen.wxapi.PayScreenTest.closeAll;
import static com.alreza.dashen.wxapi.PayScreenTest.last;
import static com.alreza.dashen.wxapi.PayScreenTest.launch;
import static com.alreza.dashen.wxapi.PayScreenTest.rows;
import static com.alreza.dashen.wxapi.PayScreenTest.signIn;
import static com.alreza.dashen.wxapi.PayScreenTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.alreza.AppTest;
import com.alreza.app.DollApplication;
import com.alreza.bean.RechargeItem;
import com.alreza.dashen.R;
import com.alreza.dashen.wxapi.WXPayEntryActivity;
import com.alreza.view.assist.ui.UserAgreementActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The recharge list (type 4) and the coupon list outside pay mode (type 11). */
public class PayListsTest extends AppTest {

    @Before
    public void setUp() {
        signIn(100);
    }

    @After
    public void tearDown() {
        closeAll();
    }

    @Test
    public void rechargeRowOrPriceOpensPayScreen() {
        UserListActivity list = launch(UserListActivity.class, listIntent(4));
        // Three recharge items are expected; one row's texts read 300, 30 and $30.0.
        RecyclerView rows = rows(list, 3);
        assertTrue(texts(rows).contains("300|30|$30.0"));

        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        // A tap on row 0 opens the pay screen with item r6.
        Intent pay = shadowOf(list).getNextStartedActivity();
        assertEquals(WXPayEntryActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("r6", ((RechargeItem) pay.getSerializableExtra("ERCHARGE_BEAN")).getId());
        // A second tap within 300 ms (as one a moment after the first leaves lastTime) opens nothing;
        // a later tap on a price opens that item.
        DollApplication.lastTime = System.currentTimeMillis();
        rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_money).performClick();
        assertNull(shadowOf(list).getNextStartedActivity());
        // With lastTime back at 0, the price tap on row 1 gets through and opens r30.
        DollApplication.lastTime = 0;
        rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_money).performClick();
        assertEquals("r30", ((RechargeItem) shadowOf(list).getNextStartedActivity()
                .getSerializableExtra("ERCHARGE_BEAN")).getId());
    }

    @Test
    public void couponsListValidThenExpiredAndHelpPage() {
        UserListActivity list = launch(UserListActivity.class, listIntent(11));
        RecyclerView rows = rows(list, 3);
        // The valid list's request has a set to 0 and e set to 1.
        assertEquals(0, last("User/Ticket").getIntValue("a"));
        assertEquals(1, last("User/Ticket").getIntValue("e"));
        String shown = texts(rows);
        assertTrue(shown, shown.contains("2 off 10") && shown.contains("1 free game") && !shown.contains("3 off 6"));
        // Outside pay mode a tap takes no coupon.
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The screen stays open after the tap, so no coupon was taken.
        assertTrue(!list.isFinishing());

        // Position 2 carries the no_look link. It starts list type 11 again, and launching that
        // intent sends e as 0 and lists only the other coupon.
        rows.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.no_look).performClick();
        Intent expired = shadowOf(list).getNextStartedActivity();
        assertEquals(11, expired.getIntExtra(UserListActivity.EXTRA_LIST_TYPE, -1));
        RecyclerView old = rows(launch(UserListActivity.class, expired), 1);
        assertEquals(0, last("User/Ticket").getIntValue("e"));
        assertTrue(texts(old).contains("3 off 6") && !texts(old).contains("2 off 10"));

        // tv_right opens UserAgreementActivity with hiVoucherUrl under URL_KEY.
        list.findViewById(R.id.tv_right).performClick();
        Intent help = shadowOf(list).getNextStartedActivity();
        assertEquals(UserAgreementActivity.class.getName(), help.getComponent().getClassName());
        assertEquals(UserAgreementActivity.hiVoucherUrl, help.getStringExtra(UserAgreementActivity.URL_KEY));
    }

    /**
     * Builds the list intent on the Robolectric application, with the given type under
     * EXTRA_LIST_TYPE.
     */
    private static Intent listIntent(int type) {
        return new Intent(RuntimeEnvironment.getApplication(), UserListActivity.class)
                .putExtra(UserListActivity.EXTRA_LIST_TYPE, type);
    }
}
