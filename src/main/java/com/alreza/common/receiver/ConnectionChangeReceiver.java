/*
 * Watches connectivity broadcasts and acts only when the state differs from the previous one,
 * which is held in a static flag. On a change from disconnected to connected, it starts
 * UploadService with EXTRA_HAS_NO_NET to replay a failed upload and calls
 * ApiService.checkForUpdate, unless GameActivity is on top. In the same case it posts a PayEvent
 * when TaskActivity is on top. On a change from connected to disconnected, it shows a
 * StandaloneTipDialog on the top activity.
 */
package com.alreza.common.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.core.lib.util.ActivityStack;
import com.core.lib.util.NetworkUtils;
import com.core.lib.base.BaseApplication;
import com.alreza.event.PayEvent;
import com.alreza.app.ApiService;
import com.alreza.common.dialog.StandaloneTipDialog;
import com.alreza.common.service.UploadService;
import com.alreza.dashen.R;
import com.alreza.view.home.ui.GameActivity;
import com.alreza.view.user.ad.ui.TaskActivity;
import com.event.bus.EventBus;

public class ConnectionChangeReceiver extends BroadcastReceiver {
    /**
     * Static, so the last state outlives each receiver instance. Starting at true means a first
     * broadcast that reports a connection does nothing.
     */
    private static boolean lastNetworkConnected = true;

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            boolean nowNetworkConnected = NetworkUtils.isNetworkConnected();
            if (nowNetworkConnected && !lastNetworkConnected && !(ActivityStack.getInstance().getTopActivity().getClass().equals(GameActivity.class))) { // 之前没有网，刚好现在有网
                Intent intentUpload = new Intent(BaseApplication.getInstance(), UploadService.class);
                intentUpload.putExtra(UploadService.EXTRA_HAS_NO_NET, true);
                BaseApplication.getInstance().startService(intentUpload);
                ApiService.checkForUpdate(false, false);
            }
            // Independent of the block above, so when TaskActivity is on top both blocks run.
            if (nowNetworkConnected && !lastNetworkConnected && (ActivityStack.getInstance().getTopActivity().getClass().equals(TaskActivity.class))) {
                EventBus.getDefault().post(new PayEvent());
            }
            if (lastNetworkConnected && !nowNetworkConnected) { // 之前有网，现在没网，弹出没有网络的提示
                new StandaloneTipDialog(ActivityStack.getInstance().getTopActivity()).setContent(R.string.network_disconnected).show();
            }
            lastNetworkConnected = nowNetworkConnected;
        } catch (Exception e) {
        }
    }
}
