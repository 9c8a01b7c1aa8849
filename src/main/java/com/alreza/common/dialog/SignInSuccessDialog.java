/*
 * Shows a check-in result: a day line and the reward message passed in by the caller. Any way of
 * closing it posts LogoutEvent, the same event SignInDialog posts when it closes without a check,
 * so subscribers get one signal after either path.
 */
package com.alreza.common.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.alreza.basics.a.SafeDialog;
import com.alreza.common.util.DialogHelper;
import com.alreza.dashen.R;
import com.alreza.event.LogoutEvent;

/**
 * 签到成功
 */

public class SignInSuccessDialog extends SafeDialog implements View.OnClickListener{

    /**
     * Used only to choose and fill the day line in onCreate.
     */
    private int day = 0;
    private String message;

    /**
     * day is the day number. Day 1 uses the plain success text; other days format the number into
     * the message.
     */
    public SignInSuccessDialog(@NonNull Activity context, int day, String message) {
        super(context, R.style.Gift_Progress_Dialog);
        this.day = day;
        this.message = message;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_sign_in_succ);
        ((TextView)findViewById(R.id.tv_sign_in_day)).setText(1 == day ? getContext().getString(R.string.show_sign_in_succ) : getContext().getString(R.string.show_sign_in_succ_day, day));
        ((TextView)findViewById(R.id.tv_sign_in_day_succ)).setText(message);
        // Only ib_close has a listener, and it just closes the dialog.
        findViewById(R.id.ib_close).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }

    @Override
    public void dismiss() {
        // Dialog.cancel also ends in dismiss(), so a back-press close posts LogoutEvent too.
        super.dismiss();
        DialogHelper.dismissDialog(this);
        com.event.bus.EventBus.getDefault().post(new LogoutEvent());
    }
}
