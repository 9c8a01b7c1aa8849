/*
 * A full-width, non-cancelable dialog for choosing how to log in. The visitor and WeChat buttons
 * forward to the listener given at construction, and every click closes the dialog after the
 * callback.
 */
package com.alreza.common.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.WindowManager;

import com.core.lib.util.DataUtils;
import com.alreza.basics.a.SafeDialog;
import com.alreza.dashen.R;

/**
 * 微信登录选择
 */

public class LoginSelectDialog extends SafeDialog implements View.OnClickListener {

    private LoginSelectListener listener;

    public LoginSelectDialog(@NonNull Activity context, LoginSelectListener listener) {
        super(context, R.style.Progress_Dialog);
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_login_select);
        // Changes the window attributes in place so the dialog spans the screen width instead of
        // wrapping its content.
        getWindow().getAttributes().width = WindowManager.LayoutParams.MATCH_PARENT;
        setCancelable(false);
        findViewById(R.id.tv_again_visitors).setOnClickListener(this);
        findViewById(R.id.btn_mobile).setOnClickListener(this);
        findViewById(R.id.btn_wechat).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // btn_mobile has a click listener but no case here, so that button only closes the dialog.
        switch (v.getId()){
            case R.id.tv_again_visitors:
                if(DataUtils.isNotNull(listener)){
                    listener.onVisitorAgain();
                }
                break;
            case R.id.btn_wechat:
                if(DataUtils.isNotNull(listener)){
                    listener.onWechatSelected();
                }
                break;
        }
        // Runs after any callback, so the listener sees its event before the dialog closes.
        dismiss();
    }

    public interface LoginSelectListener{
        void onVisitorAgain();
        void onWechatSelected();
    }
}
