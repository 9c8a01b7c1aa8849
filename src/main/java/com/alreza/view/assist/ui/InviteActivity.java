/*
 * Invite-friends screen that fetches the user's invite code and shares a link containing it.
 * initViews shows optional text from the shared Config and wires the OK button. initListeners
 * stores that Config and asks InviteInfoPresenter for the code, which arrives in showInviteCode. A
 * tap on OK, once the Config, the user and the code all exist, builds the link and opens the share
 * dialog. The share hooks log analytics events with fixed platform and result labels.
 */
package com.alreza.view.assist.ui;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.core.lib.base.presenter.Presenter;
import com.core.lib.util.ActivityUtils;
import com.core.lib.util.DataUtils;
import com.alreza.app.AppSettings;
import com.alreza.basics.ui.ShareTopCompatActivity;
import com.alreza.common.util.ChannelHelper;
import com.alreza.common.util.LogHelper;
import com.alreza.dashen.R;
import com.alreza.bean.Config;
import com.alreza.bean.UserInfo;
import com.alreza.view.assist.api.InviteInfoPresenter;
import com.alreza.view.assist.contract.InviteView;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * 邀请好友
 */
public class InviteActivity extends ShareTopCompatActivity implements View.OnClickListener, InviteView {

    /**
     * Read in initListeners; if it is null, the OK button does nothing.
     */
    private Config shareConfig;

    /**
     * Null until showInviteCode runs; an empty code also blocks sharing.
     */
    private String inviteCode;

    public static void open(Activity activity) {
        ActivityUtils.startActivity(activity, InviteActivity.class, null, false);
    }

    @Override
    protected Presenter createPresenter() {
        return newPresenter();
    }

    /**
     * Overridable factory; initListeners casts getPresenter() to InviteInfoPresenter, so an
     * override must return that type or a subclass.
     */
    protected InviteInfoPresenter newPresenter() {
        return new InviteInfoPresenter();
    }

    @Override
    protected void initLayout(Bundle savedInstanceState) {
        try {
            setContentView(R.layout.activity_invite);
        }catch (Exception e){
            // Closes the screen if the layout cannot be set.
            handleBackPressed(-1, null);
        }
    }

    @Override
    protected void initViews() {
        setTitleRes(R.string.invite_friends);
        setLeftButton(R.drawable.nav_back);
        Config config = AppSettings.getShare();
        // The intro text is replaced only when the Config exists and its ift is non-empty.
        if (DataUtils.isNotNull(config) && DataUtils.isNotEmpty(config.getIft())) {
            ((TextView) findViewById(R.id.tv_record)).setText(config.getIft());
        }
        findViewById(R.id.btn_ok).setOnClickListener(this);
    }

    @Override
    protected void initListeners() {
        // The Config is read again here for sharing, separately from the copy used for the intro
        // text.
        shareConfig = AppSettings.getShare();
        ((InviteInfoPresenter) getPresenter()).fetchInvite();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ok:
                UserInfo user = AppSettings.getUserData();
                // If any of the three is missing, the tap does nothing.
                if (DataUtils.isNotNull(shareConfig) && DataUtils.isNotNull(user) && DataUtils.isNotEmpty(inviteCode)) {
                    // This builds a link of the form base?name=N&id=CODE&pid=5&c=CHANNEL, and pid
                    // is always 5. The name is URL-encoded.
                    String url = shareConfig.getIsl() + "?name=" + Uri.encode(user.getName()) + "&id=" + inviteCode + "&pid=" + 5 + "&c=" + ChannelHelper.getChannelName();
                    // Share type 1 is passed to the base dialog; H5WebViewActivity passes 2.
                    showShareDialog(url, shareConfig.getIst(), shareConfig.getIsc(), shareConfig.getIsi(), 1);
                }
                break;
        }
    }

    @Override
    protected void onWeixinShared() {
        // Each share hook logs event 80003 with a fixed label, under the key Platform in the
        // platform hooks and Result in the result hooks.
        LogHelper.logEventWithParam("80003", "Platform", "\u5fae\u4fe1\u597d\u53cb");
    }

    @Override
    protected void onWeixinCircleShared() {
        LogHelper.logEventWithParam("80003", "Platform", "\u670b\u53cb\u5708");
    }

    @Override
    protected void onShareSuccess(SHARE_MEDIA target) {
        // Any target other than WEIXIN is logged with the second label.
        LogHelper.logEventWithParam("80003", "Result", SHARE_MEDIA.WEIXIN == target?"\u5206\u4eab\u5fae\u4fe1\u597d\u53cb\u6210\u529f":"\u5206\u4eab\u670b\u53cb\u5708\u6210\u529f");
    }

    @Override
    protected void onShareFailed(SHARE_MEDIA target) {
        LogHelper.logEventWithParam("80003", "Result", SHARE_MEDIA.WEIXIN == target?"\u5206\u4eab\u5fae\u4fe1\u597d\u53cb\u5931\u8d25":"\u5206\u4eab\u670b\u53cb\u5708\u5931\u8d25");
    }

    @Override
    public void showInviteCode(String code) {
        // Stores the code for onClick before showing it in bold.
        this.inviteCode = code;
        ((TextView) findViewById(R.id.tv_code)).setText(code);
        ((TextView) findViewById(R.id.tv_code)).getPaint().setFakeBoldText(true);
    }

}
