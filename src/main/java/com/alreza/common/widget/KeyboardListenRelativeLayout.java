/*
 * Infers the soft keyboard state from the bottom edge passed to onLayout. The first layout stores
 * that bottom as the tallest seen and reports STATE_INIT, and later layouts can only raise it. Any
 * layout with a lower bottom reports KEYBOARD_SHOWN, and the first one back at the tallest after
 * that reports KEYBOARD_HIDDEN.
 */
package com.alreza.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 监听键盘是否显示
 */
public class KeyboardListenRelativeLayout extends RelativeLayout {

    public static final byte STATE_INIT = -1;
    public static final byte KEYBOARD_HIDDEN = -2;
    public static final byte KEYBOARD_SHOWN = -3;

    private final static String TAG = KeyboardListenRelativeLayout.class.getSimpleName();
    private OnKeyboardStateChangedListener keyboardStateListener;
    private boolean initialized = false;
    private boolean keyboardShown = false;
    private int maxLayoutHeight;

    public KeyboardListenRelativeLayout(Context context) {
        super(context);
    }

    public KeyboardListenRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KeyboardListenRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * A listener set after the first layout never receives STATE_INIT.
     */
    public void setOnKeyboardStateChangedListener(OnKeyboardStateChangedListener onKeyboardStateChangedListener) {
        this.keyboardStateListener = onKeyboardStateChangedListener;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (!initialized) {
            initialized = true;
            maxLayoutHeight = b;
            if (null != keyboardStateListener) {
                keyboardStateListener.onKeyboardStateChanged(STATE_INIT);
            }
        } else {
            maxLayoutHeight = maxLayoutHeight < b ? b : maxLayoutHeight;
        }
        // Fires on every layout while the bottom stays low, so SHOWN can repeat. For example, a
        // first bottom of 1920 gives INIT, 1100 gives SHOWN, a second 1100 gives SHOWN again, and
        // 1920 then gives HIDDEN once.
        if (initialized && maxLayoutHeight > b) {
            keyboardShown = true;
            if (null != keyboardStateListener) {
                keyboardStateListener.onKeyboardStateChanged(KEYBOARD_SHOWN);
            }
        }
        if (initialized &&
                keyboardShown &&
                maxLayoutHeight == b) {
            keyboardShown = false;
            if (null != keyboardStateListener) {
                keyboardStateListener.onKeyboardStateChanged(KEYBOARD_HIDDEN);
            }
        }
    }

    public interface OnKeyboardStateChangedListener {
        public void onKeyboardStateChanged(int state);
    }
}
