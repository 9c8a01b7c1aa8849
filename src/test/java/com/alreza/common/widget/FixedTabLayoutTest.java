/*
 * Checks that FixedTabLayout installs its own SafePageChangeListener as TabLayout's page listener,
 * and that this listener scrolls the tab strip only once a drag has begun. Twelve long titles in
 * scrollable mode, laid out 300 px wide, make the strip wider than the view, so any scroll shows
 * in getScrollX.
 */
package com.alreza.common.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.alreza.AppTest;

import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.Robolectric;

public class FixedTabLayoutTest extends AppTest {

    @Test
    public void indicatorFollowsThePagerOnlyWhileTheUserDrags() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FixedTabLayout tabs = new FixedTabLayout(activity);
        tabs.setTabMode(TabLayout.MODE_SCROLLABLE);
        for (int i = 0; i < 12; i++) {
            tabs.addTab(tabs.newTab().setText("Long tab title " + i));
        }
        activity.setContentView(tabs);
        tabs.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        tabs.layout(0, 0, 300, 100);
        // The listener is reachable only through this private TabLayout field, read by reflection.
        Field field = TabLayout.class.getDeclaredField("pageChangeListener");
        field.setAccessible(true);
        ViewPager.OnPageChangeListener listener = (ViewPager.OnPageChangeListener) field.get(tabs);
        assertTrue(listener instanceof FixedTabLayout.SafePageChangeListener);
        // a page change made by code leaves the tab strip where it is
        listener.onPageScrolled(8, 0f, 0);
        assertEquals(0, tabs.getScrollX());
        // After SCROLL_STATE_DRAGGING the same call for page 8 does move the strip.
        listener.onPageScrollStateChanged(ViewPager.SCROLL_STATE_DRAGGING);
        listener.onPageScrolled(8, 0f, 0);
        assertTrue(tabs.getScrollX() > 0);
    }
}
