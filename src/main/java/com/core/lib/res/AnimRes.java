/*
 * Re-exposes the app's transition animation resources under fixed names, as in/out pairs that
 * library code can refer to.
 */
package com.core.lib.res;

import com.alreza.dashen.R;

/**
 * Transition animations named by the "KEY_ACTIVITYANIMTYPE" extra (slide, pushup, center, alpha).
 */
public class AnimRes {

    /**
     * Values are the R.anim ids themselves, so they can be passed wherever an animation resource
     * id is expected.
     */
    public static final int pull_right_in = R.anim.pull_right_in;
    public static final int pull_right_out = R.anim.pull_right_out;
    public static final int pull_bottom_in = R.anim.pull_bottom_in;
    public static final int pull_bottom_out = R.anim.pull_bottom_out;
    public static final int pull_center_in = R.anim.pull_center_in;
    public static final int pull_center_out = R.anim.pull_center_out;
    public static final int pull_alpha_in = R.anim.pull_alpha_in;
    public static final int pull_alpha_out = R.anim.pull_alpha_out;
}
