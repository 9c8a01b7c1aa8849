/*
 * A seven-day check-in dialog built from a SignRecord. onCreate checks the record and splits its
 * seven entries into weekDays (days 1 to 6) and seventhDay. It then binds each day view and shows
 * how many entries are already checked. Tapping the entry whose dt equals getNo and that isn't yet
 * checked does one of two things: a user of type 4 is sent to LoginActivity binding; anyone else
 * posts the check request. On success the entry is marked, redrawn and saved, SignInSuccessDialog
 * opens and this dialog closes. Closing without a successful check posts LogoutEvent.
 */
package com.alreza.common.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.core.lib.util.DataUtils;
import com.core.lib.util.ToastUtil;
import com.alreza.app.AppSettings;
import com.alreza.basics.a.SafeDialog;
import com.alreza.basics.b.ApiCallback;
import com.alreza.basics.b.HttpClient;
import com.alreza.basics.b.HttpResponse;
import com.alreza.bean.Item;
import com.alreza.bean.SignDay;
import com.alreza.bean.SignRecord;
import com.alreza.common.util.DialogHelper;
import com.alreza.common.util.ImageLoader;
import com.alreza.common.util.LogHelper;
import com.alreza.common.widget.SignInView;
import com.alreza.dashen.R;
import com.alreza.event.LogoutEvent;
import com.alreza.view.assist.ui.UserAgreementActivity;
import com.alreza.view.user.information.ui.LoginActivity;

import java.util.ArrayList;
import java.util.List;

public class SignInDialog extends SafeDialog implements View.OnClickListener {

    /**
     * getRs() on this record is read with get(n) for day numbers 1 to 7; get(7) is day 7's reward.
     */
    private SignRecord signInfo;
    private SignDay seventhDay;
    private Item rewardInfo;

    /**
     * Becomes true only after a successful check; dismiss reads it to decide whether to post
     * LogoutEvent.
     */
    private boolean signedFlag = false;
    private View noBgView;
    private View signNumView;
    private TextView dayText;
    private ImageView sevenBgView;
    private View sevenOkView;

    /**
     * Holds days 1 to 6. Day 7 has its own views and is driven by seventhDay.
     */
    private SignInView[] signViews = new SignInView[6];
    /**
     * Day images for days 1 to 6, read at dayNumber - 1.
     */
    private int[] dayImages = new int[]{
            R.drawable.sign_in_one, R.drawable.sign_in_two, R.drawable.sign_in_three
            , R.drawable.sign_in_four, R.drawable.sign_in_five, R.drawable.sign_in_six
    };
    /**
     * Filled once in onCreate, and stays empty when the record fails the checks.
     */
    private List<SignDay> weekDays = new ArrayList<>();

    /**
     * Used to start activities and to build the success dialog, which outlives this one.
     */
    private Activity activity;

    public SignInDialog(@NonNull Activity context, SignRecord signInfo) {
        super(context, R.style.Gift_Progress_Dialog);

        this.signInfo = signInfo;
        this.activity = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_sign_in);
        findViewById(R.id.ib_close_week).setOnClickListener(this);
        findViewById(R.id.tv_look_week).setOnClickListener(this);
        findViewById(R.id.siv_seven_week).setOnClickListener(this);

        signViews[0] = findViewById(R.id.siv_one_week);
        signViews[1] = findViewById(R.id.siv_two_week);
        signViews[2] = findViewById(R.id.siv_three_week);
        signViews[3] = findViewById(R.id.siv_four_week);
        signViews[4] = findViewById(R.id.siv_five_week);
        signViews[5] = findViewById(R.id.siv_six_week);

        //初始化数据
        if (DataUtils.isNull(signInfo) || !DataUtils.isNotEmpty(signInfo.getCkList()) || DataUtils.isNull(signInfo.getCkList().get(0))
                || 7 != signInfo.getCkList().size() || DataUtils.isNull(signInfo.getRs())) {
            // Leaves the inflated layout as it is when the record isn't exactly seven entries with
            // a non-null first entry and a reward set. Then the day-7 views stay unassigned, and
            // day views 1 to 6 get no click listener, since only bindSignInView sets one.
            return;
        }

        // getNo is compared with the first entry's dt to choose the list order. In ascending
        // order, entries 0 to 5 become days 1 to 6 and entry 6 is day 7. In the other branch,
        // entries 6 down to 1 become days 1 to 6 and entry 0 is day 7, kept in seventhDay.
        if (signInfo.getNo() >= signInfo.getCkList().get(0).getDt()) {
            //当前日期大于等于开始日期
            weekDays.addAll(signInfo.getCkList().subList(0, 6));
            seventhDay = signInfo.getCkList().get(6);
        } else {
            for (int i = 6; i > 0; i--) {
                weekDays.add(signInfo.getCkList().get(i));
            }
            seventhDay = signInfo.getCkList().get(0);
        }

        noBgView = findViewById(R.id.iv_sign_in_bg_no_week);
        dayText = findViewById(R.id.tv_sign_in_day_week);
        sevenBgView = findViewById(R.id.iv_sign_in_bg_seven_week);
        signNumView = findViewById(R.id.tv_sign_in_num_week);
        sevenOkView = findViewById(R.id.iv_sign_in_seven_ok_week);

        //第7天奖品
        rewardInfo = signInfo.getRs().get(7);
        // Runs after the day-7 views are looked up and rewardInfo is set above; refreshSevenDay
        // reads both.
        refreshSevenDay();

        // Counts checked entries across all seven and skips null ones; for example, three entries
        // with ck true show 3.
        int signCount = 0;
        for (SignDay day : signInfo.getCkList()) {
            if (DataUtils.isNull(day) || !day.isCk()) {
                continue;
            }
            signCount++;
        }
        dayText.setText(getContext().getString(R.string.show_sign_in_succ_day_yes, signCount));

        for (int i = 0; i < 6; i++) {
            // After the split above, both lengths are 6, so each of the six views is bound.
            if (i >= signViews.length || i >= weekDays.size()) {
                continue;
            }
            // Day numbers are 1-based, so view 0 is day 1 and uses reward get(1) and dayImages[0].
            bindSignInView(signViews[i], weekDays.get(i), i + 1);
        }
    }


    /**
     * A checked day 7 shows reward image getIa and hides the unsigned overlay and the number; an
     * unchecked day 7 shows getIb with the overlay. The ok mark shows only when day 7 is today's
     * entry (dt equals getNo) and is checked.
     */
    private void refreshSevenDay() {
        if (DataUtils.isNull(seventhDay)) {
            return;
        }
        if (seventhDay.isCk()) {
            ImageLoader.loadWithoutPlaceholder(getContext(), rewardInfo.getIa(), sevenBgView);
            noBgView.setVisibility(View.GONE);
            signNumView.setVisibility(View.GONE);
            sevenOkView.setVisibility(signInfo.getNo() == seventhDay.getDt() && seventhDay.isCk() ? View.VISIBLE : View.GONE);
        } else {
            ImageLoader.loadWithoutPlaceholder(getContext(), rewardInfo.getIb(), sevenBgView);
            noBgView.setVisibility(View.VISIBLE);
            signNumView.setVisibility(View.VISIBLE);
            sevenOkView.setVisibility(View.GONE);
        }
    }

    /**
     * dayNumber is 1-based. It selects both the reward and dayImages[dayNumber - 1].
     */
    private void bindSignInView(SignInView view, SignDay day, int dayNumber){
        if(DataUtils.isNull(day)){
            return;
        }
        // Also sets the click listener, so the re-bind after a check sets it again on the same
        // view.
        view.bind(day, signInfo.getRs().get(dayNumber), signInfo.getNo(), dayImages[dayNumber - 1], dayNumber);
        view.setOnClickListener(this);
    }

    /**
     * index is 1-based and reads the entry its view shows (weekDays, or seventhDay for 7). Only the entry whose dt equals
     * getNo continues. An already checked entry only shows a toast.
     */
    private void onDayClick(int index) {
        // With seven entries, each index from 1 to 7 passes the size check. If the record or its
        // list is null, the block is skipped and the code goes straight to the user-type check
        // below.
        if (DataUtils.isNotNull(signInfo) && DataUtils.isNotNull(signInfo.getCkList()) && index <= signInfo.getCkList().size()) {
            SignDay day = 7 == index ? seventhDay : index <= weekDays.size() ? weekDays.get(index - 1) : null;
            if (DataUtils.isNull(day) || day.getDt() != signInfo.getNo()) {
                return;
            }
            if (day.isCk()) {
                ToastUtil.show(R.string.today_sign_in);
                return;
            }
        }
        // A user type of 4 opens LoginActivity binding instead of checking in; any other type
        // posts the check.
        if (4 == AppSettings.getUserType()) {
            LoginActivity.startBinding(activity);
        } else {
            signIn(index);
        }
    }

    /**
     * index is the 1-based day number. It chooses the reward text, the entry and view to update,
     * and the day shown in the success dialog.
     */
    public void signIn(final int index) {
        LogHelper.logEvent("13002");
        // The body is empty, so the server is not told which day was tapped; index is used only on
        // this side.
        HttpClient.postWithToken("https://api.app.example/api/App/Check", "", new ApiCallback(new ApiCallback.ResultListener() {
            @Override
            public void onFailure(int retCode, String retMessage) {
                // On failure the server message is shown, the dialog stays open, and signedFlag
                // stays false.
                LogHelper.logEvent("13004");
                ToastUtil.show(retMessage);
            }

            @Override
            public void onSuccess(HttpResponse response) {
                LogHelper.logEvent("13003");
                // Stays empty when no reward exists for index, and the success dialog then shows
                // empty text.
                String rewardMessage = "";
                if (DataUtils.isNotNull(signInfo) && DataUtils.isNotNull(signInfo.getRs()) && DataUtils.isNotNull(signInfo.getRs().get(index))) {
                    Item reward = signInfo.getRs().get(index);
                    if (DataUtils.isNotNull(reward)) {
                        rewardMessage = reward.getM();
                    }
                }
                // weekDays and seventhDay hold the same objects as ckList. Setting ck here also
                // updates signInfo before it is saved below.
                if (7 == index) {
                    seventhDay.setCk(true);
                    refreshSevenDay();
                } else {
                    // Checks index against both arrays before using it; for example, index 3 marks
                    // weekDays[2] and re-binds signViews[2] as day 3.
                    if (DataUtils.isNotNull(signViews) && index - 1 < signViews.length && DataUtils.isNotNull(weekDays) && index - 1 < weekDays.size() && DataUtils.isNotNull(weekDays.get(index - 1))) {
                        weekDays.get(index - 1).setCk(true);
                        bindSignInView(signViews[index - 1], weekDays.get(index - 1), index);
                    }
                }
                // Set before dismiss below, so that dismiss does not post LogoutEvent.
                signedFlag = true;
                //签到成功，弹出页面
                new SignInSuccessDialog(activity, index, rewardMessage).show();
                // The success dialog is shown first, so it is already up when this one closes.
                dismiss();
                // Saved after setCk, so the stored record already shows the new check.
                AppSettings.setSignIn(signInfo);
            }
        }));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.siv_two_week:
                onDayClick(2);
                break;
            case R.id.siv_one_week:
                onDayClick(1);
                break;
            case R.id.siv_three_week:
                onDayClick(3);
                break;
            case R.id.siv_five_week:
                onDayClick(5);
                break;
            case R.id.siv_four_week:
                onDayClick(4);
                break;
            case R.id.siv_six_week:
                onDayClick(6);
                break;
            case R.id.siv_seven_week:
                onDayClick(7);
                break;
            case R.id.tv_look_week:
                // Opens the tips page while leaving this dialog open.
                UserAgreementActivity.startWithUrl(activity, UserAgreementActivity.newBeeTipsCheckUrl);
                break;
            case R.id.ib_close_week:
                dismiss();
                break;
        }
    }

    @Override
    public void dismiss() {
        // Posts LogoutEvent on any close without a successful check, whether from the close button
        // or from outside code. After a success, SignInSuccessDialog posts that event when it
        // closes.
        super.dismiss();
        DialogHelper.dismissDialog(this);

        if (!signedFlag) {
            com.event.bus.EventBus.getDefault().post(new LogoutEvent());
        }
    }
}
