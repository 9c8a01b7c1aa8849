/*
 * Shows a fixed notice from the dialog_banding layout; its single tv_i_know button just closes it.
 */
package com.alreza.common.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;

import com.alreza.basics.a.SafeDialog;
import com.alreza.dashen.R;

public class BindingDialog extends SafeDialog implements View.OnClickListener{

    public BindingDialog(@NonNull Activity context) {
        super(context, R.style.Gift_Progress_Dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_banding);

        // Only this view gets a listener, so any tap onClick receives dismisses the dialog.
        findViewById(R.id.tv_i_know).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        dismiss();
    }
}
