/*
 * Detail screen for one caught record. start() passes the record and a type, and initViews() loads
 * them, adds the share button when it applies, and subscribes to events. initListeners() relies on
 * that order to fill the rows and to set the appeal button from getaStat(). The coin row shows "+"
 * before positive values, "-" before zero (so "-0"), and negative values as they are. The confirm
 * button opens ComplaintActivity or an expired notice, and a later ReviewEvent turns the button
 * into the disabled pending state.
 */
package com.alreza.view.user.question.ui;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.core.lib.base.presenter.Presenter;
import com.core.lib.util.ActivityUtils;
import com.core.lib.util.DataUtils;
import com.alreza.app.AppSettings;
import com.alreza.basics.a.BaseModel;
import com.alreza.basics.ui.ShareTopCompatActivity;
import com.alreza.common.dialog.StandaloneTipDialog;
import com.alreza.common.util.ChannelHelper;
import com.alreza.common.util.DialogHelper;
import com.alreza.common.util.ImageLoader;
import com.alreza.common.util.LogHelper;
import com.alreza.common.widget.CommonView;
import com.alreza.dashen.R;
import com.alreza.bean.CaughtDoll;
import com.alreza.bean.Config;
import com.alreza.bean.UserInfo;
import com.alreza.event.ReviewEvent;
import com.alreza.view.home.ui.VideoActivity;

/**
 * 抓娃页面
 */
public class GrabDetailActivity extends ShareTopCompatActivity implements View.OnClickListener {

    private CaughtDoll caughtDoll;
    /**
     * Only chooses which event the video row logs: "15003" when 3, "15002" otherwise.
     */
    private int type = 0;

    private final static String RECORD_KEY = "RecordBean";
    private final static String TYPE_KEY = "TYPE";

    public static void start(Activity activity, CaughtDoll bean, int type) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(RECORD_KEY, bean);
        // Stored as a boxed Integer under TYPE_KEY; loadExtras reads it back with getInt, default
        // 0.
        bundle.putSerializable(TYPE_KEY, type);
        ActivityUtils.startActivity(activity, GrabDetailActivity.class, bundle, false);
    }

    private void loadExtras() {
        Bundle bundle = getIntent().getExtras();
        if (DataUtils.isNotNull(bundle)) {
            if (bundle.containsKey(RECORD_KEY))
                caughtDoll = (CaughtDoll) bundle.get(RECORD_KEY);
            type = bundle.getInt(TYPE_KEY, 0);
        }
    }

    @Override
    protected Presenter createPresenter() {
        return null;
    }

    @Override
    protected void initLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_grab_detail);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Only the video row is handled, and it does nothing when the record is missing.
            case R.id.cv_look_video: {
                if (DataUtils.isNotNull(caughtDoll)) {
                    LogHelper.logEvent(3 == type ? "15003" : "15002");
                    VideoActivity.start(this, caughtDoll.getVideo());
                }
                break;
            }
        }
    }

    private StandaloneTipDialog appealDialog;

    @Override
    protected void onConfirmClick(View view) {
        LogHelper.logEvent("70003");
        if (DataUtils.isNotEmpty(caughtDoll)) {
            // Uses the same test as the video row: a status of 1 (shown as a successful catch) or
            // isOs() false allows an appeal; anything else shows the appeal-expired notice.
            if (1 == caughtDoll.getStatus() || !caughtDoll.isOs()) {
                ComplaintActivity.start(this, caughtDoll.getId());
            } else {
                // The notice dialog is built once and reused on later taps.
                if (DataUtils.isNull(appealDialog)) {
                    appealDialog = new StandaloneTipDialog(this);
                    appealDialog.setContent(R.string.appeal_expired);
                }
                appealDialog.show();
            }
        }
    }

    @Override
    protected void initViews() {
        loadExtras();

        setTitleRes(R.string.grab_detail);
        setLeftButton(R.drawable.nav_back);

        // Sharing is offered only for a successful catch that has a video.
        if (DataUtils.isNotNull(caughtDoll) && 1 == caughtDoll.getStatus() && DataUtils.isNotEmpty(caughtDoll.getVideo())) {
            setRightButton(R.drawable.icon_share);
        }

        // Subscribing here lets onResultEvent receive the ReviewEvent posted after an appeal
        // succeeds.
        subscribeEvents();
    }

    @Override
    protected void onRightTextClick(View view) {
        Config config = AppSettings.getShare();
        UserInfo userInfo = AppSettings.getUserData();
        if (DataUtils.isNotNull(config) && DataUtils.isNotNull(userInfo) && DataUtils.isNotNull(caughtDoll)) {
            // The link is the configured share URL plus query parameters: the URL-encoded user
            // name, the user id, the record id, pid=5 and the channel. The title, text and image
            // also come from the share config.
            showShareDialog(
                    config.getVsl() + "?name=" + Uri.encode(userInfo.getName()) + "&id=" + userInfo.getId()
                            + "&cid=" + caughtDoll.getId() + "&pid=5&c=" + ChannelHelper.getChannelName()
                    , config.getVst(), config.getVsc(), config.getVsi(), 2);
        }
    }

    @Override
    protected void onResultEvent(BaseModel event) {
        // Any ReviewEvent triggers this; its record id is not compared with this record.
        if (event instanceof ReviewEvent) {
            setConfirmButtonRes(R.string.complaint_deal);
            findViewById(R.id.btn_onclick).setEnabled(false);
        }
    }

    @Override
    protected void initListeners() {
        if (DataUtils.isNotEmpty(caughtDoll)) {

            ImageLoader.loadThumbnail(this, caughtDoll.getCover(), (ImageView) findViewById(R.id.iv_gift));

            // The button starts disabled; only aStat 0 and 3 enable it and show the appeal label.
            // Value 1 shows pending, 2 shows success, and any other value keeps the layout's
            // default label.
            findViewById(R.id.btn_onclick).setEnabled(false);

            switch (caughtDoll.getaStat()) {
                case 0:
                    findViewById(R.id.btn_onclick).setEnabled(true);
                    setConfirmButtonRes(R.string.complaint);
                    break;
                case 1:
                    setConfirmButtonRes(R.string.complaint_deal);
                    break;
                case 2:
                    setConfirmButtonRes(R.string.complaint_success);
                    break;
                case 3:
                    findViewById(R.id.btn_onclick).setEnabled(true);
                    setConfirmButtonRes(R.string.complaint);
                    break;
            }

            ((CommonView) findViewById(R.id.cv_name)).setTitle(getString(R.string.doll_name));
            ((CommonView) findViewById(R.id.cv_name)).setActionColor(R.color.record_name, caughtDoll.getName());
            ((CommonView) findViewById(R.id.cv_name)).showShortIcon();

            ((CommonView) findViewById(R.id.cv_time)).setTitle(getString(R.string.grab_time));
            ((CommonView) findViewById(R.id.cv_time)).setActionColor(R.color.record_name, caughtDoll.getDate());
            ((CommonView) findViewById(R.id.cv_time)).showShortIcon();

            ((CommonView) findViewById(R.id.cv_coin)).setTitle(getString(1 == caughtDoll.getUt() ? R.string.doll_game : R.string.doll_money));
            ((CommonView) findViewById(R.id.cv_coin)).setActionColor(R.color.record_name,
                    (caughtDoll.getCoin() > 0 ? "+" : (
                            caughtDoll.getCoin() == 0 ? "-" : ""
                    )) + caughtDoll.getCoin() + "");
            ((CommonView) findViewById(R.id.cv_coin)).showShortIcon();

            ((CommonView) findViewById(R.id.cv_state)).setTitle(getString(R.string.grab_state));
            ((CommonView) findViewById(R.id.cv_state)).setActionColor(R.color.record_name,
                    getString(1 == caughtDoll.getStatus() ? R.string.grab_success : R.string.grab_fail));
            ((CommonView) findViewById(R.id.cv_state)).hideShortIcon();

            // The video row is shown and made clickable under the same condition that allows an
            // appeal; otherwise it is removed from the layout.
            if (1 == caughtDoll.getStatus() || !caughtDoll.isOs()) {
                ((CommonView) findViewById(R.id.cv_look_video)).setTitle(getString(R.string.look_game_video));
                ((CommonView) findViewById(R.id.cv_look_video)).setAction(R.drawable.look_video);
                ((CommonView) findViewById(R.id.cv_look_video)).showShortIcon();
                findViewById(R.id.cv_look_video).setOnClickListener(this);
            } else {
                findViewById(R.id.cv_look_video).setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        caughtDoll = null;
        // Dismisses the notice dialog if it was ever shown, so it does not outlive the screen.
        DialogHelper.dismissDialog(appealDialog);
    }
}
