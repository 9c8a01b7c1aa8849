/*
 * Covers the shipping screen, from choosing dolls in My dolls through to the User/DollPack
 * request, including address choice, prepaid postage and server refusals. Each test goes through
 * applyControllerFor, which opens My dolls, taps doll rows and Ship, and then builds ApplyActivity
 * from the intent My dolls started. Addresses are stored with address() before the screen opens,
 * because the screen loads the default address through User/GetDefaultAddress.
 */
package com.alreza.view.user.order.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.alreza.dashen.R;
import com.alreza.view.user.information.ui.UserListActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Shipping dolls (ApplyActivity), opened from My dolls. */
public class ApplyActivityTest extends OrderAppTest {
    /**
     * Set by applyControllerFor and read after shipping to check that My dolls reloads.
     */
    private UserListActivity myDolls;

    @Before
    public void setUp() {
        signIn(100);
    }

    @Test
    public void shipsTheChosenDollsToTheDefaultAddress() {
        address("7", "Ann Lee", 1);
        // Rows 1 to 3 are the three dolls below the tips header and are sent as ids 5001 to 5003;
        // two of them show merged as Bunny x2.
        ApplyActivity apply = applyFor(1, 2, 3);
        await("default address", () -> texts(apply).contains("Ann Lee|13800138000|North Harbour City Old Town 12 Harbour Road"));
        String shown = texts(apply);
        assertTrue(shown, shown.contains("Dolls are sent within 3 days.|Postage is free for 2 dolls or more."));
        // Three dolls meet the rule of two or more for free postage.
        assertTrue(shown, shown.contains("Bunny|x2") && shown.contains("Bear|x1") && shown.contains("Dolls|3|Delivery method|Free shipping"));

        apply.findViewById(R.id.btn_onclick).performClick();
        await("packed", () -> apply.isFinishing());
        assertEquals("Request sent", ShadowToast.getTextOfLatestToast());
        JSONObject sent = backend.callsTo("User/DollPack").get(0).json();
        assertEquals("7 [\"5001\",\"5002\",\"5003\"]", sent.getString("aId") + " " + sent.getJSONArray("crIds"));
        next(apply, ApplySuccessActivity.class);
        // Coins stay at 100 because free shipping charges nothing.
        assertEquals(100, backend.state.user.getIntValue("coin"));
        // My dolls reload and turn to the parcels sent.
        await("parcels tab", () -> ((ViewPager) myDolls.findViewById(R.id.vp_fragment)).getCurrentItem() == 1);
        rows(page(myDolls, 0), 1);
        assertTrue(texts(rows(page(myDolls, 1), 2)).contains("Packed"));
    }

    @Test
    public void oneDollWithTooFewCoinsOffersToPrepayThePostage() {
        // 59 coins is one short of the 60-coin postage that a single doll needs, and both the
        // delivery text and the prepay dialog show that 60.
        signIn(59);
        address("7", "Ann Lee", 1);
        ApplyActivity apply = applyFor(3);
        await("default address", () -> texts(apply).contains("Ann Lee"));
        assertTrue(texts(apply), texts(apply).contains("Bear|x1|Dolls|1|Delivery method|" + apply.getString(R.string.express_mail_has_money, 60)));

        apply.findViewById(R.id.btn_onclick).performClick();
        Dialog prepaid = ShadowDialog.getLatestDialog();
        assertTrue(prepaid.isShowing() && texts(prepaid).contains(apply.getString(R.string.doll_delivery, 60)));
        // Accepting the prepay dialog starts the list screen with list type 4 and sends no
        // DollPack request.
        prepaid.findViewById(R.id.tv_ok).performClick();
        assertEquals(4, shadowOf(apply).getNextStartedActivity().getIntExtra(UserListActivity.EXTRA_LIST_TYPE, -1));
        assertTrue(backend.callsTo("User/DollPack").isEmpty());
    }

    @Test
    public void refusedParcelsOfferThePrepaymentOrShowTheMessage() {
        address("7", "Ann Lee", 1);
        ApplyActivity apply = applyFor(1, 2);
        await("default address", () -> texts(apply).contains("Ann Lee"));
        // Code 2 brings up the same 60-coin prepay dialog, while code 1 below only shows the
        // message as a toast; neither refusal removes any of the three dolls.
        backend.failNext("User/DollPack", 2, "Postage not prepaid");
        apply.findViewById(R.id.btn_onclick).performClick();
        await("prepaid offered", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && texts(ShadowDialog.getLatestDialog()).contains(apply.getString(R.string.doll_delivery, 60)));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel).performClick();

        backend.failNext("User/DollPack", 1, "Parcels are closed today");
        apply.findViewById(R.id.btn_onclick).performClick();
        await("refused", () -> "Parcels are closed today".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertFalse(apply.isFinishing());
        assertEquals(3, backend.state.dolls.size());
    }

    @Test
    public void choosesAnotherAddressFromTheList() {
        address("7", "Ann Lee", 1);
        address("8", "Bob Chan", 0);
        ApplyActivity apply = applyFor(1, 3);
        await("default address", () -> texts(apply).contains("Ann Lee"));
        apply.findViewById(R.id.rl_address).performClick();
        UserListActivity addresses = next(apply, UserListActivity.class);
        RecyclerView rows = rows(page(addresses, 0), 2);
        // Tapping the second address row hands it back and closes the list; idle runs the
        // main-looper events that carry the choice.
        row(rows, 1).performClick();
        idle();
        assertTrue(addresses.isFinishing());
        assertTrue(texts(apply), texts(apply).contains("Bob Chan"));
        apply.findViewById(R.id.btn_onclick).performClick();
        await("packed", () -> apply.isFinishing());
        // aId follows the chosen address 8 rather than the default 7.
        assertEquals("8", backend.callsTo("User/DollPack").get(0).json().getString("aId"));
    }

    @Test
    public void withoutAnAddressOneIsAddedAndShown() {
        // The controller is kept so the shipping screen can be paused and resumed around the
        // editor, as happens when one activity covers another.
        ActivityController<ApplyActivity> controller = applyControllerFor(1, 2);
        ApplyActivity apply = controller.get();
        // No address is stored, so the default load finds none and the address details stay
        // hidden.
        await("no default address", () -> !backend.callsTo("User/GetDefaultAddress").isEmpty());
        idle();
        assertEquals(View.GONE, apply.findViewById(R.id.rl_real_address).getVisibility());
        apply.findViewById(R.id.btn_onclick).performClick();
        assertEquals("Select an address", ShadowToast.getTextOfLatestToast());

        // With no address, tapping the address area opens the editor to add one instead of opening
        // the list.
        apply.findViewById(R.id.rl_address).performClick();
        AddressActivity add = next(apply, AddressActivity.class);
        controller.pause();
        AddressActivityTest.fill(add, "Cleo Park", "13912345678", "5 Old Town Lane");
        AddressActivityTest.pickRegion(add, 0, 0, 1);
        add.findViewById(R.id.tv_right).performClick();
        await("saved", () -> add.isFinishing());
        controller.resume();
        await("new address shown", () -> texts(apply).contains("Cleo Park|13912345678|North Harbour City New Town 5 Old Town Lane"));
        // assertNull on get("id") holds whether the key is absent or null, so the request was an
        // add.
        assertNull(backend.callsTo("User/AddressSet").get(0).json().get("id"));
    }

    @Test
    public void aFailedDefaultAddressLoadShowsItsMessage() {
        // Only the next default-address call fails, and the cv_address card stays visible beside
        // the failure toast.
        backend.failNext("User/GetDefaultAddress", 1, "Addresses are unavailable");
        ApplyActivity apply = applyFor(1);
        await("failure shown", () -> "Addresses are unavailable".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertEquals(View.VISIBLE, apply.findViewById(R.id.cv_address).getVisibility());
    }

    /** My dolls with the dolls at these row positions chosen (row 0 is the tips header), then Ship. */
    private ApplyActivity applyFor(int... positions) {
        return applyControllerFor(positions).get();
    }

    private ActivityController<ApplyActivity> applyControllerFor(int... positions) {
        // List type 1 is My dolls, and its first page must hold the tips header and three dolls,
        // four rows in all.
        myDolls = launch(UserListActivity.class, listIntent(1));
        View page = page(myDolls, 0);
        RecyclerView rows = rows(page, 4);
        for (int position : positions) {
            row(rows, position).performClick();
        }
        // idle lets the tap's started intent settle before it is taken and opened as
        // ApplyActivity.
        page.findViewById(R.id.btn_apple_logistics).performClick();
        idle();
        return open(ApplyActivity.class, shadowOf(myDolls).getNextStartedActivity());
    }
}
