/*
 * Shows a one-button notice whose message and button label can be set before or after the dialog
 * is created. The setters store the text in fields, and once onCreate has looked up the views they
 * also write it straight into them. onCreate then applies any stored non-empty text over the
 * layout's own text. Pressing the button runs the optional ConfirmListener and then dismisses, and
 * every dismiss also clears the shared DollApplication.maintenanceTipShowing flag.
 */
package com.alreza.common.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.core.lib.util.DataUtils;
import com.alreza.app.DollApplication;
import com.alreza.basics.a.SafeDialog;
import com.alreza.common.util.DialogHelper;
import com.alreza.dashen.R;

/**
 * Simple notice with one confirm button. Text set before show is kept in fields and applied in
 * onCreate. Unlike the shared TipDialog, each caller builds its own with new.
 */
public class StandaloneTipDialog extends SafeDialog implements View.OnClickListener {
    /**
     * Null until onCreate runs; the setters check it to tell whether the views exist yet.
     */
    private TextView contentView;
    private TextView confirmView;
    private String content;
    private String confirmText;
    private ConfirmListener confirmListener;

    public StandaloneTipDialog(@NonNull Activity context) {
        super(context, R.style.Progress_Dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_tip);
        contentView = findViewById(R.id.tv_show_content);
        confirmView = findViewById(R.id.tv_ok);
        // Null or empty text keeps the text the layout already has, so a dialog shown with no
        // setContent call still shows the layout's message.
        if (!TextUtils.isEmpty(content)) {
            contentView.setText(content);
        }
        if (!TextUtils.isEmpty(confirmText)) {
            confirmView.setText(confirmText);
        }
        confirmView.setOnClickListener(this);
    }

    public void setConfirmListener(ConfirmListener l) {
        this.confirmListener = l;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_ok:
                if (DataUtils.isNotNull(confirmListener)) {
                    confirmListener.onConfirm();
                }
                // The listener runs while the dialog is still showing, and the dialog is dismissed
                // whether or not a listener was set.
                dismiss();
                break;
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Passes this dialog to DialogHelper.dismissDialog, which dismisses it only while
        // isShowing reports true.
        DialogHelper.dismissDialog(this);
        DollApplication.maintenanceTipShowing = false;
    }

    public StandaloneTipDialog setContent(int resId) {
        // Resolves the resource through the dialog's context and then goes through the String
        // overload, so both overloads share the same storing logic.
        return setContent(getContext().getString(resId));
    }

    public StandaloneTipDialog setContent(String content) {
        this.content = content;
        if (contentView != null) {
            contentView.setText(content);
        }
        return this;
    }

    public StandaloneTipDialog setConfirmText(int resId) {
        return setConfirmText(getContext().getString(resId));
    }

    public StandaloneTipDialog setConfirmText(String confirmText) {
        this.confirmText = confirmText;
        if (contentView != null) {
            confirmView.setText(confirmText);
        }
        return this;
    }

    public interface ConfirmListener {
        void onConfirm();
    }
}
