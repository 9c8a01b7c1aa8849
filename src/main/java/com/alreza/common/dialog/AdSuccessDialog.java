/*
 * Shows a reward dialog whose text reports the points an ad earned; setPoint works both before and
 * after the dialog is created.
 */
package com.alreza.common.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.core.lib.util.DataUtils;
import com.core.lib.util.DensityUtil;
import com.alreza.basics.a.SafeDialog;
import com.alreza.dashen.R;

/**
 * 广告成功
 */
public class AdSuccessDialog extends SafeDialog implements View.OnClickListener{

    private TextView pointText;

    /**
     * Last value given to setPoint, kept so onCreate can render it once the views exist; defaults
     * to 0.
     */
    private int point = 0;

    public AdSuccessDialog(@NonNull Activity context) {
        super(context, R.style.Gift_Progress_Dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_ad_succ);

        pointText = findViewById(R.id.tv_ad_succ_point);
        // Applies a value stored by an earlier setPoint call now that pointText has been found.
        setPoint(point);

        findViewById(R.id.ib_close).setOnClickListener(this);
    }

    public void setPoint(int point){
        this.point = point;
        // Before onCreate pointText is still null, so the value is only stored and shown later.
        if(DataUtils.isNotNull(pointText)){
            pointText.setText(DensityUtil.getString(R.string.ad_succ_point, point));
        }
    }

    @Override
    public void onClick(View view) {
        dismiss();
    }
}
