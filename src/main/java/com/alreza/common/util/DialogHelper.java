/*
 * Shows and hides progress dialogs so that callers can keep reusing one ProgressDialog instance.
 */
package com.alreza.common.util;

import android.app.Activity;
import android.app.Dialog;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;

import com.core.lib.util.DataUtils;
import com.core.lib.util.DensityUtil;
import com.alreza.common.dialog.ProgressDialog;

public class DialogHelper {
    /**
     * 显示进度对话框
     */
    public static ProgressDialog showDialog(@NonNull Activity context, ProgressDialog dialog, @StringRes int content) {
        return showDialog(context, dialog, DensityUtil.getString(content));
    }

    /**
     * Creates a dialog only when none is passed in, so callers must keep the returned instance to
     * reuse or dismiss it later. A dialog that is already showing is closed first and then shown
     * again with the new message.
     */
    public static ProgressDialog showDialog(@NonNull Activity context, ProgressDialog dialog, String content) {
        if (DataUtils.isNull(dialog)) {
            dialog = new ProgressDialog(context);
        }
        dismissDialog(dialog);
        dialog.setMessage(content).show();
        return dialog;
    }

    public static void dismissDialog(ProgressDialog dialog) {
        if (DataUtils.isNotNull(dialog) && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Does nothing for null or for a dialog that is not showing.
     */
    public static void dismissDialog(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
