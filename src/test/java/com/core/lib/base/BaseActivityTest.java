/*
 * Exercises BaseActivity, BaseFragmentActivity and BaseFragment through small subclasses declared
 * here, along with a few utility calls. Screen logs every init, exit and state hook into seen, so
 * a single list assertion checks both the hook order and the state id each hook receives.
 * FragmentScreen gives fragments a container with a fixed id and counts how often initData runs.
 * Page is a fragment without a presenter. Each test builds its activity with Robolectric's setup,
 * then drives StateDispatcher, the fragment manager, transitions and back presses.
 */
package com.core.lib.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.widget.FrameLayout;

import com.alreza.AppTest;
import com.core.lib.base.presenter.MvpView;
import com.core.lib.base.presenter.Presenter;
import com.core.lib.res.AnimRes;
import com.core.lib.util.ActivityStack;
import com.core.lib.util.DataUtils;
import com.core.lib.util.FileUtils;
import com.core.lib.util.StateDispatcher;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class BaseActivityTest extends AppTest {

    public static class Screen extends BaseActivity {
        /**
         * Hook calls in the order they arrive; the first test compares this list with the exact
         * expected sequence.
         */
        final List<String> seen = new ArrayList<>();

        @Override protected void initLayout(Bundle bundle) {
            // The content view is set here because setup calls initLayout first, before initViews
            // and initData.
            setContentView(new FrameLayout(this));
            seen.add("layout");
        }

        @Override protected void initViews() {
            seen.add("views");
        }

        @Override protected void initData() {
            seen.add("data");
            // Registering id 7 makes StateDispatcher's id-less show calls reach the onState hooks
            // with 7 as stateId.
            registerStateCallback(7);
        }

        @Override protected void prepareExit() {
            seen.add("exit");
        }

        @Override protected void onStateLoading(int stateId) {
            seen.add("loading " + stateId);
        }

        @Override protected void onStateContent(int stateId) {
            seen.add("content " + stateId);
        }

        @Override protected void onStateEmpty(int stateId) {
            seen.add("empty " + stateId);
        }

        @Override protected void onStateError(int stateId) {
            seen.add("error " + stateId);
        }
    }

    public static class FragmentScreen extends BaseFragmentActivity {
        /**
         * The tests add fragments under this id and find them by it; initLayout sets it on the
         * container.
         */
        static final int CONTAINER = 0x7f0f0001;
        /**
         * Counts initData calls: 1 after setup, and still 1 after a back press.
         */
        int loads;

        @Override protected void initLayout(Bundle bundle) {
            FrameLayout container = new FrameLayout(this);
            container.setId(CONTAINER);
            setContentView(container);
        }

        @Override protected void initListeners() {
            registerStateCallback(3);
        }

        @Override protected void initData() {
            loads++;
        }
    }

    /**
     * createPresenter returns null; the test that uses Page reads only its view and hostActivity.
     */
    public static class Page extends BaseFragment<MvpView, Presenter> {
        @Override protected void initLayout(Bundle bundle) {
            setRootView(new FrameLayout(getActivity()));
        }

        @Override protected Presenter createPresenter() {
            return null;
        }
    }

    @Test
    public void screenHearsPageStatesWithItsIdAndBackFinishesWithOk() {
        // Setup runs the whole start-up lifecycle, after which the screen must be on top of
        // ActivityStack.
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        assertSame(screen, ActivityStack.getInstance().getTopActivity());
        // Each of the four calls reaches the screen's matching hook, tagged with the id it
        // registered.
        StateDispatcher.showLoading();
        StateDispatcher.showContent();
        StateDispatcher.showEmpty();
        StateDispatcher.showError();
        assertEquals(Arrays.asList("layout", "views", "data", "loading 7", "content 7", "empty 7", "error 7"), screen.seen);
        // A back press calls prepareExit as the last hook, then finishes with RESULT_OK.
        screen.onBackPressed();
        assertEquals("exit", screen.seen.get(screen.seen.size() - 1));
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }

    @Test
    public void fragmentScreenFindsItsFragmentsAndTakesTheTransitionFromItsIntent() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FragmentScreen.class)
                .putExtra("KEY_ACTIVITYANIMTYPE", "slide");
        FragmentScreen screen = Robolectric.buildActivity(FragmentScreen.class, intent).setup().get();
        assertEquals("data loaded while shown", 1, screen.loads);
        Fragment fragment = new Fragment();
        // commitNow adds the fragment synchronously, so both lookups on the next lines can already
        // see it; a plain commit would leave it pending.
        screen.obtainFragmentManager().beginTransaction().add(FragmentScreen.CONTAINER, fragment, "first").commitNow();
        assertSame(fragment, screen.findFragment(FragmentScreen.CONTAINER));
        assertSame(fragment, screen.findFragmentByTag("first"));
        screen.applyActivityAnimation();
        // The type slide maps to pull_right_in as the enter transition and pull_right_out as the
        // exit transition.
        assertEquals(AnimRes.pull_right_in, shadowOf(screen).getPendingTransitionEnterAnimationResourceId());
        assertEquals(AnimRes.pull_right_out, shadowOf(screen).getPendingTransitionExitAnimationResourceId());
        // an unknown type falls back to the ids in the intent
        intent = new Intent(RuntimeEnvironment.getApplication(), FragmentScreen.class)
                .putExtra("KEY_ACTIVITYANIMTYPE", "zoom").putExtra("KEY_BACKENTERANIM", AnimRes.pull_alpha_in)
                .putExtra("KEY_BACKEXITANIM", AnimRes.pull_alpha_out);
        screen = Robolectric.buildActivity(FragmentScreen.class, intent).setup().get();
        screen.applyActivityAnimation();
        assertEquals(AnimRes.pull_alpha_in, shadowOf(screen).getPendingTransitionEnterAnimationResourceId());
        screen.onBackPressed();
        // The back press finishes the screen without running initData again.
        assertEquals(1, screen.loads);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void fragmentKeepsItsHostWhenItsViewComesBackFromTheBackStack() {
        FragmentScreen screen = Robolectric.buildActivity(FragmentScreen.class).setup().get();
        Page page = new Page();
        FragmentManager manager = screen.obtainFragmentManager();
        manager.beginTransaction().add(FragmentScreen.CONTAINER, page).commitNow();
        // Replacing the page and adding the replacement to the back stack destroys the first
        // page's view; popping the stack recreates it, and hostActivity must still point to the
        // screen afterwards.
        manager.beginTransaction().replace(FragmentScreen.CONTAINER, new Page()).addToBackStack(null).commit();
        // Runs the asynchronous commit before the pop, so there is a back-stack entry to pop.
        manager.executePendingTransactions();
        manager.popBackStackImmediate();
        assertNotNull(page.getView());
        assertSame(screen, page.hostActivity);
    }

    @Test
    public void utilitiesTakeEmptyInputAndSeeADownloadedPackage() throws Exception {
        // A bound of 0 yields 0 instead of failing on an empty range.
        assertEquals(0, DataUtils.randomInt(0));
        // A missing directory lists as empty.
        assertTrue(FileUtils.listFilePaths(new File(RuntimeEnvironment.getApplication().getCacheDir(), "none").getPath()).isEmpty());
        File apk = new File(RuntimeEnvironment.getApplication().getCacheDir(), "game.apk");
        Files.write(apk.toPath(), new byte[] {'P', 'K'});
        PackageInfo archive = new PackageInfo();
        archive.packageName = "com.example.game";
        // The file only has to exist; the shadow package manager reports this package name for the
        // archive at that path.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setPackageArchiveInfo(apk.getPath(), archive);
        // 2: downloaded, not installed
        assertEquals(2, FileUtils.getInstallState(apk.getPath(), "com.example.game"));
    }
}
