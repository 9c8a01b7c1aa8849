/*
 * Shows short toasts on the application context from any thread. A call from another thread is
 * posted through a Handler bound to the main looper.
 */
package com.core.lib.util;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.core.lib.base.BaseApplication;

/**
 * Short toasts on the application context, shown from the main thread.
 */
public class ToastUtil {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void show(int resId) {
        show(BaseApplication.getInstance().getString(resId));
    }

    public static void show(final CharSequence text) {
        // On the main thread the toast is shown at once. Off it, the toast is posted to the main
        // thread's queue.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(BaseApplication.getInstance(), text, Toast.LENGTH_SHORT).show();
        } else {
            // The text is captured for the posted Runnable, and show(int) resolves the string on
            // the caller's thread first.
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(BaseApplication.getInstance(), text, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
