/*
 * Screen for entering a six-character invitation code. initViews shows optional intro text from
 * the shared Config and wires the OK button. A tap checks the length and passes the code to
 * UseInvitePresenter, which answers through showCodeDialog. That callback opens an
 * InvitationDialog only when the returned Topic has tks content.
 */
package com.alreza.view.assist.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.core.lib.base.presenter.Presenter;
import com.core.lib.util.ActivityUtils;
import com.core.lib.util.DataUtils;
import com.core.lib.util.ToastUtil;
import com.alreza.app.AppSettings;
import com.alreza.basics.ui.TopCompatActivity;
import com.alreza.common.dialog.InvitationDialog;
import com.alreza.common.util.LogHelper;
import com.alreza.dashen.R;
import com.alreza.bean.Config;
import com.alreza.bean.Topic;
import com.alreza.view.assist.api.UseInvitePresenter;
import com.alreza.view.assist.contract.CodeView;

/**
 * 输入邀请码
 */
public class CodeActivity extends TopCompatActivity implements View.OnClickListener, CodeView {

    /**
     * Code input field; set in initViews and read on each OK tap.
     */
    private EditText codeInput;

    @Override
    protected Presenter createPresenter() {
        return newPresenter();
    }

    /**
     * Overridable factory used by createPresenter; onClick casts getPresenter() to
     * UseInvitePresenter, so an override must return that type or a subclass.
     */
    protected UseInvitePresenter newPresenter() {
        return new UseInvitePresenter();
    }

    public static void open(Activity activity) {
        ActivityUtils.startActivity(activity, CodeActivity.class, null, false);
    }

    @Override
    protected void initLayout(Bundle savedInstanceState) {
        try {
            setContentView(R.layout.activity_code);
        }catch (Exception e){
            // layout inflation failures are ignored
        }
    }

    @Override
    protected void initViews() {
        setTitleRes(R.string.invitation_code);
        setLeftButton(R.drawable.nav_back);
        Config config = AppSettings.getShare();
        // The layout's intro text is replaced only when the Config exists and its iit is
        // non-empty; otherwise the default text stays.
        if (DataUtils.isNotNull(config) && DataUtils.isNotEmpty(config.getIit())) {
            ((TextView) findViewById(R.id.tv_record)).setText(config.getIit());
        }
        codeInput = (EditText) findViewById(R.id.et_code);
        // Bolding is faked on the paint instead of switching the typeface.
        codeInput.getPaint().setFakeBoldText(true);
        findViewById(R.id.btn_ok).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ok:
                String invitation = codeInput.getText().toString();
                // Only exactly six characters pass, so "ABC123" is sent; an empty input or "ABC12"
                // shows a toast instead. Spaces count toward the length.
                if (!TextUtils.isEmpty(invitation) && 6 == invitation.length()) {
                    LogHelper.logEvent("80004");
                    ((UseInvitePresenter) getPresenter()).useInvite(invitation);
                } else {
                    ToastUtil.show(R.string.please_enter_the_invitation_code);
                }
                break;
        }
    }

    @Override
    public void showCodeDialog(Topic topic) {
        // The dialog opens only when topic and its tks are present; otherwise this callback does
        // nothing.
        if (DataUtils.isNotNull(topic) && DataUtils.isNotEmpty(topic.getTks())) {
            new InvitationDialog(this, topic, getString(R.string.input_code), true).show();
        }
    }
}
