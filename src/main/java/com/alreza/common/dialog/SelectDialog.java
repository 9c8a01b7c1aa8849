/*
 * A two-button confirm dialog with an optional title. Setters store text, colour and visibility in
 * fields and also push them to the views if they exist; onCreate later copies the stored values
 * onto the layout. Empty strings are skipped, so the layout's default text stays. OK calls
 * onConfirm, and every dismiss, whether from either button or from outside code, calls
 * onDismissed.
 */
package com.alreza.common.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.ColorRes;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alreza.basics.a.SafeDialog;
import com.alreza.dashen.R;

/**
 * 选择
 */

public class SelectDialog extends SafeDialog implements View.OnClickListener {

    private TextView contentView;
    private TextView cancelView;
    private TextView okView;
    private TextView titleView;

    private String content;
    private String okText;
    private String title;
    private String cancelText;
    /**
     * -1 means no colour was chosen; any other value is used as a colour resource id.
     */
    private int okColor = -1;
    private boolean titleVisible = false;


    private SelectDialogListener listener;


    public SelectDialog(@NonNull Activity context) {
        super(context, R.style.Progress_Dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_select);
        contentView = findViewById(R.id.tv_show_content);
        cancelView = findViewById(R.id.tv_cancel);
        okView = findViewById(R.id.tv_ok);
        titleView = findViewById(R.id.tv_show_title);
        // A non-empty title below overrides this and shows the title, so setTitleVisible(false)
        // before creation does not hide a title that was set.
        titleView.setVisibility(titleVisible ? View.VISIBLE : View.GONE);

        if(!TextUtils.isEmpty(title)){
            titleView.setText(title);
            titleView.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(content)) {
            contentView.setText(content);
        }
        if (!TextUtils.isEmpty(okText)) {
            okView.setText(okText);
        }
        if (!TextUtils.isEmpty(cancelText)) {
            cancelView.setText(cancelText);
        }
        if (-1 != okColor){
            // okColor is a colour resource id, resolved here into a colour value.
            okView.setTextColor(getContext().getResources().getColor(okColor));
        }
        cancelView.setOnClickListener(this);
        okView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                dismiss();
                break;
            case R.id.tv_ok:
                // dismiss runs first, so the listener receives onDismissed before onConfirm.
                dismiss();
                if (null != listener) {
                    listener.onConfirm();
                }
                break;
        }
    }

    public void setTitleVisible(boolean visible){
        titleVisible = visible;
        if(null != titleView){
            titleView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Before creation only the text is stored; the title is then shown by onCreate's non-empty
     * title rule.
     */
    public void setTitleRes(int res) {
        setTitleText(getContext().getString(res));
        if(null != titleView){
            titleView.setVisibility(View.VISIBLE);
        }
    }

    public void setTitleText(String title) {
        this.title = title;
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    public void setOnSelectListener(SelectDialogListener listener) {
        this.listener = listener;
    }

    public void setContentRes(int res) {
        setContent(getContext().getString(res));
    }

    public void setContent(String content) {
        this.content = content;
        if (contentView != null) {
            contentView.setText(content);
        }
    }

    public void setOkTextRes(int res) {
        setOkText(getContext().getString(res));
    }

    /**
     * The guard tests contentView; onCreate assigns it together with okView, so okView exists
     * whenever the guard passes.
     */
    public void setOkText(String okText) {
        this.okText = okText;
        if (contentView != null) {
            okView.setText(okText);
        }
    }

    public void setCancelTextRes(int res) {
        setCancelText(getContext().getString(res));
    }

    public void setCancelText(String cancelText) {
        this.cancelText = cancelText;
        if (cancelView != null) {
            cancelView.setText(this.cancelText);
        }
    }

    /**
     * The colour id is kept in okColor, so onCreate can apply it when this is called before
     * creation.
     */
    public void setOkTextWithColor(int resText, @ColorRes int colorId){
        setOkTextWithColor(getContext().getString(resText), colorId);
    }

    public void setOkTextWithColor(String okText, @ColorRes int colorId) {
        this.okText = okText;
        this.okColor = colorId;
        if (contentView != null) {
            okView.setText(okText);
            okView.setTextColor(getContext().getResources().getColor(colorId));
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if(null != listener){
            listener.onDismissed();
        }
    }



    public interface SelectDialogListener {
        void onConfirm();
        void onDismissed();
    }
}
