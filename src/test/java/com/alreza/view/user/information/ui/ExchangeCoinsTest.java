/*
 * Tests the doll-for-coins exchange list (UserListActivity type 10), reached by choosing dolls in
 * My dolls (type 1) and tapping its exchange button, as exchangeFor does. The exchange list starts
 * with the dolls passed along and shows their total in tv_dollar. On confirm it sends their ids as
 * crIds, and the backend's coin count and AppSettings both rise by that total. The My dolls screen
 * is kept in a field so a test can check it after the exchange.
 */
package com.alreza.view.user.information.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alreza.app.AppSettings;
import com.alreza.dashen.R;
import com.alreza.view.user.order.ui.OrderAppTest;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Exchanging dolls for coins (type 10), opened from My dolls. */
public class ExchangeCoinsTest extends OrderAppTest {
    /**
     * Set by exchangeFor so a test can look back at the My dolls screen after exchanging.
     */
    private UserListActivity myDolls;

    @Before
    public void setUp() {
        signIn(100);
    }

    @Test
    public void exchangesTheChosenDollsForCoins() {
        // Positions 1 and 3 pick the first Bunny (15 coins) and the Bear (25 coins), so the total
        // starts at 40; tapping row 0 drops the Bunny and leaves 25.
        UserListActivity exchange = exchangeFor(1, 3);
        View page = page(exchange, 0);
        RecyclerView rows = rows(page, 2);
        assertTrue(texts(rows), texts(rows).contains("Bunny|20 coins/game|15 coins|Bear|30 coins/game|25 coins"));
        assertEquals("40 coins", ((TextView) page.findViewById(R.id.tv_dollar)).getText().toString());
        row(rows, 0).performClick();
        assertEquals("25 coins", ((TextView) page.findViewById(R.id.tv_dollar)).getText().toString());

        page.findViewById(R.id.tv_yes_apply).performClick();
        await("exchanged", () -> exchange.isFinishing());
        // Only the doll still chosen, id 5003, is sent, and 100 + 25 = 125 coins then show on the
        // backend, in AppSettings and on the list screen that opens next.
        assertEquals("[\"5003\"]", backend.callsTo("User/ExchangeCoin").get(0).json().getString("crIds"));
        assertEquals(125, backend.state.user.getIntValue("coin"));
        assertEquals(125, AppSettings.getUserData().getCoin());
        UserListActivity coins = next(exchange, UserListActivity.class);
        rows(page(coins, 0), 3);
        assertTrue(texts(coins).contains("Dolls exchanged|") && texts(coins).contains("|+25|"));
        assertEquals("125", ((TextView) coins.findViewById(R.id.ll_coin)).getText().toString());
        // My dolls drop the exchanged doll.
        assertTrue(texts(rows(page(myDolls, 0), 3)).contains("Bunny|2026-12-01 10:00|Bunny|2026-12-02 11:30"));
    }

    @Test
    public void aListLongerThanTheScreenSendsEveryDoll() {
        // Six copies of the first doll, ids 5004 to 5009, bring the backend to nine dolls, eight
        // of them Bunny at 15 coins.
        for (int i = 4; i <= 9; i++) {
            backend.state.dolls.add(((JSONObject) backend.state.dolls.getJSONObject(0).clone()).fluentPut("id", "500" + i));
        }
        UserListActivity exchange = exchangeFor(1, 2, 3, 4, 5, 6, 7, 8, 9);
        View page = page(exchange, 0);
        RecyclerView rows = (RecyclerView) page.findViewById(R.id.rcv_content);
        await("9 rows", () -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 9);
        // Fewer child views than adapter items means some chosen dolls have no view, so the check
        // below that nine ids are sent covers rows that are not on screen.
        assertTrue("rows off the screen", rows.getChildCount() < 9);
        // 8 × 15 + 25 = 145 coins, and 100 + 145 = 245 after the exchange.
        assertEquals("145 coins", ((TextView) page.findViewById(R.id.tv_dollar)).getText().toString());

        page.findViewById(R.id.tv_yes_apply).performClick();
        await("exchanged", () -> exchange.isFinishing());
        assertEquals(9, backend.callsTo("User/ExchangeCoin").get(0).json().getJSONArray("crIds").size());
        assertEquals(245, backend.state.user.getIntValue("coin"));
        assertEquals(245, AppSettings.getUserData().getCoin());
    }

    @Test
    public void aRefusedExchangeSaysSoAndKeepsTheDolls() {
        // Position 2 is a single doll, so the exchange page holds one row.
        UserListActivity exchange = exchangeFor(2);
        View page = page(exchange, 0);
        rows(page, 1);
        backend.failNext("User/ExchangeCoin", 1, "Exchange is closed");
        page.findViewById(R.id.tv_yes_apply).performClick();
        await("refused", () -> "Exchange is closed".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        // After the refusal, the toast carries the server message, no dialog is left showing, the
        // screen stays open and the stored coins stay at 100.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(exchange.isFinishing());
        assertEquals(100, AppSettings.getUserData().getCoin());
    }

    /**
     * Positions are rows of My dolls, whose list holds one row more than the backend has dolls, so
     * the doll rows start at 1. Each tap chooses a doll, btn_dollar then opens the exchange
     * screen, and that screen is returned.
     */
    private UserListActivity exchangeFor(int... positions) {
        myDolls = launch(UserListActivity.class, listIntent(1));
        View page = page(myDolls, 0);
        RecyclerView rows = rows(page, backend.state.dolls.size() + 1);
        for (int position : positions) {
            row(rows, position).performClick();
        }
        page.findViewById(R.id.btn_dollar).performClick();
        return next(myDolls, UserListActivity.class);
    }
}
