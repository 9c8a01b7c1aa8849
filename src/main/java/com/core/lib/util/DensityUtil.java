package com.core.lib.util;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;

import com.core.lib.base.BaseApplication;

/**
 * Resources of the application context: dp sizes, strings, layouts.
 */
public class DensityUtil {

    /**
     * dp to whole pixels of this screen.
     */
    public static int dpToPx(float dp) {
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                BaseApplication.getInstance().getResources().getDisplayMetrics()) + 0.5f);
    }

    /**
     * The string resource, with formatArgs filled in when given.
     */
    public static String getString(int resId, Object... formatArgs) {
        return BaseApplication.getInstance().getString(resId, formatArgs);
    }

    /**
     * Inflates the layout without a parent.
     */
    public static View inflate(Context context, int layoutId) {
        return LayoutInflater.from(context).inflate(layoutId, null);
    }

    /**
     * Height of the system status bar in pixels, 0 when unknown.
     */
    public static int getStatusBarHeight() {
        int id = BaseApplication.getInstance().getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? BaseApplication.getInstance().getResources().getDimensionPixelSize(id) : 0;
    }
}
