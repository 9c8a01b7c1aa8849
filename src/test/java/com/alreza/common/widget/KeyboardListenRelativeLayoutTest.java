/*
 * Checks that KeyboardListenRelativeLayout reports keyboard state from its height across layout
 * passes, collected in order through its listener.
 */
package com.alreza.common.widget;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.alreza.AppTest;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class KeyboardListenRelativeLayoutTest extends AppTest {

    @Test
    public void reportsKeyboardShownWhenShorterAndHiddenWhenBackToFullHeight() {
        Application app = RuntimeEnvironment.getApplication();
        KeyboardListenRelativeLayout layout = new KeyboardListenRelativeLayout(app);
        final List<Integer> states = new ArrayList<>();
        // states::add records every callback, so a repeated or missing callback would change the
        // expected size of 3.
        layout.setOnKeyboardStateChangedListener(states::add);
        // The first pass at 1920 px reports STATE_INIT, dropping to 1200 reports KEYBOARD_SHOWN,
        // and returning to 1920 reports KEYBOARD_HIDDEN.
        layout.layout(0, 0, 1080, 1920);
        layout.layout(0, 0, 1080, 1200);
        layout.layout(0, 0, 1080, 1920);
        assertEquals(3, states.size());
        assertEquals((int) KeyboardListenRelativeLayout.STATE_INIT, (int) states.get(0));
        assertEquals((int) KeyboardListenRelativeLayout.KEYBOARD_SHOWN, (int) states.get(1));
        assertEquals((int) KeyboardListenRelativeLayout.KEYBOARD_HIDDEN, (int) states.get(2));
    }
}
