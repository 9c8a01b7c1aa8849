/*
 * Shows a slider captcha and turns its outcome into a delayed result. The captcha listener marks
 * the slider's success or failure style and calls runVerification, which waits 1.5 s through
 * RxHelper before acting. On success it posts a ClickEvent on the default EventBus and closes with
 * RESULT_OK; on failure it clears the captcha text and resets it for another try.
 */
package com.alreza.view.user.information.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;

import com.core.lib.base.presenter.Presenter;
import com.core.lib.util.ActivityUtils;
import com.alreza.basics.ui.TopCompatActivity;
import com.alreza.common.callback.SimpleSubscriber;
import com.alreza.common.util.RxHelper;
import com.alreza.dashen.R;
import com.alreza.event.ClickEvent;
import com.event.bus.EventBus;
import com.luozm.captcha.Captcha;

import io.reactivex.FlowableEmitter;

public class VerificationActivity extends TopCompatActivity {
    private Captcha captcha;
    /**
     * 启动界面
     */
    public static void start(Activity activity) {
        ActivityUtils.startActivity(activity, VerificationActivity.class, null, false);
    }

    @Override
    protected Presenter createPresenter() {
        return null;
    }

    @Override
    protected void initLayout(final Bundle savedInstanceState) {
        setContentView(R.layout.activity_verification);
    }

    @Override
    protected void initViews() {
        setLeftButton(R.drawable.nav_back);
        captcha=(Captcha) findViewById(R.id.captcha);
        // Two overloads of the style setter: the first takes four drawables and the second takes
        // two icons.
        captcha.setSeekBarStyle(R.drawable.wait_bg,R.drawable.success_bg,R.drawable.failure_bg,R.drawable.thumb_bg);
        captcha.setSeekBarStyle(R.drawable.success_icon, R.drawable.slide_icon);
        captcha.setCaptchaListener(new Captcha.CaptchaListener() {
            // The strings returned by the three callbacks go back to the Captcha library.
            // onMaxFailed only returns a value and does not call runVerification, so the screen
            // stays open.
            @Override
            public String onAccess(long holdTime) {
                captcha.setSeekBarStyleStop(true);
                runVerification(true);
                return "1";
            }

            @Override
            public String onFailed(int miss) {
                captcha.setSeekBarStyleStop(false);
                runVerification(false);
                return "2";
            }

            @Override
            public String onMaxFailed() {
                return "3";
            }
        });
    }

    @Override
    protected void initListeners() {

    }

    /**
     * The subscriber captures success, so each slide outcome gets its own delayed handling.
     */
    private void runVerification(final boolean success){
        new RxHelper<>().subscribeBuffered(new SimpleSubscriber() {
            @Override
            public void onEmit(final FlowableEmitter emitter) throws Exception {
                // onComplete runs only after this 1500 ms pause, so the captcha's result state stays
                // on screen until then.
                Thread.sleep(1500);
                emitter.onComplete();
            }

            @Override
            public void onComplete() {
                if (success) {
                    EventBus.getDefault().post(new ClickEvent());
                    handleBackPressed(RESULT_OK, (KeyEvent) null);
                } else {
                    // A failed slide keeps the activity open: the text is hidden and the captcha
                    // is reset with false for another attempt.
                    captcha.hideText();
                    captcha.reset(false);
                }
            }
        });
    }
}
