/*
 * Drives the address list of UserListActivity, opened with list type 6, against the test backend
 * with two addresses, ids 7 and 8, which the rows show as rows 0 and 1. One test sets a default
 * and then deletes behind a confirmation dialog. The other makes the backend refuse both actions,
 * then checks the toasts and that the rows are unchanged.
 */
package com.alreza.view.user.information.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.alreza.dashen.R;
import com.alreza.view.user.order.ui.OrderAppTest;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The address list (type 6): set the default, delete after confirming. */
public class AddressListTest extends OrderAppTest {

    @Before
    public void setUp() {
        signIn(100);
        address("7", "Ann Lee", 1);
        address("8", "Bob Chan", 0);
    }

    @Test
    public void setsDefaultThenDeletesAfterConfirming() {
        UserListActivity list = launch(UserListActivity.class, listIntent(6));
        RecyclerView rows = rows(page(list, 0), 2);
        assertTrue(texts(list), texts(list).contains("Ann Lee|13800138000|North Harbour City Old Town 12 Harbour Road"));

        row(rows, 1).findViewById(R.id.ib_default).performClick();
        // The wait is on the row's icon resource rather than on the request; the request is then
        // checked to carry id 8, the address of row 1.
        await("default set", () -> R.drawable.doll_select == icon(row(rows, 1)));
        assertEquals("8", backend.callsTo("User/SetDefaultAddress").get(0).json().getString("id"));
        // Row 0 switches to the unselected icon, so only one address shows as default after the
        // change.
        assertEquals(R.drawable.doll_no_select, icon(row(rows, 0)));

        row(rows, 0).findViewById(R.id.tv_delete).performClick();
        idle();
        // ShadowDialog.getLatestDialog returns the last dialog Robolectric saw created, so the
        // dialog read here is the one the delete tap raised.
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing() && texts(confirm).contains("Delete this address?"));
        // Until OK is tapped no delete request has gone out.
        assertTrue(backend.callsTo("User/AddressDel").isEmpty());
        confirm.findViewById(R.id.tv_ok).performClick();
        // After OK the page is expected to shrink to one row, and the request names id 7, the
        // address of row 0.
        rows(page(list, 0), 1);
        assertEquals("7", backend.callsTo("User/AddressDel").get(0).json().getString("id"));
        assertTrue(texts(list).contains("Bob Chan") && !texts(list).contains("Ann Lee"));
    }

    @Test
    public void refusedActionsToastTheServerMessageOrTheirOwn() {
        UserListActivity list = launch(UserListActivity.class, listIntent(6));
        RecyclerView rows = rows(page(list, 0), 2);
        // When the next default request fails with a message, the toast shows that server message
        // and the icon stays unselected.
        backend.failNext("User/SetDefaultAddress", 1, "Address locked");
        row(rows, 1).findViewById(R.id.ib_default).performClick();
        await("refused", () -> "Address locked".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertEquals(R.drawable.doll_no_select, icon(row(rows, 1)));

        // An empty failure message makes the screen fall back to its own text, Delete failed, and
        // both rows stay.
        backend.failNext("User/AddressDel", 1, "");
        row(rows, 1).findViewById(R.id.tv_delete).performClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        await("refused", () -> "Delete failed".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertEquals(2, rows.getAdapter().getItemCount());
    }

    /**
     * Reads which drawable resource the row's default button was built from, through Robolectric's
     * drawable shadow; this is how the tests tell the selected icon from the unselected one.
     */
    private static int icon(android.view.View row) {
        return shadowOf(((ImageView) row.findViewById(R.id.ib_default)).getDrawable()).getCreatedFromResId();
    }
}
