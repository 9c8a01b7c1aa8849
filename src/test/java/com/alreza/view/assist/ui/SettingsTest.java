/*
 * Exercises the settings screen for a signed-in user. Its switches write straight to AppSettings,
 * and its cache row shows a size and empties the cache directory after a confirm dialog. The help
 * and about rows start their pages. The logout button clears the stored account, tells the server
 * and opens login.
 */
package com.alreza.view.assist.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.CompoundButton;

import com.alreza.AppTest;
import com.alreza.StartTour;
import com.alreza.app.AppPaths;
import com.alreza.app.AppSettings;
import com.alreza.common.dialog.SelectDialog;
import com.alreza.dashen.R;
import com.alreza.view.user.information.ui.LoginActivity;
import com.alreza.view.user.information.ui.UserCentreTest;
import com.core.lib.util.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SettingsTest extends AppTest {

    @Before
    public void setUp() {
        UserCentreTest.signIn();
    }

    private static CompoundButton toggle(SettingActivity settings, int row) {
        // Every setting row holds its switch under the same id, sw_toggle, so the switch is looked
        // up within the given row.
        return (CompoundButton) settings.findViewById(row).findViewById(R.id.sw_toggle);
    }

    private static String cacheRow(SettingActivity settings) {
        // Joins all texts in the row into one string, so a size can be searched for in it.
        return StartTour.texts(settings.findViewById(R.id.tv_clear_cache)).toString();
    }

    @Test
    public void switchesAreSavedTheCacheIsClearedAfterConfirmingAndRowsOpenTheirPages() throws IOException {
        // A 4096-byte file makes the row show a size in KB, and clearing can be checked by the
        // file being gone.
        File cached = new File(AppPaths.cacheDir, "settings-test.bin");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[4096]);
        }
        AppSettings.setBackgroundMusic(true);
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Music goes through a click and sound through setChecked, so both the click path and the
        // checked-change path must save.
        toggle(settings, R.id.tv_background_music).performClick();
        toggle(settings, R.id.tv_sound).setChecked(!AppSettings.isSound());
        // Vibration is read first, so the expectation holds whichever way it started.
        boolean vibration = AppSettings.isJarring();
        toggle(settings, R.id.tv_vibration).performClick();
        assertFalse(AppSettings.isBackgroundMusic());
        assertEquals(toggle(settings, R.id.tv_sound).isChecked(), AppSettings.isSound());
        assertEquals(!vibration, AppSettings.isJarring());

        await("cache size", () -> cacheRow(settings).contains("KB"));
        settings.findViewById(R.id.tv_clear_cache).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm instanceof SelectDialog);
        // The file is still there after tapping the row: the row only asks for confirmation.
        assertTrue(cached.exists());
        confirm.findViewById(R.id.tv_ok).performClick();
        assertFalse(cached.exists());
        assertEquals(settings.getString(R.string.clear_all_cache_successfully), ShadowToast.getTextOfLatestToast());
        // After clearing, the row shows the size of whatever is left in the directory. Multiplying
        // by 1024 turns getFileSizeKb's KB back into the unit formatSize takes, so the text is
        // built the same way the row builds it.
        await("size again", () -> cacheRow(settings).contains(FileUtils.formatSize(FileUtils.getFileSizeKb(new File(AppPaths.cacheDir)) * 1024)));

        settings.findViewById(R.id.tv_help).performClick();
        Intent help = shadowOf(settings).getNextStartedActivity();
        assertEquals(UserAgreementActivity.newBeeTipsUrl, help.getStringExtra(UserAgreementActivity.URL_KEY));
        settings.findViewById(R.id.tv_about_me).performClick();
        assertEquals(AboutMeActivity.class.getName(), UserCentreTest.started(settings));
    }

    @Test
    public void logoutTellsTheServerClearsTheAccountAndOpensLogin() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.btn_back).performClick();
        assertEquals(LoginActivity.class.getName(), UserCentreTest.started(settings));
        // Token and user are gone at once, before the server has answered.
        assertNull(AppSettings.getTokenData());
        assertNull(AppSettings.getUserData());
        // The backend drops its token when it handles the logout, so this waits for that request.
        await("server told", () -> backend.state.token == null);
        // The logout carries the signed-in account's bearer token.
        assertEquals("Bearer t-user", backend.callsTo("User/Logout").get(0).authorization);
    }
}
