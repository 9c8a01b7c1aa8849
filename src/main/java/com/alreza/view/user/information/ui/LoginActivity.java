/*
 * Lets a user log in, or a guest bind its account, with a phone number and a texted code. Asking
 * for a code opens the slide captcha, and the ClickEvent it posts back arrives in onResultEvent.
 * That sends the code and starts a 60-second button countdown, which is also stored in AppSettings
 * so a reopened screen resumes it. Submitting posts phone and code to the login or bind endpoint
 * chosen by binding; on success the token, user type and user are saved, LoginEvent is posted and
 * the screen closes. A WeChat choice dialog appears only for plain login, and OauthManager gets
 * the activity results and is released in onDestroy.
 */
package com.alreza.view.user.information.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.core.lib.base.presenter.Presenter;
import com.core.lib.share.platform.OauthManager;
import com.core.lib.util.ActivityUtils;
import com.core.lib.util.DataUtils;
import com.core.lib.util.TimeUtils;
import com.core.lib.util.ToastUtil;
import com.alreza.app.ApiService;
import com.alreza.app.AppSettings;
import com.alreza.basics.a.BaseModel;
import com.alreza.basics.b.ApiCallback;
import com.alreza.basics.b.HttpClient;
import com.alreza.basics.b.HttpResponse;
import com.alreza.basics.ui.TopCompatActivity;
import com.alreza.bean.AccountBinding;
import com.alreza.bean.CodeCountdown;
import com.alreza.bean.UserInfo;
import com.alreza.common.dialog.BindingDialog;
import com.alreza.common.dialog.LoginSelectDialog;
import com.alreza.common.util.AppVersionHelper;
import com.alreza.dashen.R;
import com.alreza.event.ClickEvent;
import com.alreza.event.LoginEvent;
import com.alreza.view.home.ui.MainActivity;
import com.event.bus.EventBus;

import java.util.HashMap;
import java.util.Map;

/**
 * Phone login with a verification code. A guest (user type 4) binds the phone to its account
 * instead of logging in. The login/bind data carries the token fields of AccountBinding plus
 * "userType" and "user" (UserInfo).
 */
public class LoginActivity extends TopCompatActivity implements View.OnClickListener {

    /**
     * Intent extra keys: EXTRA_BINDING forces bind mode, and EXTRA_DOLL_TIP opens BindingDialog on
     * arrival.
     */
    private static final String EXTRA_BINDING = "BINDING";
    private static final String EXTRA_DOLL_TIP = "DOLL_TIP";
    /**
     * Length of the resend lock after a code is sent, in seconds; both the stored countdown and
     * the timer start from it.
     */
    private static final int CODE_SECONDS = 60;

    private EditText phoneInput, codeInput;
    private TextView codeButton;
    /**
     * Set in initViews; it picks the title, the bind or login endpoint, whether the WeChat dialog
     * shows and whether home opens after success.
     */
    private boolean binding;
    /**
     * Null until the first countdown starts, hence the null check in onDestroy.
     */
    private CountDownTimer countDownTimer;
    private OauthManager oauthManager;

    public static void startLogin(Activity activity) {
        // finish is false, so the calling screen stays below and shows again when this one
        // finishes.
        ActivityUtils.startActivity(activity, LoginActivity.class, null, false);
    }

    public static void startBinding(Activity activity) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(EXTRA_BINDING, true);
        ActivityUtils.startActivity(activity, LoginActivity.class, bundle, false);
    }

    /**
     * showTip opens the binding notice first, for a guest who has to bind to keep playing for dolls.
     */
    public static void startBindingForDoll(Activity activity, boolean showTip) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(EXTRA_BINDING, true);
        bundle.putBoolean(EXTRA_DOLL_TIP, showTip);
        ActivityUtils.startActivity(activity, LoginActivity.class, bundle, false);
    }

    @Override
    protected Presenter createPresenter() {
        // No presenter: requests go straight through HttpClient from this activity.
        return null;
    }

    @Override
    protected void initLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_login);
    }

    @Override
    protected void initViews() {
        // accounts of type 4 bind the phone instead of logging in
        binding = getIntent().getBooleanExtra(EXTRA_BINDING, false) || 4 == AppSettings.getUserType();
        setTitleRes(binding ? R.string.bind_phone : R.string.login);
        setLeftButton(R.drawable.nav_back);
        phoneInput = (EditText) findViewById(R.id.et_phone);
        codeInput = (EditText) findViewById(R.id.et_code);
        codeButton = (TextView) findViewById(R.id.tv_get_code);
        codeButton.setOnClickListener(this);
        findViewById(R.id.btn_login).setOnClickListener(this);
    }

    @Override
    protected void initListeners() {
        phoneInput.setText(AppSettings.getNumber());
        // A countdown still running from an earlier visit goes on with what is left of it.
        CodeCountdown countdown = AppSettings.getCountDown();
        if (DataUtils.isNotNull(countdown)) {
            // Seconds left are the stored length minus whole seconds since it was saved, e.g. 60
            // saved 25 s ago gives 35.
            int left = countdown.getTime() - (int) ((TimeUtils.currentTimeMillis() - countdown.getLastTime()) / 1000);
            // A remainder over the stored length means the saved time lies in the future (clock
            // moved back), and 0 or less means it ran out; both leave the button enabled.
            if (left > 0 && left <= countdown.getTime()) {
                startCountdown(left);
            }
        }
        // the slide captcha (VerificationActivity) posts ClickEvent when passed: then the code is sent
        subscribeEvents();
        if (getIntent().getBooleanExtra(EXTRA_DOLL_TIP, false)) {
            new BindingDialog(this).show();
        }
        // WeChat sign-in (LoginSelectDialog). No backend path takes a WeChat profile, so no AuthCallback:
        // OauthManager shows the failure or cancel; the phone and guest choices just close the dialog.
        oauthManager = new OauthManager(this, null);
        if (!binding) {
            new LoginSelectDialog(this, new LoginSelectDialog.LoginSelectListener() {
                @Override
                public void onVisitorAgain() {
                }

                @Override
                public void onWechatSelected() {
                    // binding is false on this path, since the dialog is only built when not
                    // binding.
                    oauthManager.authorize(binding);
                }
            }).show();
        }
    }

    @Override
    public void onClick(View view) {
        // Read once for both buttons; the code button only validates it here, because the send
        // waits for the captcha.
        String phone = phoneInput.getText().toString().trim();
        switch (view.getId()) {
            case R.id.tv_get_code:
                if (!AppVersionHelper.isPhoneNumber(phone)) {
                    ToastUtil.show(R.string.phone_number_error);
                    break;
                }
                // Sends nothing itself; the captcha's ClickEvent does, in onResultEvent.
                VerificationActivity.start(this);
                break;
            case R.id.btn_login:
                String code = codeInput.getText().toString().trim();
                if (!AppVersionHelper.isPhoneNumber(phone)) {
                    ToastUtil.show(R.string.phone_number_error);
                    break;
                }
                if (TextUtils.isEmpty(code)) {
                    ToastUtil.show(R.string.code_empty);
                    break;
                }
                login(phone, code);
                break;
        }
    }

    @Override
    protected void onResultEvent(BaseModel baseModel) {
        if (baseModel instanceof ClickEvent) {
            // Reads the phone field again when the captcha passes, so an edit made in the meantime
            // is what gets sent.
            sendCode(phoneInput.getText().toString().trim());
        }
    }

    private void sendCode(final String phone) {
        // Disabled during the request to stop repeat sends; failure re-enables it, and success
        // hands it to the countdown.
        codeButton.setEnabled(false);
        Map<String, Object> map = new HashMap<>();
        map.put("ph", phone);
        HttpClient.postPlain("https://api.clawgame.example/api/User/VerifyCode", JSON.toJSONString(map), new ApiCallback(new ApiCallback.ResultListener() {
            @Override
            public void onFailure(int statusCode, String error_msg) {
                codeButton.setEnabled(true);
                ToastUtil.show(error_msg);
            }

            @Override
            public void onSuccess(HttpResponse response) {
                // Saving the number refills the field on the next visit, and the saved countdown
                // lets that visit resume the lock.
                AppSettings.setNumber(phone);
                AppSettings.saveCountDown(CODE_SECONDS);
                startCountdown(CODE_SECONDS);
            }
        }));
    }

    private void startCountdown(int seconds) {
        codeButton.setEnabled(false);
        codeButton.setText(getString(R.string.code_countdown, seconds));
        // Ticks every second for seconds * 1000 ms; the long literal keeps the product a long.
        countDownTimer = new CountDownTimer(seconds * 1000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounds up so the label counts from the full value: 59,400 ms left shows 60, not
                // 59, and 400 ms left shows 1.
                codeButton.setText(getString(R.string.code_countdown, (int) ((millisUntilFinished + 999) / 1000)));
            }

            @Override
            public void onFinish() {
                // Ends the lock; the stored countdown is not cleared, but its computed remainder
                // is now 0 or less, so initListeners ignores it.
                codeButton.setEnabled(true);
                codeButton.setText(R.string.get_code);
            }
        }.start();
    }

    private void login(String phone, String code) {
        // Disabled until the reply arrives so one tap sends one request; both callbacks re-enable
        // it.
        findViewById(R.id.btn_login).setEnabled(false);
        Map<String, Object> map = new HashMap<>();
        map.put("ph", phone);
        map.put("code", code);
        ApiCallback callback = new ApiCallback(new ApiCallback.ResultListener() {
            @Override
            public void onFailure(int statusCode, String error_msg) {
                findViewById(R.id.btn_login).setEnabled(true);
                ToastUtil.show(error_msg);
            }

            @Override
            public void onSuccess(HttpResponse response) {
                findViewById(R.id.btn_login).setEnabled(true);
                // Empty data ends here with nothing saved and the screen left open for another
                // try.
                if (DataUtils.isEmpty((Object) response.getData())) {
                    return;
                }
                // The same data is parsed twice: as a JSONObject for userType and user, and
                // straight into AccountBinding for the token fields.
                JSONObject data = JSON.parseObject(response.getData());
                AppSettings.setTokenData(JSON.parseObject(response.getData(), AccountBinding.class));
                AppSettings.setUserType(data.getIntValue("userType"));
                AppSettings.setUserData(data.getObject("user", UserInfo.class));
                ApiService.fetchTipsAndProblems();
                // Posted after AppSettings holds the new token, type and user, so subscribers that
                // read them see the logged-in account.
                EventBus.getDefault().post(new LoginEvent());
                // A bound guest goes back to the screen that sent it here; a login opens the home.
                if (!binding) {
                    MainActivity.launch(LoginActivity.this, true);
                }
                finish();
            }
        });
        // Binding sends the guest's token (postWithToken) so the request names the account that
        // gets the phone; login sends none.
        if (binding) {
            HttpClient.postWithToken("https://api.clawgame.example/api/User/bind", JSON.toJSONString(map), callback);
        } else {
            HttpClient.postPlain("https://api.clawgame.example/api/User/login", JSON.toJSONString(map), callback);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes on the results of the WeChat authorization that OauthManager started.
        oauthManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops ticks from touching the views of a destroyed screen; the stored
        // countdown stays for the next visit.
        oauthManager.release();
        if (DataUtils.isNotNull(countDownTimer)) {
            countDownTimer.cancel();
        }
    }
}
