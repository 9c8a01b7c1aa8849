/*
 * Drives one Robolectric run through the app as a user sees it: splash, then login by a texted
 * code, then the home rooms tab, then one room. Each screen is built from the Intent the previous
 * one started. Every wait goes through await, which idles the main looper until a condition holds.
 * show prints each screen's visible texts and renders its window into a PNG. freshStart resets the
 * app's static state and the test backend, both before the tour and in tearDown, and other test
 * classes call it too. texts, roomList and roomCount are shared helpers.
 */
package com.alreza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alreza.app.AppSettings;
import com.alreza.app.DollApplication;
import com.alreza.common.dialog.ActivityDialog;
import com.alreza.common.dialog.DownloadDialog;
import com.alreza.common.dialog.UpdateDialog;
import com.alreza.dashen.R;
import com.alreza.view.assist.ui.SplashActivity;
import com.alreza.view.home.ui.GameActivity;
import com.alreza.view.home.ui.MainActivity;
import com.alreza.view.user.information.ui.LoginActivity;
import com.alreza.view.user.information.ui.LoginActivityTest;
import com.bumptech.glide.Glide;
import com.core.lib.util.ActivityStack;
import com.zhy.adapter.recyclerview.wrapper.HeaderAndFooterWrapper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * The start command: starts the app as a user does (splash, login with a code, home with its rooms tab),
 * printing each screen's texts and writing a PNG of it under target/screens.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTour extends AppTest {

    /**
     * Static app state and the backend outlive a test in this JVM, so the tour's screens and flags
     * are cleared for whatever runs next.
     */
    @After
    public void tearDown() {
        freshStart();
    }

    @Test
    public void tour() throws IOException {
        // The reset also runs up front, because an earlier test may have left screens or flags
        // behind. The app then fetches its config from the backend, and the test waits for it.
        freshStart();
        await("app config", () -> AppSettings.getConfig() != null);

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Waiting for the splash drawable keeps the screenshot from being taken before the image
        // arrives.
        await("promote image", () -> ((ImageView) splash.findViewById(R.id.iv_splash)).getDrawable() != null);
        show("splash", splash);
        // peekNextStartedActivity leaves the Intent queued, and getNextStartedActivity then
        // consumes it, so later peeks see only newer starts. freshStart sets the countdown to 5000
        // ms, well inside await's 30 s.
        await("splash countdown", () -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());

        // The login screen is built from the splash's own Intent, so its extras carry over.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        show("login", login);
        // A login-method choice may or may not appear. The mobile option is tapped only when that
        // dialog is showing and has btn_mobile, so the tour works either way.
        Dialog choice = ShadowDialog.getLatestDialog();
        if (choice != null && choice.isShowing() && choice.findViewById(R.id.btn_mobile) != null) {
            choice.findViewById(R.id.btn_mobile).performClick();
        }
        ((EditText) login.findViewById(R.id.et_phone)).setText("13800138000");
        // Asking for a code raises a captcha, which the helper from LoginActivityTest completes.
        login.findViewById(R.id.tv_get_code).performClick();
        LoginActivityTest.passCaptcha(login);
        // The backend records the code it sends for each phone number, and the test types that
        // same code before tapping login.
        await("code sent", () -> backend.state.codes.containsKey("13800138000"));
        ((EditText) login.findViewById(R.id.et_code)).setText(backend.state.codes.get("13800138000"));
        login.findViewById(R.id.btn_login).performClick();
        await("home opened", () -> shadowOf(login).peekNextStartedActivity() != null);
        next = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // Rooms count as listed once the wrapper holds more items than header rows.
        await("rooms listed", () -> roomCount(main) > 0);
        // Both cover images must have been requested from the backend before the home screenshot.
        await("room covers", () -> !backend.callsTo("img/r2").isEmpty() && !backend.callsTo("img/room-banner").isEmpty());
        show("home", main);
        assertTrue(texts(main.getWindow().getDecorView()).contains("Rooms"));

        RecyclerView rooms = roomList(main);
        // The first room card sits right after the header rows: with one header, that is adapter
        // position 1.
        rooms.findViewHolderForAdapterPosition(((HeaderAndFooterWrapper) rooms.getAdapter()).getHeadersCount())
                .itemView.performClick();
        // A confirmation dialog with tv_ok may follow the tap. It is confirmed only if it is
        // showing, after DollApplication.lastTime is set to 0.
        Dialog wifi = ShadowDialog.getLatestDialog();
        if (wifi != null && wifi.isShowing() && wifi.findViewById(R.id.tv_ok) != null) {
            DollApplication.lastTime = 0;
            wifi.findViewById(R.id.tv_ok).performClick();
        }
        // Either the tap or the confirmation must have started GameActivity.
        next = shadowOf(main).getNextStartedActivity();
        assertEquals(GameActivity.class.getName(), next.getComponent().getClassName());
        GameActivity room = Robolectric.buildActivity(GameActivity.class, next).setup().get();
        // A filled room name shows that the room's data has loaded.
        await("room shown", () -> ((TextView) room.findViewById(R.id.tv_doll_name)).getText().length() > 0);
        show("room", room);
    }

    /** The room cards shown by the home's first tab. */
    static int roomCount(MainActivity main) {
        RecyclerView list = roomList(main);
        if (list != null) {
            HeaderAndFooterWrapper adapter = (HeaderAndFooterWrapper) list.getAdapter();
            // Header rows are excluded: 13 items with 1 header give 12 rooms.
            return adapter.getItemCount() - adapter.getHeadersCount();
        }
        return 0;
    }

    /** The list of the home's first tab, once its rooms are in. */
    static RecyclerView roomList(MainActivity main) {
        // Fragments are scanned in manager order and the first match wins. A fragment with no view
        // yet is skipped, so the result is null until the tab's list is built.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            RecyclerView list = fragment.getView() == null ? null
                    : (RecyclerView) fragment.getView().findViewById(R.id.rcv_content);
            if (list != null && list.getAdapter() instanceof HeaderAndFooterWrapper) {
                return list;
            }
        }
        return null;
    }

    /** Prints the screen's name and visible texts, and writes its window as target/screens/NAME.png. */
    static void show(String name, Activity activity) throws IOException {
        // The screen is given one second of looper idling, so images loaded in the background are
        // posted and set before drawing.
        long settled = System.currentTimeMillis() + 1000;
        await("images of " + name, () -> System.currentTimeMillis() > settled);
        View decor = activity.getWindow().getDecorView();
        System.out.println("== " + name + " (" + activity.getClass().getSimpleName() + ")");
        for (String text : texts(decor)) {
            System.out.println("   " + text);
        }
        // A dialog has its own window outside the activity's decor, so its texts are printed
        // separately. It is not part of the PNG.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("   [" + dialog.getClass().getSimpleName() + "] "
                    + texts(dialog.getWindow().getDecorView()));
        }
        // createBitmap rejects a zero size, so an unmeasured decor still yields a 1x1 image.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()),
                Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The build.dir property chooses the base folder, and target is the default.
        File dir = new File(System.getProperty("build.dir", "target"), "screens");
        dir.mkdirs();
        File file = new File(dir, name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // An empty file maps to null, so the assertion fails unless the PNG has bytes.
        assertNotNull(file.length() > 0 ? file : null);
        System.out.println("   -> " + file.getPath());
    }

    /** The texts of the visible TextViews (buttons and inputs included), in view-tree order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // An INVISIBLE or GONE view drops its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        // Buttons and EditTexts are TextViews, so their texts are included, while empty texts are
        // skipped.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Children are visited depth-first, with a parent's text before its children's.
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /**
     * What a new process starts with: the app's static state of an earlier test in this JVM is cleared
     * (its screens are destroyed; first launch, splash countdown, maintenance and dialog flags, images), and the backend's
     * start state is set back (no maintenance, update or pop-ups).
     */
    public static void freshStart() {
        Activity top;
        // Activities are popped from the top until the stack is empty. A failing performDestroy is
        // only printed, and the remove below still runs, so the loop always shrinks the stack.
        while ((top = ActivityStack.getInstance().getTopActivity()) != null) {
            try {
                ReflectionHelpers.callInstanceMethod(Activity.class, top, "performDestroy");
            } catch (RuntimeException e) {
                System.out.println("destroying " + top + ": " + e);
            }
            ActivityStack.getInstance().remove(top);
        }
        // The backend goes back to its start values: maintenance "m" 0, no newer version, no
        // pop-ups or codes, no token, roomSpan 3 and userType 1.
        backend.state.maintenance.put("m", 0);
        backend.state.latestVersion = null;
        backend.state.pops.clear();
        backend.state.roomSpan = 3;
        backend.state.codes.clear();
        backend.state.token = null;
        backend.state.userType = 1;
        // These static fields are set by name through reflection.
        ReflectionHelpers.setStaticField(SplashActivity.class, "firstLaunch", true);
        // 5 * 1000 gives a 5000 ms splash countdown.
        ReflectionHelpers.setStaticField(SplashActivity.class, "splashDelayMillis", 5 * 1000);
        DollApplication.underMaintenance = false;
        DollApplication.maintenanceTipShowing = false;
        UpdateDialog.isShowing = false;
        ActivityDialog.isActivityDialogShowing = false;
        DownloadDialog.isDownloading = false;
        // Glide's singleton is torn down so the next start builds a new image loader with an empty
        // cache.
        Glide.tearDown();
    }
}
