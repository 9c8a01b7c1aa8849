/*
 * Drives the address editor from the address list and on its own, checking what it shows and the
 * User/AddressSet request it sends to the backend. setUp signs in with 100 coins and stores one
 * default address with id 7, so the list opened with list type 6 holds exactly one row.
 * ApplyActivityTest reuses fill, type and pickRegion, and pickRegion needs turn and collectWheels
 * to drive the three-wheel picker dialog.
 */
package com.alreza.view.user.order.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;

import com.alibaba.fastjson.JSONObject;
import com.alreza.dashen.R;
import com.alreza.view.user.information.ui.UserListActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Adding and editing an address (AddressActivity), opened from the address list. */
public class AddressActivityTest extends OrderAppTest {

    @Before
    public void setUp() {
        signIn(100);
        // df 1 makes this the default address, and it is the single row the list tests wait for.
        address("7", "Ann Lee", 1);
    }

    @Test
    public void editsAnAddressAndTheListFollows() {
        UserListActivity list = launch(UserListActivity.class, listIntent(6));
        // Waits for the one loaded row, then taps that row's edit button, so the editor opens
        // filled with the stored address.
        row(rows(page(list, 0), 1), 0).findViewById(R.id.tv_edit).performClick();
        AddressActivity edit = next(list, AddressActivity.class);
        assertTrue(texts(edit), texts(edit).contains("Ann Lee") && texts(edit).contains("North Harbour City Old Town"));

        // Wheel indexes 1, 0, 0 give province 2, city 21 and district 211, which appear as South
        // River City Bridge District in the reloaded row.
        pickRegion(edit, 1, 0, 0);
        type(edit, R.id.et_question, "3 Bridge Street");
        edit.findViewById(R.id.tv_right).performClick();
        await("saved", () -> edit.isFinishing());
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
        // The request keeps id 7, unlike the add test whose request has no id key, and df stays 1
        // because the switch was left alone.
        JSONObject sent = backend.callsTo("User/AddressSet").get(0).json();
        assertEquals("7|2|21|211|1", sent.getString("id") + "|" + sent.getString("pro") + "|" + sent.getString("ci")
                + "|" + sent.getString("co") + "|" + sent.getString("df"));
        await("list reloaded", () -> texts(list).contains("South River City Bridge District 3 Bridge Street"));
    }

    @Test
    public void addsAnAddressFromTheList() {
        UserListActivity list = launch(UserListActivity.class, listIntent(6));
        // Waits for the stored address first, so the later count of 2 shows that the new one was
        // appended.
        rows(page(list, 0), 1);
        page(list, 0).findViewById(R.id.btn_onclick).performClick();
        AddressActivity add = next(list, AddressActivity.class);
        assertTrue(texts(add).contains("Add a new address"));
        fill(add, "Cleo Park", "13912345678", "5 Old Town Lane");
        // New Town of Harbour City (112); River City has a New Town too (212).
        pickRegion(add, 0, 0, 1);
        ((android.widget.Switch) add.findViewById(R.id.tv_detail).findViewById(R.id.sw_toggle)).setChecked(false);
        // The switch was turned off, so df is sent as 0 and indexes 0, 0, 1 give 1, 11 and 112.
        add.findViewById(R.id.tv_right).performClick();
        await("saved", () -> add.isFinishing());
        JSONObject sent = backend.callsTo("User/AddressSet").get(0).json();
        assertFalse(sent.containsKey("id"));
        assertEquals("Cleo Park|13912345678|1|11|112|0", sent.getString("re") + "|" + sent.getString("tel") + "|"
                + sent.getString("pro") + "|" + sent.getString("ci") + "|" + sent.getString("co") + "|" + sent.getString("df"));
        // Two rows now, and the new row joins name, phone, region names and detail.
        RecyclerView rows = rows(page(list, 0), 2);
        assertTrue(texts(rows).contains("Cleo Park|13912345678|North Harbour City New Town 5 Old Town Lane"));
    }

    @Test
    public void refusesEachInvalidFieldWithItsOwnMessage() {
        // Launched with an empty intent, so every field starts blank and the recipient is the
        // first check to fail.
        AddressActivity add = launch(AddressActivity.class, new android.content.Intent(
                org.robolectric.RuntimeEnvironment.getApplication(), AddressActivity.class));
        // Checks run in the order recipient, phone, region, detail, and each tap shows only the
        // message of the first one that fails.
        add.findViewById(R.id.tv_right).performClick();
        assertEquals("Enter a valid recipient", ShadowToast.getTextOfLatestToast());
        // A seven-digit phone number is refused, while the eleven-digit one below passes.
        fill(add, "Cleo Park", "1391234", "Lane");
        add.findViewById(R.id.tv_right).performClick();
        assertEquals("Enter a valid phone number", ShadowToast.getTextOfLatestToast());
        fill(add, "Cleo Park", "13912345678", "Lane");
        add.findViewById(R.id.tv_right).performClick();
        assertEquals("Enter a valid region", ShadowToast.getTextOfLatestToast());
        pickRegion(add, 0, 0, 0);
        add.findViewById(R.id.tv_right).performClick();
        // With the region set, the detail "Lane" is still refused, while "5 Old Town Lane" passes
        // below.
        assertEquals("Please add an address", ShadowToast.getTextOfLatestToast());
        assertTrue(backend.callsTo("User/AddressSet").isEmpty());

        // A refused save keeps the screen open with the server's message.
        type(add, R.id.et_question, "5 Old Town Lane");
        // The backend answers only the next save with code 1 and this message.
        backend.failNext("User/AddressSet", 1, "Too many addresses");
        add.findViewById(R.id.tv_right).performClick();
        await("refused", () -> "Too many addresses".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertFalse(add.isFinishing());
    }

    /**
     * Sets the recipient and phone through the inner input of each compound view, then sets the
     * detail.
     */
    static void fill(AddressActivity screen, String name, String phone, String detail) {
        ((EditText) screen.findViewById(R.id.tv_consignee).findViewById(R.id.et_input)).setText(name);
        ((EditText) screen.findViewById(R.id.tv_telephone).findViewById(R.id.et_input_num)).setText(phone);
        type(screen, R.id.et_question, detail);
    }

    static void type(AddressActivity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** Opens the region picker, turns its three wheels to these indexes and confirms. */
    static void pickRegion(AddressActivity screen, int province, int city, int district) {
        screen.findViewById(R.id.tv_region).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        assertTrue(picker.isShowing());
        NumberPicker[] wheels = new NumberPicker[3];
        // Wheels are gathered depth first in layout order, so index 0 is treated as province, 1 as
        // city and 2 as district.
        collectWheels(picker.getWindow().getDecorView(), wheels, new int[1]);
        turn(wheels[0], province);
        turn(wheels[1], city);
        turn(wheels[2], district);
        // Confirms by tapping the first shown TextView whose text equals the button label.
        withText(picker.getWindow().getDecorView(), "确定").performClick();
    }

    private static void turn(NumberPicker wheel, int value) {
        // NumberPicker.setValue does not call the value-change listener, so notifyChange is
        // invoked by reflection with old value 0 and the new value, which runs the listener as a
        // scroll would.
        wheel.setValue(value);
        org.robolectric.util.ReflectionHelpers.callInstanceMethod(NumberPicker.class, wheel, "notifyChange",
                org.robolectric.util.ReflectionHelpers.ClassParameter.from(int.class, 0),
                org.robolectric.util.ReflectionHelpers.ClassParameter.from(int.class, value));
    }

    /**
     * The one-element count array is a counter shared across the recursion; a fourth NumberPicker
     * would throw ArrayIndexOutOfBoundsException, and fewer than three leave null slots.
     */
    private static void collectWheels(View view, NumberPicker[] wheels, int[] count) {
        if (view instanceof NumberPicker) {
            wheels[count[0]++] = (NumberPicker) view;
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectWheels(((ViewGroup) view).getChildAt(i), wheels, count);
            }
        }
    }
}
