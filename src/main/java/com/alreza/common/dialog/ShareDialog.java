/*
 * A screen-wide share sheet with two WeChat targets and an animated window. The type given at
 * construction only chooses the tip text. Each click on a registered view closes the sheet. Only
 * the two WeChat rows also reach the listener, so cancel and background taps just close it.
 */
package com.alreza.common.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.core.lib.util.DataUtils;
import com.core.lib.util.DeviceUtils;
import com.alreza.basics.a.SafeDialog;
import com.alreza.dashen.R;

/**
 * 分享
 */

public class ShareDialog extends SafeDialog implements View.OnClickListener {

    /**
     * Any type other than TYPE_SHARE_CODE, including TYPE_SHARE_GO, shows the share_go text.
     */
    public static final int TYPE_SHARE_CODE = 1;
    public static final int TYPE_SHARE_GO = 2;

    private ShareListener listener;
    private int type;

    public ShareDialog(@NonNull Activity context, int type) {
        super(context, R.style.Progress_Dialog);
        this.type = type;
    }

    public void setListener(ShareListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_share_code);
        // Sets the window to the full screen width, and uses a custom enter and exit animation.
        getWindow().getAttributes().width = DeviceUtils.getScreenWidth();
        getWindow().setWindowAnimations(R.style.dialogWindowAnim);

        ((TextView)findViewById(R.id.tv_tip)).setText(TYPE_SHARE_CODE == type ? R.string.share_code : R.string.share_go);

        findViewById(R.id.tv_cancel_share).setOnClickListener(this);
        findViewById(R.id.tv_wechat).setOnClickListener(this);
        findViewById(R.id.tv_wechat_friend).setOnClickListener(this);

        findViewById(R.id.rl_bg).setOnClickListener(this);
        // setOnClickListener makes a view clickable even with a null listener, so taps on the
        // content are consumed here instead of reaching rl_bg and closing the sheet.
        findViewById(R.id.ll_content).setOnClickListener(null);
        findViewById(R.id.vw_temp).setOnClickListener(null);
    }

    @Override
    public void onClick(View v) {
        // Closes before the switch, so every handled view, including tv_cancel_share and rl_bg,
        // closes the sheet.
        dismiss();
        switch (v.getId()){
            case R.id.tv_wechat:
                if(DataUtils.isNotNull(listener)){
                    listener.onWechat();
                }
                break;
            case R.id.tv_wechat_friend:
                if(DataUtils.isNotNull(listener)){
                    listener.onWechatFriend();
                }
                break;

        }
    }

    public interface ShareListener{
        void onWechat();
        void onWechatFriend();
    }
}
