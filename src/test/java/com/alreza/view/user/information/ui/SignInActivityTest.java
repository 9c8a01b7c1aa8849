/*
 * Tests the daily sign-in screen with a screen size set wide enough to show the 7-day strip.
 * signedMarks counts the days whose signed mark is visible, and returns -1 until all 7 days are
 * attached, so awaits keep polling. The test signs in, checks the shown week, signs in for today,
 * and checks that a second sign-in shows the backend's refusal. It then checks that a type 6
 * banner link makes the screen load its record again.
 */
package com.alreza.view.user.information.ui;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alreza.AppTest;
import com.alreza.bean.Banner;
import com.alreza.common.util.LinkRouter;
import com.alreza.dashen.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** A screen wide enough for the 7-day strip. */
@Config(qualifiers = "w411dp-h891dp")
public class SignInActivityTest extends AppTest {

    @Before
    public void setUp() {
        UserCentreTest.signIn();
    }

    /** How many days of the strip carry the signed mark; -1 until the 7 days are shown. */
    private static int signedMarks(SignInActivity screen) {
        RecyclerView days = (RecyclerView) screen.findViewById(R.id.rcv_sign_in);
        // getChildCount counts the attached day views, so a partly laid-out strip also returns -1
        // rather than a low count.
        if (days == null || days.getChildCount() != 7) {
            return -1;
        }
        int marks = 0;
        for (int i = 0; i < days.getChildCount(); i++) {
            marks += days.getChildAt(i).findViewById(R.id.iv_sign_in_ok).getVisibility() == View.VISIBLE ? 1 : 0;
        }
        return marks;
    }

    @Test
    public void showsTheWeekSignsTodayAndASecondSignInTheSameDayIsRefused() {
        // With 2 days signed and today not yet signed, the strip shows 2 marks; a tap must send
        // one App/Check and mark a third day.
        backend.state.signedDays = 2;
        backend.state.signedToday = false;
        SignInActivity screen = Robolectric.buildActivity(SignInActivity.class).setup().get();
        await("week shown", () -> signedMarks(screen) == 2);

        screen.findViewById(R.id.tv_sign_in).performClick();
        await("today marked", () -> signedMarks(screen) == 3);
        assertEquals(1, backend.callsTo("App/Check").size());

        screen.findViewById(R.id.tv_sign_in).performClick();
        // The second tap shows the backend's refusal text, and the strip keeps its 3 marks.
        await("refusal shown", () -> "You have already signed in today".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(3, signedMarks(screen));

        // the sign-in link (type 6) of a banner on this screen loads the record again
        int loads = backend.callsTo("App/CheckDetail").size();
        Banner link = new Banner();
        link.setLt(6);
        LinkRouter.openLink(link, screen);
        await("reloaded", () -> backend.callsTo("App/CheckDetail").size() == loads + 1);
    }
}
