/*
 * A Dialog whose show() skips displaying rather than failing. It shows only when its context is
 * not a finishing Activity and no update dialog is on screen, and it swallows any exception that
 * showing throws.
 */
package com.alreza.basics.a;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.core.lib.util.DataUtils;
import com.alreza.common.dialog.UpdateDialog;

public class SafeDialog extends Dialog {

    public SafeDialog(@NonNull Activity context) {
        super(context);
    }

    public SafeDialog(@NonNull Activity context, int themeResId) {
        super(context, themeResId);
    }

    protected SafeDialog(@NonNull Activity context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    public void show() {
        // A null or non-Activity context passes the first test, while an Activity passes only when
        // it is not finishing; UpdateDialog.isShowing then blocks the dialog in either case.
        try {
            // 宿主Activity正在结束或更新弹窗显示中时不再弹出
            if ((!DataUtils.isNotNull(getContext()) || !(getContext() instanceof Activity)
                    || !((Activity) getContext()).isFinishing()) && !UpdateDialog.isShowing) {
                super.show();
            }
        } catch (Exception e) {

        }

    }
}
