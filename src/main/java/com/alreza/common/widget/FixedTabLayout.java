/*
 * A TabLayout whose internal page-change listener is replaced by SafePageChangeListener from its
 * constructor. Every constructor chains to the three-argument one, so the swap runs once per
 * instance. The replacement still forwards every scroll-state change but passes scroll offsets to
 * the indicator only during a gesture that started with a drag.
 */
package com.alreza.common.widget;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import java.lang.reflect.Field;

public class FixedTabLayout extends TabLayout {

    public FixedTabLayout(Context context) {
        this(context, null);
    }

    public FixedTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FixedTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        installPageChangeListener();
    }

    /**
     * Swaps TabLayout's private pageChangeListener by reflection, in the constructor. If the
     * field is absent or inaccessible, the stack trace is printed and the stock listener stays.
     */
    private void installPageChangeListener() {
        try {
            Field field = TabLayout.class.getDeclaredField("pageChangeListener");
            field.setAccessible(true);
            field.set(FixedTabLayout.this, new SafePageChangeListener(FixedTabLayout.this));
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * 只在手动拖动页面时同步指示器的滚动位置
     */
    public static class SafePageChangeListener extends TabLayout.TabLayoutOnPageChangeListener {

        /**
         * Set on DRAGGING and cleared only on IDLE; SETTLING leaves it as it is. Offsets therefore
         * keep flowing while a released drag settles, while a settle with no drag before it, as
         * from setCurrentItem, passes none.
         */
        private boolean isDragging;

        public SafePageChangeListener(TabLayout tabLayout) {
            super(tabLayout);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            super.onPageScrollStateChanged(state);
            if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                isDragging = true;
            } else if (state == ViewPager.SCROLL_STATE_IDLE) {
                isDragging = false;
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (isDragging) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

    }
}
