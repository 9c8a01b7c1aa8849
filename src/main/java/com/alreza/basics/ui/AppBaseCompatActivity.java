/*
 * Base activity that adds analytics page tracking, an optional main-thread event subscription,
 * permission-result forwarding and a post-install update prompt on top of BaseCompatActivity.
 * onResume opens and onPause closes a tracking page in both StatService and MobclickAgent.
 * Subclasses that call subscribeEvents receive BaseModel events in onResultEvent until onDestroy
 * unsubscribes. requestPermissionsIfNeeded arms a flag that makes onRequestPermissionsResult hand
 * results to MPermissions, and a cancelled install request reopens the saved update popup.
 */
package com.alreza.basics.ui;

import android.content.Intent;
import android.os.Build;
import android.support.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.core.lib.base.BaseCompatActivity;
import com.core.lib.base.presenter.MvpView;
import com.core.lib.base.presenter.Presenter;
import com.core.lib.util.ActivityStack;
import com.core.lib.util.DataUtils;
import com.alreza.app.AppSettings;
import com.alreza.app.DollApplication;
import com.alreza.basics.a.BaseModel;
import com.alreza.basics.b.HttpResponse;
import com.alreza.common.dialog.UpdateDialog;
import com.alreza.common.util.LogHelper;
import com.alreza.bean.PopupData;
import com.event.bus.EventBus;
import com.tencent.wxop.stat.StatService;
import com.umeng.analytics.MobclickAgent;
import com.zhy.m.permission.MPermissions;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public abstract class AppBaseCompatActivity<V extends MvpView, P extends Presenter> extends BaseCompatActivity<V, P> {

    public static final int REQUEST_CODE_INSTALL_APK = 1010;

    public static final int MESSAGE_TYPE_POPUP = 2; //弹框消息类型

    /**
     * Read once by the field initializer when the activity object is constructed, so later changes
     * in AppSettings are not seen by this instance.
     */
    protected int userType = AppSettings.getUserType();

    /**
     * Null until subscribeEvents runs; onDestroy checks it first, so activities that never
     * subscribe skip the unsubscribe.
     */
    private Disposable eventSubscription; //通知事件管理类

    @Override
    protected void onResume() {
        super.onResume();

        // Start and end tracking are both gated by isPageTracked. An override must return the
        // same value in onResume and onPause, or the begin and end calls stop pairing up.
        if (isPageTracked()) {
            StatService.onResume(this);
            StatService.trackBeginPage(this, getPackageName());
            MobclickAgent.onResume(this);
            MobclickAgent.onPageStart(getClass().getSimpleName());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (isPageTracked()) {
            StatService.onPause(this);
            StatService.trackEndPage(this, getPackageName());
            MobclickAgent.onPause(this);
            MobclickAgent.onPageEnd(getClass().getSimpleName());
        }
    }
    //是否统计页面
    protected boolean isPageTracked() {
        return true;
    }

    /**
     * Not called here; a subclass calls it to opt in, after which each BaseModel posted to the bus
     * is delivered on the main thread to onResultEvent.
     */
    protected void subscribeEvents() {
        //订阅指定的消息
        eventSubscription = EventBus.getInstance().subscribe(BaseModel.class, AndroidSchedulers.mainThread(), new Consumer<BaseModel>() {
            @Override
            public void accept(BaseModel baseModel) throws Exception {
                onResultEvent(baseModel);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //关闭消息类
        if (DataUtils.isNotNull(eventSubscription)) {
            EventBus.getInstance().unsubscribe(eventSubscription);
        }
    }

    /**
     * Default ignores events; override to handle the BaseModel events delivered through
     * subscribeEvents.
     */
    protected void onResultEvent(BaseModel baseModel) {
    }

    //自定义权限
    private boolean permissionRequested = false;

    /**
     * Does nothing below API 23 (M). It requests only when MPermissions reports that no rationale
     * is due, and then sets permissionRequested; the flag is never cleared, so every later
     * permission result in this activity goes to MPermissions.
     */
    protected void requestPermissionsIfNeeded(int requestCode, String permission) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!MPermissions.shouldShowRequestPermissionRationale(this, permission, requestCode)) {
                permissionRequested = true;
                MPermissions.requestPermissions(this, requestCode, permission);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Reacts only to REQUEST_CODE_INSTALL_APK returning RESULT_CANCELED.
        if (REQUEST_CODE_INSTALL_APK == requestCode && resultCode == RESULT_CANCELED) {
            //获取升级信息，弹出升级提示
            HttpResponse result = AppSettings.getUpdate();

            // An empty stored payload means no popup: nothing is shown or logged.
            if (DataUtils.isNotEmpty(result.getData())) {
                PopupData popupBean = JSON.parseObject(result.getData(), PopupData.class);

                // Only a parsed popup whose type equals MESSAGE_TYPE_POPUP (2) opens the update
                // dialog; any other type only logs an event when a forced update is pending.
                if (DataUtils.isNotNull(popupBean) && MESSAGE_TYPE_POPUP == popupBean.getType()) {
                    //弹框消息
                    if (DollApplication.forceUpdate){
                        LogHelper.logEvent("16014");
                    }
                    // The dialog is attached to the top activity from ActivityStack, not
                    // necessarily this one, and receives the response message and the force flag.
                    UpdateDialog updateDialog = new UpdateDialog(ActivityStack.getInstance().getTopActivity(), popupBean, result.getMessage(), DollApplication.forceUpdate);
                    updateDialog.show();
                } else {
                    if (DollApplication.forceUpdate){
                        LogHelper.logEvent("16015");
                    }
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Results reach MPermissions only after requestPermissionsIfNeeded has issued a request;
        // the superclass sees every result either way.
        if (permissionRequested) {
            MPermissions.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

}
