/*
 * Task-center screen where the user watches reward ads from two sources, an InMobiInterstitial and
 * the RewardVideoManager, to earn points. A tap passes through clickAd, with an optional tip
 * dialog, to requestVasTask and the presenter's requestVas, then to onVasResult, which shows the
 * chosen ad. When the ad closes with its reward earned, requestVaeTask claims it, and onVaeResult
 * raises the displayed points locally. The points field gates the flow, because without it no ad
 * task is requested. Runtime permissions are checked storage first, then phone, and the video
 * manager is initialised from those permission paths and again from showRewardVideo.
 */
package com.alreza.view.user.ad.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.core.lib.base.presenter.Presenter;
import com.core.lib.util.ActivityUtils;
import com.core.lib.util.CounterUtils;
import com.core.lib.util.DataUtils;
import com.core.lib.util.DensityUtil;
import com.core.lib.util.TimeUtils;
import com.core.lib.util.ToastUtil;
import com.alreza.app.ApiService;
import com.alreza.app.AppSettings;
import com.alreza.basics.a.BaseModel;
import com.alreza.basics.ui.TopCompatActivity;
import com.alreza.bean.AdReward;
import com.alreza.bean.AdTaskInfo;
import com.alreza.bean.Metrics;
import com.alreza.common.dialog.AdSuccessDialog;
import com.alreza.common.dialog.SelectDialog;
import com.alreza.common.dialog.TaskTipDialog;
import com.alreza.common.util.DialogHelper;
import com.alreza.common.util.LogHelper;
import com.alreza.dashen.R;
import com.alreza.event.PayEvent;
import com.alreza.view.assist.ui.IntegralExchangeDollActivity;
import com.alreza.view.user.ad.contract.TaskView;
import com.alreza.view.user.ad.presenter.TaskPresenter;
import com.alreza.view.user.information.ui.UserListActivity;
import com.inmobi.ads.InMobiInterstitial;
import com.xhxm.media.RewardVideoListener;
import com.xhxm.media.RewardVideoManager;
import com.zhy.m.permission.PermissionDenied;
import com.zhy.m.permission.PermissionGrant;

import java.util.Map;

public class TaskActivity extends TopCompatActivity implements View.OnClickListener, TaskView {
    /**
     * These codes must match the cases in TaskActivity$$PermissionProxy and the annotations on the
     * grant and deny callbacks.
     */
    private static final int REQUEST_STORAGE_PERMISSION = 1; // 存储权限请求码
    private static final int REQUEST_PHONE_PERMISSION = 2; // 电话权限请求码


    private InMobiInterstitial inmobiAd;
    private RewardVideoManager videoAd;

    /**
     * Counter value taken just before an ad is shown; requestVaeTask claims a reward only if
     * CounterUtils.currentCount() has risen above it since then.
     */
    private int lastRewardCount = 0;
    private TextView babyCoinText;
    private TextView allPointText;
    private TextView todayPointText;

    /**
     * Stamped in milliseconds when an ad task is requested; the close and leave-app handlers
     * report their duration measured from it.
     */
    private long clickTime = 0; // 点击时间
    /**
     * Latest ad task from onVasResult; its aid is what requestVaeTask sends when claiming the
     * reward.
     */
    private AdTaskInfo adInfo;
    private AdSuccessDialog rewardDialog;
    /**
     * Last known Metrics, null until loadPoints answers or a cached copy is read; while it is null
     * no ad task can be requested.
     */
    private Metrics points;
    private TaskTipDialog adTipDialog;


    @Override
    protected Presenter createPresenter() {
        return createTaskPresenter();
    }

    public static void start(Activity activity) {
        ActivityUtils.startActivity(activity, TaskActivity.class, null, false);
    }

    protected TaskPresenter createTaskPresenter() {
        return new TaskPresenter();
    }

    @Override
    protected void initLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_task);
    }

    @Override
    protected void initViews() {
        setTitleRes(R.string.the_task_center);
        setLeftButton(R.drawable.nav_back);

        findViewById(R.id.ll_inmobi).setOnClickListener(this);
        findViewById(R.id.ll_daoyoudao).setOnClickListener(this);
        findViewById(R.id.tv_baby_money).setOnClickListener(this);
        getViewById(R.id.baby_coinLv).setOnClickListener(this);
        babyCoinText = (TextView) getViewById(R.id.tv_baby_coin);
        allPointText = (TextView) getViewById(R.id.tv_all_point);
        todayPointText = (TextView) getViewById(R.id.tv_today_point);
        TextView exchangeText = (TextView) findViewById(R.id.tv_baby_money);
        exchangeText.getPaint().setFakeBoldText(true);
        babyCoinText.getPaint().setFakeBoldText(true);
        subscribeEvents();
    }

    @Override
    protected void initListeners() {
        // 倒游道
        videoAd = RewardVideoManager.getInstance();
        videoAd.setListener(new RewardVideoListener() {
            @Override
            public void onAdReady(boolean isReady) {
                // Only a true value is recorded, so a later false report never clears
                // daoyoudaoLoaded.
                if (isReady) {
                    daoyoudaoLoaded = true;
                }
            }

            @Override
            public void onAdLoadFailed(String reason) {
                // The first load failure stays silent so opening the screen shows no toast; every
                // later failure shows the no-ad message.
                if (daoyoudaoFirstLoad) {
                    daoyoudaoFirstLoad = false;
                } else {
                    showNoLoadAd();
                }
            }

            @Override
            public void onAdShown() {
            }

            @Override
            public void onClosed(boolean isFinish, boolean isClicked) {
                // Only a video that played to the end leads to a reward claim; closing early shows
                // the failure toast.
                if (isFinish) {
                    requestVaeTask(false);
                    LogHelper.logEventWithParam("25005", "daoyoudao", DensityUtil.getString(R.string.advert_pay_back));
                } else {
                    showAdFail();
                    LogHelper.logEventWithParam("25005", "daoyoudao", DensityUtil.getString(R.string.advert_exit));
                }
                if (isClicked) {
                    // Duration is the time since clickTime: a request at 10000 ms and a close at
                    // 40000 ms report 30000.
                    long endTime = TimeUtils.currentTimeMillis();
                    int duration = (int) (endTime - clickTime);
                    ApiService.reportAdPlayback(endTime, 0L, 0L, duration, null,
                            3, 1, 1);
                    LogHelper.logEventWithParam("25005", "daoyoudao", DensityUtil.getString(R.string.click_down));
                }
            }
        });

        //inmobi
        inmobiAd = new InMobiInterstitial(this, 0L /* placement id */, new InMobiInterstitial.InterstitialAdListener2() {
            @Override
            public void onAdLoadFailed(InMobiInterstitial ad, com.inmobi.ads.InMobiAdRequestStatus status) {
                // As with the video source, the first failed load is silent and later ones show
                // the no-ad toast.
                if (inmobiFirstLoad) {
                    inmobiFirstLoad = false;
                } else {
                    showNoLoadAd();
                }
            }

            @Override
            public void onAdReceived(InMobiInterstitial ad) {
            }

            @Override
            public void onAdLoadSucceeded(InMobiInterstitial ad) {
                // Read by showRewardAd, which clears it after each attempt so the next tap needs a
                // fresh load.
                inmobiLoaded = true;
            }

            @Override
            public void onAdRewardActionCompleted(InMobiInterstitial ad, Map<Object, Object> map) {
                // Held until onAdDismissed, because the reward is decided only when the ad is
                // dismissed.
                inmobiRewarded = true;
            }

            @Override
            public void onAdDisplayFailed(InMobiInterstitial ad) {
            }

            @Override
            public void onAdWillDisplay(InMobiInterstitial ad) {
            }

            @Override
            public void onAdDisplayed(InMobiInterstitial ad) {
            }

            @Override
            public void onAdInteraction(InMobiInterstitial ad, Map<Object, Object> map) {
            }

            @Override
            public void onAdDismissed(InMobiInterstitial ad) {
                if (inmobiRewarded) {
                    requestVaeTask(true);
                    LogHelper.logEventWithParam("25005", "inmobi", DensityUtil.getString(R.string.advert_pay_back));
                } else {
                    showAdFail();
                }
                // Reset so the next ad starts unrewarded, then start loading the next ad so a
                // later tap has one ready.
                inmobiRewarded = false;
                inmobiAd.load();
            }

            @Override
            public void onUserLeftApplication(InMobiInterstitial ad) {
                long endTime = TimeUtils.currentTimeMillis();
                int duration = (int) (endTime - clickTime);
                ApiService.reportAdPlayback(endTime, 0L, 0L, duration, null,
                        2, 1, 1);
                LogHelper.logEventWithParam("25005", "inmobi", DensityUtil.getString(R.string.click_down));
            }
        });
        // First load; if it fails, that failure is the silent one guarded by inmobiFirstLoad.
        inmobiAd.load();

        // Starts the permission chain; the video manager is initialised once the chain reaches the
        // phone check with that permission granted.
        checkStoragePermission();

        ((TaskPresenter) getPresenter()).loadPoints();
    }

    @Override
    protected void onResultEvent(BaseModel event) {
        // A PayEvent triggers a reload of points so the balance on screen reflects the payment.
        if (event instanceof PayEvent) {
            ((TaskPresenter) getPresenter()).loadPoints();
        }
    }

    private void showAdFail() {
        ToastUtil.show(R.string.ad_fail);
    }

    @Override
    public void onVaeResult(AdReward result, boolean isInmobi) {
        // A null reward shows nothing and leaves points untouched.
        if (DataUtils.isNotNull(result)) {
            // The dialog is created once and reused for each later reward.
            if (DataUtils.isNull(rewardDialog)) {
                rewardDialog = new AdSuccessDialog(this);
            }
            rewardDialog.setPoint(result.getP());
            rewardDialog.show();

            if (isInmobi) {
                LogHelper.logEventWithParam("25005", "inmobi", DensityUtil.getString(R.string.get_wellat));
            } else {
                LogHelper.logEventWithParam("25005", "daoyoudao", DensityUtil.getString(R.string.get_wellat));
            }
            // Points are updated in place instead of reloaded: with tep 100, tgp 5, tp 200 and a
            // reward p of 20 they become 120, 25 and 220, and wa takes the reward's value for the
            // next signed request.
            if (DataUtils.isNotNull(points)) {
                points.setWa(result.getWa());
                points.setTep(points.getTep() + result.getP());
                points.setTgp(points.getTgp() + result.getP());
                points.setTp(points.getTp() + result.getP());
                // Passing the non-null object stores it again and refreshes the three text views.
                onPointsLoaded(points);
            }
        }
    }

    private void requestVaeTask(boolean isInmobi) {
        // Compared with the count saved in showRewardAd: saved 4 and now 5 claims the reward,
        // while still 4 shows the failure toast.
        int currentCount = CounterUtils.currentCount();
        if (currentCount > lastRewardCount) {
            // Without an ad task or points the claim is skipped, with no message.
            if (DataUtils.isNotNull(adInfo) && DataUtils.isNotNull(points)) {
                ((TaskPresenter) getPresenter()).requestVae(adInfo.getAid(), points.getWa(), isInmobi);
            }
        } else {
            showAdFail();
        }
        // Saving the new count means a repeated close callback with no further increase cannot
        // claim a second time.
        lastRewardCount = currentCount;
    }

    private void clickAd(int adType) {
        // When a tip is due, the request waits for the dialog's confirm; the listener is set again
        // on each tap so the current adType is used.
        if (AppSettings.hasTip()) {
            if (DataUtils.isNull(adTipDialog)) {
                adTipDialog = new TaskTipDialog(this);
            }
            adTipDialog.setListener(new TaskTipDialog.TaskTipListener() {
                @Override
                public void onConfirm() {
                    requestVasTask(adType);
                }
            });
            adTipDialog.show();
        } else {
            requestVasTask(adType);
        }
    }

    //点击任务广告请求广告
    private void requestVasTask(int adType) {
        // Points supply the wa value needed for signing, so without them no request is sent and a
        // no-network toast appears instead.
        if (DataUtils.isNotNull(points)) {
            clickTime = TimeUtils.currentTimeMillis();
            ((TaskPresenter) getPresenter()).requestVas(adType, points.getWa());
        } else {
            ToastUtil.show(R.string.no_network);
        }
    }

    @Override
    public void onVasResult(AdTaskInfo result, int tp) {
        adInfo = result;
        // onClick sends 1 for the interstitial row and 2 for the video row; only 1 selects the
        // interstitial, and any other value the video.
        if (tp == 1) {
            showRewardAd(true);
        } else {
            showRewardAd(false);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Re-reads both permissions on return, for example after the settings screen opened from
        // the permission dialog.
        hasStoragePermission = checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
        hasPhonePermission = checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE)
                == PackageManager.PERMISSION_GRANTED;
    }

    private void showNoLoadAd() {
        ToastUtil.show(R.string.no_load_ad);
    }

    private void checkStoragePermission() {
        // Below API 23 both flags are set and the video manager is initialised at once, with no
        // runtime request.
        if (Build.VERSION.SDK_INT >= 23) {
            if (checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                // The answer comes through the proxy to onStorageGranted or onStorageDenied, and
                // both go on to the phone check.
                requestPermissionsIfNeeded(REQUEST_STORAGE_PERMISSION, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            } else {
                hasStoragePermission = true;
                checkPhonePermission();
            }
        } else {
            videoAd.init(getApplicationContext(), DensityUtil.getString(R.string.daoyoudao_id));
            hasStoragePermission = true;
            hasPhonePermission = true;
        }
    }

    public void checkPhonePermission() {
        if (checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissionsIfNeeded(REQUEST_PHONE_PERMISSION, Manifest.permission.READ_PHONE_STATE);
        } else {
            hasPhonePermission = true;
            // Phone permission already held, so the video manager is initialised here even when
            // storage was denied.
            videoAd.init(getApplicationContext(), DensityUtil.getString(R.string.daoyoudao_id));
        }
    }

    @PermissionGrant(REQUEST_STORAGE_PERMISSION)
    public void onStorageGranted() {
        hasStoragePermission = true;
        checkPhonePermission();
    }

    @PermissionDenied(REQUEST_STORAGE_PERMISSION)
    public void onStorageDenied() {
        hasStoragePermission = false;
        // A storage denial still moves on to the phone check; the false flag later makes
        // showRewardAd open the permission dialog instead of the video.
        checkPhonePermission();
    }

    @PermissionGrant(REQUEST_PHONE_PERMISSION)
    public void onPhoneGranted() {
        hasPhonePermission = true;
        // Initialise only if storage was granted as well; otherwise showRewardAd handles the
        // missing permission.
        if (hasStoragePermission) {
            videoAd.init(getApplicationContext(), DensityUtil.getString(R.string.daoyoudao_id));
        }
    }

    @PermissionDenied(REQUEST_PHONE_PERMISSION)
    public void onPhoneDenied() {
        // No initialisation here; the video stays blocked until both flags are true, for example
        // after onRestart re-reads them.
        hasPhonePermission = false;
        ToastUtil.show(R.string.has_permissions_fail);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the listener set in initListeners so video callbacks no longer reach this
        // destroyed activity.
        videoAd.setListener(null);
        DialogHelper.dismissDialog(permissionDialog);
        DialogHelper.dismissDialog(rewardDialog);
        DialogHelper.dismissDialog(adTipDialog);
    }

    @Override
    public void onPointsLoaded(Metrics result) {
        // A null result, the presenter's failure case, falls back to the cached metrics; if those
        // are null too, the texts keep their old values.
        if (DataUtils.isNull(result)) {
            points = AppSettings.getPointBean();
        } else {
            points = result;
        }
        if (DataUtils.isNotNull(points)) {
            babyCoinText.setText(points.getTep() + "");
            allPointText.setText(getString(R.string.all_point, points.getTp()));
            todayPointText.setText(getString(R.string.today_point, points.getTgp()));
        }
    }

    private SelectDialog permissionDialog;

    protected void showPermissionDialog() {
        // Built once and reused; confirming opens the app's permission settings.
        if (DataUtils.isNull(permissionDialog)) {
            permissionDialog = new SelectDialog(this);
            permissionDialog.setOnSelectListener(new SelectDialog.SelectDialogListener() {
                @Override
                public void onConfirm() {
                    ActivityUtils.openPermissionSettings(-1);
                }

                @Override
                public void onDismissed() {

                }
            });
            permissionDialog.setTitleVisible(true);
            permissionDialog.setTitleRes(R.string.has_permissions_fail);
            permissionDialog.setContentRes(R.string.has_permissions_setting);
            permissionDialog.setOkTextRes(R.string.go_setting);
        }
        permissionDialog.show();
    }

    private void showRewardAd(boolean isInmobi) {
        // Reports the show attempt with 2 for the interstitial and 3 for the video, the same
        // values the close and leave-app handlers send.
        ApiService.reportAdPlayback(TimeUtils.currentTimeMillis(),
                0L, 0L, 0, null,
                isInmobi ? 2 : 3, 1, 2);
        // Baseline for the counter check in requestVaeTask.
        lastRewardCount = CounterUtils.currentCount();
        if (isInmobi) {
            // If no interstitial has loaded, this tap only starts a load and the user must tap
            // again once it succeeds.
            if (inmobiLoaded) {
                inmobiAd.show();
            } else {
                inmobiAd.load();
            }
            // Cleared after either branch so the same loaded ad is not shown twice.
            inmobiLoaded = false;
        } else {
            // The video needs both permissions; without them the dialog sends the user to
            // settings.
            if (!hasPhonePermission || !hasStoragePermission) {
                showPermissionDialog();
            } else {
                showRewardVideo();
            }
        }
    }

    private boolean inmobiRewarded = false;
    private boolean inmobiLoaded = false;
    private boolean daoyoudaoLoaded = false;

    private boolean hasStoragePermission = false;
    private boolean hasPhonePermission = false;

    /**
     * Each source suppresses only its own first load failure; later failures of that source show
     * the no-ad toast.
     */
    private boolean inmobiFirstLoad = true;
    private boolean daoyoudaoFirstLoad = true;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_inmobi:
                clickAd(1);
                break;
            case R.id.ll_daoyoudao:
                clickAd(2);
                break;
            case R.id.baby_coinLv:
                UserListActivity.startWithWellats(this, UserListActivity.TYPE_INTEGRAL, points);
                LogHelper.logEvent("25006");
                break;

            case R.id.tv_baby_money:
                IntegralExchangeDollActivity.open(this, points);
                LogHelper.logEvent("25007");
                break;
            default:
                break;
        }
    }

    private void showRewardVideo() {
        // Show the video when ready. If it was reported ready once but is not now, say no ad is
        // available. If it never was, start initialising it and tell the user it is loading.
        if (videoAd.isReady()) {
            videoAd.show();
        } else if (daoyoudaoLoaded) {
            showNoLoadAd();
        } else {
            videoAd.init(getApplicationContext(), DensityUtil.getString(R.string.daoyoudao_id));
            ToastUtil.show(R.string.load_ad_ing);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Reloads points when the returning screen reports success, so the balance shown stays
            // current.
            case 100:
                if (resultCode == Activity.RESULT_OK) {
                    ((TaskPresenter) getPresenter()).loadPoints();
                }
                break;
        }
    }
}
