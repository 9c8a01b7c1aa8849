/*
 * Adds no behaviour to SelectDialog: the constructor only passes the activity up, and the nested
 * listener type only gives SelectDialogListener another name.
 */
package com.alreza.common.dialog;

import android.app.Activity;
import android.support.annotation.NonNull;

/**
 * 权限提示：一个 SelectDialog，确认后由调用方去申请权限或打开系统设置
 */
public class PermissionDialog extends SelectDialog {

    public PermissionDialog(@NonNull Activity context) {
        super(context);
    }

    public interface OnSelectListener extends SelectDialogListener {
    }
}
