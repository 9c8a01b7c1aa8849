/*
 * A ViewPager subclass that forwards the two standard constructors and adds no behaviour of its
 * own.
 */
package com.alreza.common.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class FatherViewPager extends ViewPager {

    public FatherViewPager(Context context) {
        super(context);
    }

    public FatherViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
