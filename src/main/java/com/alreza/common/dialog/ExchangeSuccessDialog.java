/*
 * Shows an exchange-success message with a title and info text supplied by the caller. Its only
 * button dismisses it, and dismiss also passes the dialog to DialogHelper.
 */
package com.alreza.common.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alreza.basics.a.SafeDialog;
import com.alreza.common.util.DialogHelper;
import com.alreza.dashen.R;

public class ExchangeSuccessDialog extends SafeDialog  implements View.OnClickListener {

    private TextView titleText;
    private TextView infoText;
    private Button   confirmButton;

    public ExchangeSuccessDialog(@NonNull Activity context) {
        super(context, R.style.DialogTheme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_exchange_succ);

        // Taps outside the dialog do not close it.
        setCanceledOnTouchOutside(false);

        titleText     = findViewById(R.id.exchange_succ);
        infoText      = findViewById(R.id.exchange_succ_info);
        confirmButton = findViewById(R.id.myIknow);
        confirmButton.setOnClickListener(this);
    }

    /**
     * Call only after onCreate has run, which happens on show, because titleText is looked up
     * there and is null before.
     */
    public void setTitle(String text) {
        this.titleText.setText(text);
    }

    /**
     * Same precondition as setTitle: infoText exists only after show.
     */
    public void setInfo(String text) {
        this.infoText.setText(text);
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.myIknow:
                dismiss();
                break;
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // The DialogHelper call comes after the base dismiss, for every dismissal path including
        // the button.
        DialogHelper.dismissDialog(this);
    }
}
