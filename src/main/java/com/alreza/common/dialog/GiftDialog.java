/*
 * Shows a gift-success dialog with a number. The number is the score from setScore when one was
 * given. Otherwise it depends on whether the user type is 4: it comes from the app config (vsc or
 * nsc), or is fixed at 60 or 120 when there is no config. The single button dismisses the dialog.
 */
package com.alreza.common.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.core.lib.util.DataUtils;
import com.alreza.app.AppSettings;
import com.alreza.basics.a.SafeDialog;
import com.alreza.bean.AppConfig;
import com.alreza.common.util.DialogHelper;
import com.alreza.dashen.R;

/**
 * 赠送成功
 */
public class GiftDialog extends SafeDialog implements View.OnClickListener {

    /**
     * -1 means no score was set; setScore must come before show, because onCreate reads this value
     * once.
     */
    private int score = -1;

    public GiftDialog(@NonNull Activity context) {
        super(context, R.style.Gift_Progress_Dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_gift);

        AppConfig config = AppSettings.getConfig();
        // Example: with no score, user type 4 and no config, the text reads 60; any other type
        // reads 120.
        if (-1 == score) {
            if (DataUtils.isNotNull(config)) {
                ((TextView) findViewById(R.id.tv_result)).setText((4 == AppSettings.getUserType()) ? (config.getVsc() + "") : (config.getNsc() + ""));
            } else {
                ((TextView) findViewById(R.id.tv_result)).setText(4 == AppSettings.getUserType() ? (60 + "") : (120 + ""));
            }
        } else {
            ((TextView) findViewById(R.id.tv_result)).setText(score + "");
        }
        findViewById(R.id.ib_ok).setOnClickListener(this);
    }

    /**
     * Returns this so the call can be chained before show.
     */
    public GiftDialog setScore(int score) {
        this.score = score;

        return this;
    }

    @Override
    public void onClick(View view) {

        dismiss();

        DialogHelper.dismissDialog(this);
    }
}
