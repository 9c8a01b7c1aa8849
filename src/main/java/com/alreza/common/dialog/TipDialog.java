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
 * tip
 */
public class TipDialog extends SafeDialog implements View.OnClickListener {

    private TipConfirmListener confirmListener;
    private TextView tvContent;
    private TextView tvOk;
    private String content;
    private String okText;
    /**
     * There is one shared dialog per process. It is built on the Activity passed to getInstance,
     * and dropped when it is dismissed.
     */
    private static TipDialog instance = null;

    /**
     * Later calls from the same Activity return the existing dialog; another Activity gets a new one.
     */
    public static TipDialog getInstance(Activity context) {
        if (DataUtils.isNull(instance) || instance.getOwnerActivity() != context) {
            synchronized (TipDialog.class) {
                if (DataUtils.isNull(instance) || instance.getOwnerActivity() != context) {
                    instance = new TipDialog(context);
                }
            }
        }
        return instance;
    }

    private TipDialog(@NonNull Activity context) {
        super(context, R.style.Progress_Dialog);
        setOwnerActivity(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_tip);
        tvContent = findViewById(R.id.tv_show_content);
        tvOk = findViewById(R.id.tv_ok);
        // Text set before the views exist is applied here. Empty or null values keep the layout's
        // default text.
        if (!TextUtils.isEmpty(content)) {
            tvContent.setText(content);
        }
        if(!TextUtils.isEmpty(okText)){
            tvOk.setText(okText);
        }
        tvOk.setOnClickListener(this);
    }

    public void setOnConfirmListener(TipConfirmListener confirmListener){
        this.confirmListener = confirmListener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // The confirm callback runs before dismiss.
            case R.id.tv_ok:
                if(DataUtils.isNotNull(confirmListener)){
                    confirmListener.onConfirm();
                }
                dismiss();
                break;
        }
    }

    /**
     * Every dismiss does the following: unregisters from DialogHelper, drops the shared instance
     * and sets DollApplication.maintenanceTipShowing back to false. This includes dismisses that did not come from
     * the OK button.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        DialogHelper.dismissDialog(this);
        if (instance == this) {
            instance = null;
        }
        DollApplication.maintenanceTipShowing = false;
    }

    public interface TipConfirmListener{
        void onConfirm();

    }

    public TipDialog setContentRes(int res) {
        return setContent(getContext().getString(res));
    }

    /**
     * Works before or after onCreate. The value is stored and also pushed to the view once it
     * exists.
     */
    public TipDialog setContent(String content) {
        this.content = content;
        if (tvContent != null) {
            tvContent.setText(content);
        }
        return this;
    }

    public TipDialog setOkTextRes(int res) {
        return setOkText(getContext().getString(res));
    }

    public TipDialog setOkText(String okText) {
        this.okText = okText;
        if (tvContent != null) {
            tvOk.setText(okText);
        }
        return this;
    }
}
