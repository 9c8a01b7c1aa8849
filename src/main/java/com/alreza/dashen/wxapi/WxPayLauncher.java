/*
 * Opens the payment activity for a recharge item, ignoring calls that arrive within 300 ms of the
 * previous one. The item travels in a Bundle under the key that WXPayEntryActivity reads, and the
 * target class is resolved by name from a string resource formatted with the package name.
 */
package com.alreza.dashen.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.core.lib.base.BaseApplication;
import com.core.lib.util.ActivityUtils;
import com.core.lib.util.ClassResolver;
import com.alreza.app.DollApplication;
import com.alreza.common.util.LogHelper;
import com.alreza.dashen.R;
import com.alreza.bean.RechargeItem;

public class WxPayLauncher {

    /**
     * 调起微信支付认证页面
     */

    public static void launchWxPay(Activity activity, RechargeItem rechargeItem) {
        /**
         *  防止连续点击屏幕产生两次请求,判断在300毫秒内是否执行了支付
         */
        long currentTime = System.currentTimeMillis();
        if (300 < (currentTime - DollApplication.lastTime)) {
            LogHelper.logEventWithParam("60005", "Price", rechargeItem.getCost() + "");
            Bundle bundle = new Bundle();
            bundle.putSerializable("ERCHARGE_BEAN", rechargeItem);
            Class<?> payActivity = ClassResolver.resolve(BaseApplication.getInstance().getString(R.string.text_wxpay, BaseApplication.getInstance().getPackageName()));
            ActivityUtils.startActivity(activity, payActivity, bundle, false);
        }
        // Updated on every call, including ignored ones, so taps repeated faster than 300 ms apart
        // keep being ignored.
        DollApplication.lastTime = currentTime;
    }
}
