/*
 * Personal-centre screen. It shows avatar, name, id and three counters (caught, dolls, coins),
 * adds one row for each config entry, and holds entries that open other screens. The counters
 * start at "0" in initListeners and are filled from stored user data by onUserInfoLoaded. That
 * method runs at setup and on a RedEnvelopeEvent, and it is also the UserInfoView callback after
 * loadUserInfo, which onResume requests each time the screen resumes. onResultEvent handles login,
 * address, refund, red-envelope and back events. Clicks on the notifications and settings entries
 * are handled in onClick itself; every other id goes to handleRoute, which first sends type 4
 * accounts to login binding.
 */
package com.alreza.view.user.information.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.core.lib.base.presenter.Presenter;
import com.core.lib.util.ActivityStack;
import com.core.lib.util.ActivityUtils;
import com.core.lib.util.DataUtils;
import com.alreza.app.AppSettings;
import com.alreza.basics.a.BaseModel;
import com.alreza.basics.ui.TopCompatActivity;
import com.alreza.bean.AppConfig;
import com.alreza.bean.Banner;
import com.alreza.bean.UserInfo;
import com.alreza.common.dialog.InvitationDialog;
import com.alreza.common.util.AppVersionHelper;
import com.alreza.common.util.DeviceIdHelper;
import com.alreza.common.util.ImageLoader;
import com.alreza.common.util.LinkRouter;
import com.alreza.common.util.LogHelper;
import com.alreza.common.widget.SettingView;
import com.alreza.common.widget.UserDataView;
import com.alreza.dashen.R;
import com.alreza.event.AddressEvent;
import com.alreza.event.BackEvent;
import com.alreza.event.LoginEvent;
import com.alreza.event.RedEnvelopeEvent;
import com.alreza.event.RefundEvent;
import com.alreza.view.assist.ui.CodeActivity;
import com.alreza.view.assist.ui.InviteActivity;
import com.alreza.view.assist.ui.SettingActivity;
import com.alreza.view.assist.ui.WelfareActivity;
import com.alreza.view.user.information.contract.UserInfoView;
import com.alreza.view.user.information.presenter.UserInfoPresenter;

public class UserActivity extends TopCompatActivity implements View.OnClickListener, UserInfoView {
    private TextView nameText;
    private TextView idText;
    private ImageView headImage;
    /**
     * user is read again from AppSettings wherever it is needed. informUser is the snapshot taken
     * by updateInformDot, which onClick later changes to clear the notification flag.
     */
    private UserInfo user, informUser;
    private AppConfig config;
    /**
     * Bound in initViews and filled in initListeners and onUserInfoLoaded.
     */
    private UserDataView caughtView, dollView, coinView;

    @Override
    protected Presenter createPresenter() {
        return createUserInfoPresenter();
    }

    public static void start(Activity activity) {
        LogHelper.logEvent("16001");
        ActivityUtils.startActivity(activity, UserActivity.class, null, false);
    }


    @Override
    protected void initLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_user);
    }

    @Override
    protected void initViews() {
        setLeftButton(R.drawable.nav_back);
        setRightButton(R.drawable.go_coin_user);
        findViewById(R.id.iv_head).setOnClickListener(this);
        findViewById(R.id.ll_caught).setOnClickListener(this);
        findViewById(R.id.ll_doll).setOnClickListener(this);
        findViewById(R.id.ll_coin).setOnClickListener(this);
        findViewById(R.id.tv_fetching_records).setOnClickListener(this);
        findViewById(R.id.tv_invite_friends).setOnClickListener(this);
        findViewById(R.id.tv_code).setOnClickListener(this);
        findViewById(R.id.tv_inform).setOnClickListener(this);
        findViewById(R.id.tv_setting).setOnClickListener(this);
        findViewById(R.id.tv_welfare).setOnClickListener(this);
        findViewById(R.id.tv_address).setOnClickListener(this);
        findViewById(R.id.tv_coupons).setOnClickListener(this);
        // These are the same views given click listeners above, so their taps reach onClick and
        // then handleRoute.
        caughtView = (UserDataView) getViewById(R.id.ll_caught);
        dollView = (UserDataView) getViewById(R.id.ll_doll);
        coinView = (UserDataView) getViewById(R.id.ll_coin);
        nameText = (TextView) getViewById(R.id.tv_name);
        headImage = (ImageView) getViewById(R.id.iv_head);
        idText = (TextView) getViewById(R.id.tv_id);
        subscribeEvents();
    }

    @Override
    protected void initListeners() {
        // "0" is shown until stored user data fills the counters, and stays if none is stored.
        caughtView.setNum("0");
        dollView.setNum("0");
        coinView.setNum("0");
        caughtView.setContent(getString(R.string.caught_count));
        dollView.setContent(getString(R.string.my_doll));
        coinView.setContent(getString(R.string.my_doll_coin));
        config = AppSettings.getConfig();
        if (DataUtils.isNotNull(config)) {
            if (DataUtils.isNotNull(config.getCs())) {
                LinearLayout layout = (LinearLayout) findViewById(R.id.ll_activity);
                // One SettingView is added for each Banner in config.getCs(), in list order, and
                // its tap opens that banner through LinkRouter. item is final so the anonymous
                // listener can capture it.
                for (final Banner item : config.getCs()) {
                    SettingView settingView = new SettingView(this);
                    settingView.setIvActivity(item.getIc());
                    settingView.setTvActivity(item.getIt());
                    settingView.setIvCoinStatus(item.getIg());
                    settingView.showValues();
                    settingView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            LinkRouter.openLink(item, UserActivity.this);
                        }
                    });
                    layout.addView(settingView);
                }
            }
            // The welfare entry and its icon are only ever made visible here, when getWe() is 1;
            // otherwise they keep their layout visibility.
            if (1 == config.getWe()) {
                findViewById(R.id.tv_welfare).setVisibility(View.VISIBLE);
                findViewById(R.id.ic_welfare).setVisibility(View.VISIBLE);
            }
        }
        // Fills the header from cached data at once; onResume then asks the presenter to load
        // fresh data.
        onUserInfoLoaded();
        updateInformDot();
        updateSettingDot();
    }

    private void updateSettingDot() {
        // Only shows the dot. It is hidden in onClick when the settings entry is tapped.
        if (AppVersionHelper.needsUpdate())
            findViewById(R.id.iv_setting_dot).setVisibility(View.VISIBLE);
    }

    @Override
    protected void onResume() {
        // Reloading on every resume refreshes the counters after the user returns from screens
        // such as the lists opened here.
        super.onResume();
        ((UserInfoPresenter) getPresenter()).loadUserInfo();
    }

    @Override
    protected void onResultEvent(BaseModel model) {
        if (model instanceof LoginEvent) {
            user = AppSettings.getUserData();
            if (DataUtils.isNotNull(user)) {
                nameText.setText(user.getName());
            }
        } else if (model instanceof AddressEvent) {
            // Only address event type 4 triggers a reload; every other type is ignored.
            switch (((AddressEvent) model).getType()) {
                case 4:
                    ((UserInfoPresenter) getPresenter()).loadUserInfo();
                    break;
                default:
                    break;
            }
        } else if (model instanceof RefundEvent) {
            // A refund changes only the coin counter, which is read from stored data.
            user = AppSettings.getUserData();
            if (DataUtils.isNotNull(user)) {
                coinView.setNum(user.getCoin() + "");
            }
        } else if (model instanceof RedEnvelopeEvent) {
            // This acts only while a UserActivity is on the ActivityStack. The invitation dialog
            // opens only when the event, its bean and the bean's tks are all present and
            // non-empty.
            if (ActivityStack.getInstance().contains(UserActivity.class)) {
                onUserInfoLoaded();
                RedEnvelopeEvent event = ((RedEnvelopeEvent) model);
                if (DataUtils.isNotNull(event) && DataUtils.isNotNull(event.getRedEnvelopeBean())
                        && DataUtils.isNotEmpty(event.getRedEnvelopeBean().getTks()))
                    new InvitationDialog(this, event.getRedEnvelopeBean(), getString(R.string.input_code), true).show();
            }

        } else if (model instanceof BackEvent) {
            // Forwards to handleBackPressed with -1 and no data.
            handleBackPressed(-1, null);
        }
    }

    @Override
    public void onUserInfoLoaded() {
        // It takes no arguments, so fresh values must already be saved in AppSettings when it is
        // called; with no stored user the header is left unchanged.
        user = AppSettings.getUserData();
        if (DataUtils.isNotNull(user)) {
            caughtView.setNum(user.getCatched() + "");
            dollView.setNum(user.getDolls() + "");
            coinView.setNum(user.getCoin() + "");
            nameText.setText(user.getName());
            // The id line puts the scaleAndTruncate result of the id in front of the id itself and
            // formats the combined string with user_id, the same way as PersonActivity.
            idText.setText(getString(R.string.user_id, DeviceIdHelper.scaleAndTruncate(user.getId()) + user.getId()));
            ImageLoader.loadImage(this, user.getHeader(), headImage);
        }
    }

    /**
     * Maps a clicked view id to its destination, recording an event first for some of them; ids
     * not listed do nothing. The type 4 check runs before any route, so such accounts reach none
     * of these screens.
     */
    private void handleRoute(int viewId) {
        // accounts of type 4 have to log in first
        if (4 == AppSettings.getUserType()) {
            LoginActivity.startBinding(this);
        } else {
            switch (viewId) {
                case R.id.ll_caught:
                    UserListActivity.start(this, UserListActivity.TYPE_CAUGHT_COUNT);
                    break;
                case R.id.ll_doll:
                    UserListActivity.start(this, UserListActivity.TYPE_MY_DOLL);
                    break;
                case R.id.ll_coin:
                    LogHelper.logEvent("16003");
                    UserListActivity.start(this, UserListActivity.TYPE_MY_DOLL_COIN);
                    break;
                case R.id.iv_head:
                    PersonActivity.start(this);
                    break;
                case R.id.tv_fetching_records:
                    LogHelper.logEvent("70001");
                    UserListActivity.start(this, UserListActivity.TYPE_RECORDS);
                    break;
                case R.id.tv_address:
                    UserListActivity.start(this, UserListActivity.TYPE_ADDRESS);
                    break;
                case R.id.tv_invite_friends:
                    LogHelper.logEvent("80002");
                    InviteActivity.open(this);
                    break;
                case R.id.tv_welfare:
                    WelfareActivity.start(this);
                    break;
                case R.id.tv_code:
                    CodeActivity.open(this);
                    break;
                case R.id.tv_coupons:
                    UserListActivity.start(this, UserListActivity.TYPE_COUPONS);
                    break;
            }
        }
    }

    private void updateInformDot() {
        informUser = AppSettings.getUserData();
        // The dot shows only when the stored user has ne equal to 1 and the static
        // AppSettings.enabled flag is still false.
        if (DataUtils.isNotNull(informUser)
                && 1 == informUser.getNe()
                && !AppSettings.enabled) {
            findViewById(R.id.iv_inform_dot).setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_inform:
                // Clearing ne and saving the user means a later check of stored data no longer
                // calls for the dot. The static flag set below also keeps it hidden while that
                // flag stays true. The check uses the informUser snapshot, not freshly read data.
                if (DataUtils.isNotNull(informUser)
                        && 1 == informUser.getNe()
                        && !AppSettings.enabled) {
                    informUser.setNe(0);
                    AppSettings.setUserData(informUser);
                }
                LogHelper.logEvent("16002");
                findViewById(R.id.iv_inform_dot).setVisibility(View.GONE);
                AppSettings.enabled = true;
                UserListActivity.start(this, UserListActivity.TYPE_NOTIFICATIONS);
                break;
            case R.id.tv_setting:
                LogHelper.logEvent("16004");
                // Hides the update dot that updateSettingDot may have shown, then opens settings.
                findViewById(R.id.iv_setting_dot).setVisibility(View.GONE);
                SettingActivity.start(this);
                break;
            default:
                handleRoute(view.getId());
                break;
        }

    }

    @Override
    protected void onRightTextClick(View v) {
        // Type 4 accounts are sent to login binding, and the 19003 event is recorded after that
        // screen is started; others record 60002 and open the recharge list.
        if (4 == AppSettings.getUserType()) {
            LoginActivity.startBinding(this);
            LogHelper.logEvent("19003");
        } else {
            LogHelper.logEvent("60002");
            UserListActivity.start(this, UserListActivity.TYPE_RECHARGE);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the user reference once the base class has finished its teardown.
        user = null;
    }

    /**
     * Subclasses can override this to supply a different UserInfoPresenter; onResume casts
     * getPresenter to that type.
     */
    protected UserInfoPresenter createUserInfoPresenter() {
        return new UserInfoPresenter();
    }
}
