/*
 * Home screen that loads tab groups and a queue of popup tasks through HomePresenter and shows
 * them as a tabbed pager and a chain of dialogs. It also logs into the TIM IM SDK with a signature
 * handed over in onUserSigLoaded, and reacts to bus events in onResultEvent. initListeners sets
 * things up in order: it reads the launch extras, attaches the pager adapter and tabs, subscribes
 * to events, then asks the presenter for data. tasks and taskIndex are shared by showList,
 * showNextTask and several events. userSig and imLoginRetries are shared by onUserSigLoaded and
 * loginImAccount.
 */
package com.alreza.view.home.ui;

import android.app.Activity;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.core.lib.base.presenter.Presenter;
import com.core.lib.util.ActivityUtils;
import com.core.lib.util.DataUtils;
import com.core.lib.util.DensityUtil;
import com.core.lib.util.ToastUtil;
import com.alreza.app.ApiService;
import com.alreza.app.AppPaths;
import com.alreza.app.AppSettings;
import com.alreza.basics.a.BaseModel;
import com.alreza.basics.ui.LoadingActivity;
import com.alreza.bean.AccountBinding;
import com.alreza.bean.AppConfig;
import com.alreza.bean.GroupItem;
import com.alreza.bean.ServerStatus;
import com.alreza.bean.SignDay;
import com.alreza.bean.SignRecord;
import com.alreza.bean.Topic;
import com.alreza.bean.UserInfo;
import com.alreza.common.dialog.ActivityDialog;
import com.alreza.common.dialog.InvitationDialog;
import com.alreza.common.dialog.SignInDialog;
import com.alreza.common.dialog.UpdateDialog;
import com.alreza.common.receiver.ConnectionChangeReceiver;
import com.alreza.common.util.AppVersionHelper;
import com.alreza.common.util.ViewFactory;
import com.alreza.dashen.R;
import com.alreza.event.BackEvent;
import com.alreza.event.LogoutEvent;
import com.alreza.event.OrderEvent;
import com.alreza.event.RedEnvelopeEvent;
import com.alreza.event.RefreshEvent;
import com.alreza.event.ScrollEvent;
import com.alreza.event.SystemEvent;
import com.alreza.event.TabEvent;
import com.alreza.view.assist.ui.UserAgreementActivity;
import com.alreza.view.home.view.HomeListView;
import com.alreza.view.home.presenter.HomePresenter;
import com.alreza.view.user.ad.ui.TaskActivity;
import com.alreza.view.user.information.adapter.UserPagerAdapter;
import com.alreza.view.user.information.ui.LoginActivity;
import com.alreza.view.user.information.ui.UserActivity;
import com.event.bus.EventBus;
import com.tencent.TIMCallBack;
import com.tencent.TIMLogLevel;
import com.tencent.TIMManager;
import com.tencent.TIMUserStatusListener;
import com.umeng.socialize.PlatformConfig;

import java.util.List;

/**
 * 首页
 */
public class MainActivity extends LoadingActivity implements View.OnClickListener, HomeListView {

  /**
   * Bundle key written by launch and read back by readExtras.
   */
  private static final String LOGIN_EXTRA_KEY = "IS_LOGIN";
  /**
   * Cap on delayed IM login retries after a failed login.
   */
  private static final int IM_LOGIN_RETRIES = 3;

  private TabLayout tabLayout;
  private ViewPager viewPager;
  private UserPagerAdapter tabAdapter;

  private UserInfo userBean;
  private ServerStatus systemBean;

  private List<Topic> tasks;
  private List<GroupItem> tabs;

  /**
   * Registered in onResume and unregistered in onDestroy.
   */
  private ConnectionChangeReceiver connectionReceiver = new ConnectionChangeReceiver();

  /**
   * Position of the next popup task in tasks. It only ever grows, so a task already shown is not
   * shown again when the same list is passed back in.
   */
  private int taskIndex = 0;
  private boolean isLogin = false;

  private String userSig = "";
  /**
   * Counts failed IM logins. onUserSigLoaded and a successful login reset it to 0.
   */
  private int imLoginRetries = 0;
  /**
   * Stops onResume from registering connectionReceiver a second time on later resumes.
   */
  private boolean receiverRegistered = false;

  @Override
  protected Presenter createPresenter() {
    return newPresenter();
  }

  /**
   * Activity启动入口
   */
  public static void start(Activity activity) {
    ActivityUtils.startActivity(activity, MainActivity.class, null, false);
  }

  /**
   * Activity启动入口. 如果token为空, 跳转到登录界面
   */
  public static void launch(Activity activity, boolean isLogin) {
    // With no stored token the user goes to login. Otherwise the home screen starts with the
    // IS_LOGIN flag, and an OrderEvent is posted to the bus.
    if (DataUtils.isNull(AppSettings.getTokenData())) {
      LoginActivity.startLogin(activity);
    } else {
      Bundle bundle = new Bundle();
      bundle.putBoolean(LOGIN_EXTRA_KEY, isLogin);
      ActivityUtils.startActivity(activity, MainActivity.class, bundle, true);
      EventBus.getDefault().post(new OrderEvent());
    }
  }

  /**
   * When launched with IS_LOGIN true, clears the needBinding flag on the stored account and saves
   * the account back. It runs from initListeners, before any data is requested.
   */
  public void readExtras() {
    Bundle bundle = getIntent().getExtras();
    if (DataUtils.isNotNull(bundle)) {
      isLogin = bundle.getBoolean(LOGIN_EXTRA_KEY, false);
      if (isLogin) {
        AccountBinding account = AppSettings.getTokenData();
        if (DataUtils.isNotNull(account) && account.getNeedBinding()) {
          account.setNeedBinding(false);
          AppSettings.setTokenData(account);
        }
      }
    }
  }

  @Override
  protected void initLayout(Bundle savedInstanceState) {
    setContentView(R.layout.activity_main);
    ApiService.checkForUpdate(false, false);
  }

  @Override
  protected void initViews() {
    super.initViews();

    setTitleRes(R.string.app_name);
    setLeftButton(R.drawable.nav_sign);
    setRightButton(R.drawable.home_right);

    tabLayout = (TabLayout) findViewById(R.id.tl_top);
    viewPager = (ViewPager) findViewById(R.id.vp_fragment);

    findViewById(R.id.tv_tip_more).setOnClickListener(this);
    findViewById(R.id.btn_loading_complete_more).setOnClickListener(this);
    findViewById(R.id.iv_quest_rewards_close).setOnClickListener(this);
    findViewById(R.id.iv_quest_rewards).setOnClickListener(this);

    tabLayout.setTabTextColors(getResources().getColor(R.color.no_sliding), Color.WHITE);
    tabLayout.setSelectedTabIndicatorColor(Color.WHITE);

    AppConfig appConfig = AppSettings.getConfig();
    // The quest-rewards panel is shown only when a config is stored and its getVa() is 1.
    findViewById(R.id.fl_quest_rewards).setVisibility(DataUtils.isNotNull(appConfig) && 1 == appConfig.getVa() ? View.VISIBLE : View.GONE);
  }

  public int getCurrentTabIndex() {
    // Returns 0 while viewPager has not yet been found in initViews.
    return DataUtils.isNull(viewPager) ? 0 : viewPager.getCurrentItem();
  }

  @Override
  protected void initListeners() {

    // Sets the WeChat keys before the base listeners are set up.
    PlatformConfig.setWeixin(getString(R.string.wechat_id), getString(R.string.wechat_secret));

    super.initListeners();

    readExtras();

    // The adapter is attached before setupWithViewPager so the tabs mirror its pages. Real items
    // arrive later through showTabs.
    tabAdapter = new UserPagerAdapter(getSupportFragmentManager(), 7);
    viewPager.setAdapter(tabAdapter);
    tabLayout.setupWithViewPager(viewPager);
    subscribeEvents();

    checkQuestRewards();
    ApiService.fetchMaintenanceStatus();

    ((HomePresenter) getPresenter()).loadPops();
  }

  @Override
  public void onUserSigLoaded(String userSig) {

    TIMManager.getInstance().setLogLevel(TIMLogLevel.DEBUG);

    // Initialises the IM SDK before any other TIMManager call made here.
    TIMManager.getInstance().init(MainActivity.this, 0, "ACCOUNT_TYPE_PLACEHOLDER");

    TIMManager.getInstance().disableStorage();
    TIMManager.getInstance().disableAutoReport();
    TIMManager.getInstance().setEnv(0);
    TIMManager.getInstance().initLogSettings(false, AppPaths.rootDir + "/justfortest/");

    TIMManager.getInstance().setUserStatusListener(new TIMUserStatusListener() {
      @Override
      public void onForceOffline() {
      }

      // Re-login happens only when a signature has already been stored by onUserSigLoaded.
      @Override
      public void onUserSigExpired() {
        // 重新登录 IM
        if (DataUtils.isNotEmpty(MainActivity.this.userSig)) {
          loginImAccount();
        }
      }
    });

    // The signature is stored and the counter reset only after the status listener is set, so a
    // later expiry re-login reuses this signature.
    this.userSig = userSig;
    imLoginRetries = 0;
    loginImAccount();
  }

  private void loginImAccount() {
    // The user is loaded lazily from settings. With no stored user, no login is attempted.
    if (DataUtils.isNull(userBean)) {
      userBean = AppSettings.getUserData();
    }
    if (DataUtils.isNotNull(userBean)) {
      TIMManager.getInstance().login(
              userBean.getId(),
              userSig,
              new TIMCallBack() {
                @Override
                public void onError(int code, String desc) {
                  // A failure starts another login with the same signature after 5 s, at most
                  // IM_LOGIN_RETRIES times until a login succeeds or a new signature arrives.
                  if (IM_LOGIN_RETRIES <= imLoginRetries++) {
                    return;
                  }
                  // Posting through a view runs the retry on the main thread after 5000 ms.
                  tabLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                      loginImAccount();
                    }
                  }, 5000L);
                }

                @Override
                public void onSuccess() {
                  imLoginRetries = 0;
                }
              });
    }
  }

  private void logoutIm() {
    TIMManager.getInstance().logout(new TIMCallBack() {
      @Override
      public void onError(int code, String desc) {

      }

      @Override
      public void onSuccess() {

      }
    });
  }

  @Override
  public void showList(List<Topic> tasks) {
    this.tasks = tasks;
    // While the update dialog is open, the queue is not started here. Only the ActivityDialog flag
    // is set.
    if (UpdateDialog.isShowing) {
      ActivityDialog.isActivityDialogShowing = true;
    } else {
      showNextTask();
    }
  }

  public void showNextTask() {
    // Takes the task at taskIndex and advances the index first. Type 1 opens an invitation dialog,
    // type 2 a sign-in dialog, type 3 an activity dialog. Any other type uses up the index without
    // showing anything and ends the chain.
    if (DataUtils.isNotNull(tasks) && taskIndex < tasks.size()) {
      Topic task = tasks.get(taskIndex);
      taskIndex++;
      switch (task.getTp()) {
        case 1:
          new InvitationDialog(this, task, getString(R.string.input_code)).show();
          break;
        case 2:
          SignRecord signIn = task.getSign();
          if (DataUtils.isNotNull(signIn)) {
            boolean checked = false;
            // Finds the day whose getDt equals getNo. If no day matches, checked stays false and
            // the dialog is shown. If the day is already checked, the chain moves straight on to
            // the next task.
            for (SignDay signDay : signIn.getCkList()) {
              if (signDay.getDt() == signIn.getNo()) {
                checked = signDay.isCk();
                break;
              }
            }
            if (checked) {
              showNextTask();
            } else {
              new SignInDialog(this, signIn).show();
            }
          } else {
            showNextTask();
          }
          break;
        case 3:
          new ActivityDialog(this, task.getAp()).show();
          break;
      }
    }
  }

  @Override
  protected void onResultEvent(BaseModel model) {
    if (model instanceof SystemEvent) {
      systemBean = ((SystemEvent) model).getSystemBean();
      if (DataUtils.isNotNull(systemBean)) {
        // Mode 0 hides the system banner and mode 1 shows it with the getCo text. Other modes
        // leave it as it is.
        switch (systemBean.getM()) {
          case 0:
            findViewById(R.id.ic_system).setVisibility(View.GONE);
            break;
          case 1:
            findViewById(R.id.ic_system).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.tv_system_tip)).setText(systemBean.getCo());
            break;
        }
      }
    } else if (model instanceof TabEvent) {
      checkQuestRewards();
      // A tab event retries the IM login while no user has been loaded yet.
      if (DataUtils.isNull(userBean)) {
        loginImAccount();
      }
    } else if (model instanceof ScrollEvent) {
      checkUpdateDot();
    } else if (model instanceof BackEvent) {
      BackEvent event = (BackEvent) model;
      // index counts positions in tabs, the list given to the adapter in showTabs. If no tab id
      // matches, the page stays unchanged.
      if (DataUtils.isNotEmpty(tabs) && DataUtils.isNotNull(viewPager)) {
        int index = 0;
        for (GroupItem tab : tabs) {
          if (tab.getId() == event.getTabId()) {
            viewPager.setCurrentItem(index);
            return;
          }
          index++;
        }
      }
    } else if (model instanceof RefreshEvent) {
      // Re-runs showList on the stored list, so the queue goes on from taskIndex rather than from
      // the start.
      if (DataUtils.isNotEmpty(tasks)) {
        showList(tasks);
      }
    } else if (model instanceof LogoutEvent) {
      // A logout event moves the popup queue on by one step.
      showNextTask();
    } else if (model instanceof RedEnvelopeEvent) {
      RedEnvelopeEvent redEnvelopeEvent = (RedEnvelopeEvent) model;
      // Shows the red-envelope invitation dialog only when the event carries a bean with a
      // non-empty getTks list.
      if (DataUtils.isNotNull(redEnvelopeEvent) && DataUtils.isNotNull(redEnvelopeEvent.getRedEnvelopeBean())
              && DataUtils.isNotEmpty(redEnvelopeEvent.getRedEnvelopeBean().getTks())) {
        new InvitationDialog(this, redEnvelopeEvent.getRedEnvelopeBean(), getString(R.string.input_code), true).show();
      }
    }
  }

  private void checkUpdateDot() {
    if (AppVersionHelper.needsUpdate()) {
      showObsessiveDot();
    }
  }

  private void checkQuestRewards() {
    UserInfo userInfo = AppSettings.getUserData();
    // Shows the dot only when it is not already shown and the stored user has getNe() equal to 1.
    if (!isObsessiveDotShown() &&
            DataUtils.isNotNull(userInfo) && 1 == userInfo.getNe()) {
      showObsessiveDot();
    }
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.iv_quest_rewards_close:
        findViewById(R.id.fl_quest_rewards).setVisibility(View.GONE);
        break;
      case R.id.iv_quest_rewards:
        // User type 4 goes to account binding. Every other type opens the task screen.
        if (4 == AppSettings.getUserType()) {
          LoginActivity.startBinding(this);
        } else {
          TaskActivity.start(this);
        }
        break;
      case R.id.tv_tip_more:
        ApiService.checkNetworkAndMaintenance();
        break;
      case R.id.btn_loading_complete_more:
        // The more button does nothing until a system status has arrived.
        if (DataUtils.isNotNull(systemBean)) {
          UserAgreementActivity.startWithUrl(this, systemBean.getLk());
        }
        break;
    }
  }

  protected HomePresenter newPresenter() {
    return new HomePresenter();
  }

  @Override
  protected void onLeftButtonClick(View view) {
    //打开签到
    SignRecord signRecord = AppSettings.getSignIn();
    // Does nothing when no sign-in record is stored.
    if (DataUtils.isNotNull(signRecord)) {
      new SignInDialog(this, signRecord).show();
    }
  }

  @Override
  protected void onRightTextClick(View view) {
    UserActivity.start(this);
    // Opening the user screen also clears the dot set by checkQuestRewards or checkUpdateDot.
    hideObsessiveDot();
  }

  @Override
  public void onLoadSuccess() {
  }

  @Override
  public void showTabs(final List<GroupItem> tabs) {
    // A null or empty list goes to the failure view instead of replacing the tabs.
    if (DataUtils.isNotEmpty(tabs)) {
      this.tabs = tabs;
      tabAdapter.setItems(tabs);

      // More than 4 tabs scroll and are centred. For example, 5 tabs scroll, while 4 stay fixed
      // and share the width.
      if (4 < tabs.size()) {
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        tabLayout.setTabGravity(TabLayout.GRAVITY_CENTER);
      } else {
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
      }

      // Resizes each tab to fit its text, using 30 dp and 0 dp.
      ViewFactory.fitTabsToText(tabLayout, DensityUtil.dpToPx(30.0F), DensityUtil.dpToPx(0.0F));

      // Stops the loading animation and reveals the content once tabs exist.
      stopFrameAnimation();
      findViewById(R.id.ll_content).setVisibility(View.VISIBLE);
    } else {
      onLoadFailure();
    }
  }

  @Override
  public void onLoadFailure() {
    ToastUtil.show(R.string.no_network);
    hideLoadingIcon();
    showCompleteLayout();
    setCompleteIcon(R.drawable.no_net);
    setCompleteTipRes(R.string.no_network_new_load);
    setCompleteButtonRes(R.string.go_new_load);
  }

  @Override
  protected void onCompleteButtonClick(View view) {
    // Retry restores the loading state and repeats the two requests made in initListeners.
    startFrameAnimation();
    hideCompleteLayout();
    hideCompleteIcon();
    hideCompleteTip();
    hideCompleteButton();
    ApiService.fetchMaintenanceStatus();
    ((HomePresenter) getPresenter()).loadPops();
  }

  @Override
  protected boolean isSwipeBackEnabled() {
    return false;
  }

  @Override
  public void handleBackPressed(int keyCode, KeyEvent event) {
    // Back closes the home screen directly.
    finish();
  }

  @Override
  public void onResume() {
    super.onResume();

    try {
      IntentFilter intentFilter = new IntentFilter();
      intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
      // Exceptions during registration are swallowed, and the flag is set either way.
      if (!receiverRegistered) registerReceiver(connectionReceiver, intentFilter);
      receiverRegistered = true;
    } catch (Exception e) {
    }

    // When tabs were already loaded, resuming shows the content again without waiting for a
    // reload.
    if (DataUtils.isNotEmpty(tabs)) {
      stopFrameAnimation();
      findViewById(R.id.ll_content).setVisibility(View.VISIBLE);
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();

    // Logs out of IM when the screen is destroyed, ignoring the result.
    logoutIm();

    try {
      // Exceptions from unregistering are swallowed.
      unregisterReceiver(connectionReceiver);
    } catch (Exception e) {
    }
  }

}
