/*
 * Opens the game room activity from other screens and handles its account and cancel events.
 * enterRoom and both static launchers share DollApplication.lastTime as a 300 ms guard, so a call
 * within 300 ms of the last accepted launch or dialog is dropped. restartGameActivity replaces the
 * current activity with one for another room and clears allowRejoin, while startGameActivity sets
 * it. Permission results reach the annotated overrides through GameActivity$$PermissionProxy.
 */
package com.alreza.view.home.ui;

import android.app.Activity;
import android.os.Bundle;

import com.core.lib.util.ActivityStack;
import com.core.lib.util.ActivityUtils;
import com.core.lib.util.DataUtils;
import com.core.lib.util.NetworkUtils;
import com.alreza.app.AppSettings;
import com.alreza.app.DollApplication;
import com.alreza.basics.a.BaseModel;
import com.alreza.bean.Game;
import com.alreza.common.dialog.InvitationDialog;
import com.alreza.common.dialog.WifiSelectDialog;
import com.alreza.common.util.DialogHelper;
import com.alreza.common.util.LogHelper;
import com.alreza.event.CancelEvent;
import com.alreza.event.RedEnvelopeEvent;
import com.alreza.event.RefundEvent;
import com.zhy.m.permission.PermissionDenied;
import com.zhy.m.permission.PermissionGrant;

public class GameActivity extends BaseGameActivity {
    public static boolean allowRejoin = true;


    @Override
    protected void initListeners() {
        super.initListeners();
        subscribeEvents();
    }

    public static synchronized void enterRoom(final Activity activity, final Game game) {
        long cTime = System.currentTimeMillis();
        // For example, with lastTime at 1000, a call at 1200 is dropped (200 ms) and a call at
        // 1400 proceeds.
        if (300 < cTime - DollApplication.lastTime) {
            // Off Wi-Fi, unless AppSettings.isUseWifi() is true, a dialog asks first and the
            // launch happens only on confirm.
            if (!NetworkUtils.isWifi() && !AppSettings.isUseWifi()) {
                final WifiSelectDialog dialog = new WifiSelectDialog(activity);
                dialog.setListener(new WifiSelectDialog.WifiSelectListener() {
                    @Override
                    public void onConfirm() {
                        startGameActivity(activity, game);
                        DialogHelper.dismissDialog(dialog);
                    }

                    @Override
                    public void onCancel() {
                        DialogHelper.dismissDialog(dialog);
                    }
                });
                dialog.show();
                // Because lastTime is set when the dialog opens, a confirm within 300 ms of that
                // is dropped by startGameActivity's own check.
                DollApplication.lastTime = cTime;
            } else {
                startGameActivity(activity, game);
                // The logged event code depends only on whether the user type is 4.
                switch (AppSettings.getUserType()) {
                    case 4:
                        LogHelper.logEvent("30001");
                        break;
                    default:
                        LogHelper.logEvent("50001");
                        break;
                }
            }
        }
    }

    protected static void startGameActivity(Activity activity, Game room) {
        // allowRejoin is set even when the guard below drops the launch.
        allowRejoin = true;
        long cTime = System.currentTimeMillis();
        if (300 < cTime - DollApplication.lastTime) {
            Bundle bundle = new Bundle();
            // The room travels to the new activity as a serializable extra under the key ROOM.
            bundle.putSerializable("ROOM", room);
            ActivityUtils.startActivity(activity, GameActivity.class, bundle, false);
            DollApplication.lastTime = cTime;
        }
    }


    protected static void restartGameActivity(Activity activity, Game room) {
        long cTime = System.currentTimeMillis();
        if (300 < cTime - DollApplication.lastTime) {
            allowRejoin = false;
            switch (AppSettings.getUserType()) {
                case 4:
                    LogHelper.logEvent("30013");
                    break;
                default:
                    LogHelper.logEvent("50010");
                    break;
            }
            Bundle bundle = new Bundle();
            bundle.putSerializable("ROOM", room);
            ActivityUtils.startActivity(activity, GameActivity.class, bundle, false);
            DollApplication.lastTime = cTime;
            // The caller finishes right after the start, so only the new instance stays open.
            activity.finish();
        }
    }


    @Override
    protected void onResultEvent(BaseModel event) {
        super.onResultEvent(event);
        // Both event types refresh the coin text from the stored user. A red envelope with a
        // non-empty token list also opens the invitation dialog, but only while a GameActivity is
        // on the activity stack.
        if (event instanceof RedEnvelopeEvent || event instanceof RefundEvent) {
            myUser = AppSettings.getUserData();
            if (DataUtils.isNotNull(myCoinText) && DataUtils.isNotNull(myUser)) {
                myCoinText.setText(getString(com.alreza.dashen.R.string.my_doll_coin_num, myUser.getCoin()));
            }
            if (event instanceof RedEnvelopeEvent && ActivityStack.getInstance().contains(GameActivity.class)) {
                RedEnvelopeEvent redEnvelopeEvent = (RedEnvelopeEvent) event;
                if (DataUtils.isNotNull(redEnvelopeEvent) && DataUtils.isNotNull(redEnvelopeEvent.getRedEnvelopeBean()) && DataUtils.isNotEmpty(redEnvelopeEvent.getRedEnvelopeBean().getTks())) {
                    new InvitationDialog(this, redEnvelopeEvent.getRedEnvelopeBean(), getString(com.alreza.dashen.R.string.input_code), true).show();
                }
            }
        } else if (event instanceof CancelEvent) {
            // canLeaveRoom is cleared before the confirm dialog opens.
            canLeaveRoom = false;
            showConfirmDialog(getString(com.alreza.dashen.R.string.this_doll_no), getString(com.alreza.dashen.R.string.cruel_abandoned), getString(com.alreza.dashen.R.string.cancel));
        }
    }

    /**
     * The request codes must match the cases in GameActivity$$PermissionProxy.
     */
    @PermissionGrant(REQUEST_WRITE_STORAGE)
    @Override
    public void onStorageGranted() {
        super.onStorageGranted();
    }

    /**
     * Each override only defers to the base class. The annotation binds it to the proxy's request
     * code, so a storage denial runs onPermissionRationale.
     */
    @PermissionDenied(REQUEST_WRITE_STORAGE)
    @Override
    public void onPermissionRationale() {
        super.onPermissionRationale();
    }

    @PermissionGrant(REQUEST_CAMERA)
    @Override
    public void onCameraAllowed() {
        super.onCameraAllowed();
    }

    /**
     * Bound to the camera denial, so the base requestAudioPermission runs when the camera is
     * refused.
     */
    @PermissionDenied(REQUEST_CAMERA)
    @Override
    public void requestAudioPermission() {
        super.requestAudioPermission();
    }

    @PermissionGrant(REQUEST_RECORD_AUDIO)
    @Override
    public void onAudioAllowed() {
        super.onAudioAllowed();
    }

    /**
     * Bound to the audio denial, so the base requestStoragePermission runs when audio is refused.
     */
    @PermissionDenied(REQUEST_RECORD_AUDIO)
    @Override
    public void requestStoragePermission() {
        super.requestStoragePermission();
    }
}
