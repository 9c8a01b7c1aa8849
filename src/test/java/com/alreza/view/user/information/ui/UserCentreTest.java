/*
 * Tests the user centre (UserActivity). It also holds the signIn and started helpers that
 * ProfileTest and SignInActivityTest use. signIn resets the app, gives the backend and the stored
 * token the same access token, and copies the backend's user record into the stored user. Each
 * test waits for the app config, builds the centre, and taps its rows or banners. After each tap,
 * started reads the screen that was opened.
 */
package com.alreza.view.user.information.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alreza.AppTest;
import com.alreza.StartTour;
import com.alreza.app.AppSettings;
import com.alreza.app.DollApplication;
import com.alreza.bean.AccountBinding;
import com.alreza.bean.UserInfo;
import com.alreza.common.util.DeviceIdHelper;
import com.alreza.dashen.R;
import com.alreza.view.assist.ui.CodeActivity;
import com.alreza.view.assist.ui.InviteActivity;
import com.alreza.view.assist.ui.SettingActivity;
import com.alreza.view.assist.ui.UserAgreementActivity;
import com.alreza.view.assist.ui.WelfareActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

public class UserCentreTest extends AppTest {

    /** A phone account signed in, the backend's user stored as after login; the 300 ms tap guard cleared. */
    public static void signIn() {
        // freshStart runs first so that the settings set below are not reset. The same access
        // token goes to the backend state and to the stored token.
        StartTour.freshStart();
        backend.state.token = "t-user";
        AccountBinding token = new AccountBinding();
        token.setTokenType("Bearer");
        token.setAccessToken("t-user");
        AppSettings.setTokenData(token);
        AppSettings.setUserType(1);
        // The user is copied when signIn runs; later puts to the backend's user record reach the
        // stored user only through a reload or another signIn.
        AppSettings.setUserData(JSON.parseObject(backend.state.user.toJSONString(), UserInfo.class));
        DollApplication.lastTime = 0;
    }

    /** The class name of the screen the activity started last. */
    public static String started(Activity activity) {
        // getNextStartedActivity removes the intent it returns, so each call reads the next unread
        // start and returns null when none is left.
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Before
    public void setUp() {
        signIn();
        // The tests wait until the app config has loaded, before any screen is built.
        await("app config", () -> AppSettings.getConfig() != null);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheUserReloadsItAndEachRowOpensItsScreen() {
        backend.state.user.put("coin", 345);
        UserActivity centre = Robolectric.buildActivity(UserActivity.class).setup().get();
        assertEquals("Player", text(centre, R.id.tv_name));
        // The id line fills the user_id string with scaleAndTruncate of the id followed by the id
        // itself.
        assertEquals(centre.getString(R.string.user_id, DeviceIdHelper.scaleAndTruncate("100001") + "100001"),
                text(centre, R.id.tv_id));
        assertTrue(StartTour.texts(centre.findViewById(R.id.ll_caught)).contains("2"));
        // The 345 coins were put after signIn, so seeing them shows that the centre reloaded the
        // user from User/Info.
        await("coins reloaded from User/Info", () -> StartTour.texts(centre.findViewById(R.id.ll_coin)).contains("345"));

        ViewGroup banners = (ViewGroup) centre.findViewById(R.id.ll_activity);
        // The first banner shows "Help", and the last one opens the user agreement screen.
        assertEquals("Help", StartTour.texts(banners).get(0));
        banners.getChildAt(banners.getChildCount() - 1).performClick();
        assertEquals(UserAgreementActivity.class.getName(), started(centre));
        // rows and screens are paired by index. started takes each click's intent before the next
        // click, so each assertion sees only the screen that its own row opened.
        int[] rows = {R.id.ll_caught, R.id.iv_head, R.id.tv_invite_friends, R.id.tv_welfare, R.id.tv_code, R.id.tv_setting};
        Class<?>[] screens = {UserListActivity.class, PersonActivity.class, InviteActivity.class, WelfareActivity.class,
                CodeActivity.class, SettingActivity.class};
        for (int i = 0; i < rows.length; i++) {
            centre.findViewById(rows[i]).performClick();
            assertEquals(screens[i].getName(), started(centre));
        }
    }

    @Test
    public void aGuestIsSentToBindingButStillReachesSettings() {
        // User type 4 replaces the type that signIn set, before the centre is built. Tapping the
        // doll row then opens LoginActivity with BINDING true.
        AppSettings.setUserType(4);
        UserActivity centre = Robolectric.buildActivity(UserActivity.class).setup().get();
        centre.findViewById(R.id.ll_doll).performClick();
        Intent next = shadowOf(centre).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("BINDING", false));
        centre.findViewById(R.id.ib_right).performClick();
        assertEquals(LoginActivity.class.getName(), started(centre));
        centre.findViewById(R.id.tv_setting).performClick();
        assertEquals(SettingActivity.class.getName(), started(centre));
    }
}
