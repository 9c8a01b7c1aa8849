package com.alreza.view.home.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.core.lib.base.presenter.Presenter;
import com.core.lib.util.DataUtils;
import com.core.lib.util.DensityUtil;
import com.core.lib.util.DeviceUtils;
import com.core.lib.util.LogUtil;
import com.core.lib.util.NetworkUtils;
import com.core.lib.util.ToastUtil;
import com.alreza.app.AppSettings;
import com.alreza.app.DollApplication;
import com.alreza.basics.a.DataListAdapter;
import com.alreza.basics.ui.RefreshAndMoreDataActivity;
import com.alreza.common.callback.SimpleSubscriber;
import com.alreza.common.callback.SimpleTickListener;
import com.alreza.common.dialog.CountdownDialog;
import com.alreza.common.dialog.GameResultDialog;
import com.alreza.common.dialog.SelectDialog;
import com.alreza.common.dialog.WifiSelectDialog;
import com.alreza.common.spacing.HorizontalSpaceDecoration;
import com.alreza.common.util.DelayedTaskHelper;
import com.alreza.common.util.DialogHelper;
import com.alreza.common.util.ImageLoader;
import com.alreza.common.util.LogHelper;
import com.alreza.common.util.RxHelper;
import com.alreza.dashen.R;
import com.alreza.bean.AppConfig;
import com.alreza.bean.Category;
import com.alreza.bean.Game;
import com.alreza.bean.GameRoom;
import com.alreza.bean.RoomDetail;
import com.alreza.bean.RoomRef;
import com.alreza.bean.UserInfo;
import com.alreza.bean.VersionInfo;
import com.alreza.view.home.adapter.GameRoomAdapter;
import com.alreza.view.home.adapter.ImageAdapter;
import com.alreza.view.home.adapter.UserIconAdapter;
import com.alreza.view.home.adapter.VideoAdapter;
import com.alreza.view.home.view.HomeView;
import com.alreza.view.home.presenter.RoomPresenter;
import com.alreza.view.user.information.ui.LoginActivity;
import com.alreza.view.user.information.ui.UserListActivity;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiBanner;
import com.opendanmaku.DanmakuView;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;

import io.reactivex.FlowableEmitter;
import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Game screen built on a refresh-and-load-more list screen; it acts as its own click and touch
 * listener and as the HomeView the RoomPresenter reports to. Pull-to-refresh is off, and the whole
 * game UI lives in the header of the list.
 */
public class BaseGameActivity extends RefreshAndMoreDataActivity implements View.OnClickListener, View.OnTouchListener,
        HomeView {
    private static final int MAX_DELAY_SECONDS = 4;
    /**
     * Intent extra key under which loadIntentData expects a serialized Game; without it intentRoom
     * stays null and no room detail is ever requested.
     */
    protected static final String ROOM_KEY = "ROOM";

    /**
     * Length of a round's countdown in seconds; the text starts at 32 and startCountdownTick stops
     * it on the tick that shows 0.
     */
    private static final int COUNTDOWN_SECONDS = 32;
    /**
     * 游戏倒计时已走过的秒数
     */
    private int countdownSeconds;
    /**
     * 轮询间隔
     */
    private int spanSeconds = 0;
    /**
     * Result value of the previous status poll, -1 before the first one; a result of 0 or 1 only
     * counts as a new outcome when this was 2 or 3.
     */
    private int lastResult = -1;
    /**
     * getPs() value of the previous poll, -1 at start, so the claw sound needs a real 0 followed
     * by a 1.
     */
    private int lastPs = -1;
    /**
     * Consecutive polls that brought a 0 or 1 result while joined but with the result dialog not
     * showing; at 4 the round is ended.
     */
    private int resultCount = 0;
    /**
     * 当前点击的按钮
     */
    private int lastClickedId = -1;
    /**
     * 摇杆点击发送延时
     */
    private long clickDelayMillis = 200L;
    /**
     * Allows onCaptureReady to start a catch and lets the result dialog open; cleared when the
     * dialog is shown and set again by onReadyToStart, a replay or finishRound.
     */
    protected boolean readyToStart = true;
    /**
     * Set in onGameStarted and cleared when the result dialog opens, so a result with no round
     * started in this screen never opens the dialog.
     */
    protected boolean resultPending = false;
    /**
     * Read by the confirm dialog when OK is tapped: true quits the room, false goes to recharge or
     * account binding instead.
     */
    protected boolean canLeaveRoom = true;
    /**
     * Joystick input is ignored while false; it is turned on only 2 s after a round starts.
     */
    protected boolean touchEnabled = false;
    /**
     * Only flipped by toggleExpanded; nothing else reads it.
     */
    protected boolean expanded = true;
    /**
     * 是否有房间列表
     */
    protected boolean hasRoomList = true;
    /**
     * 是否已经开始游戏
     */
    protected boolean isGameStarted = false;
    /**
     * Header view inflated in initViews and added to the list; every game view is looked up inside
     * it, so it must exist before initListeners or showRoom runs.
     */
    private View topView;
    /**
     * 根布局
     */
    private View rootView;
    /**
     * 房间列表数量
     */
    private TextView roomNumText;
    /**
     * 房间列表
     */
    private GameRoomAdapter roomListAdapter;
    /**
     * 当前用户名称
     */
    private TextView currentNameText;
    /**
     * 当前房间幣数量
     */
    private TextView hasCoinText;
    /**
     * 当前用户
     */
    protected UserInfo myUser;
    /**
     * 我的幣
     */
    protected TextView myCoinText;
    /**
     * 我的券
     */
    protected TextView securitiesText;
    /**
     * 游戏选择遮罩
     */
    private View gameSelectView;
    /**
     * 游戏层
     */
    private View gameLayout;
    /**
     * 游戏控制按钮
     */
    private View leftButton, rightButton, upperButton, belowButton, clawsButton;
    /**
     * 截图列表适配器
     */
    private ImageAdapter imageAdapter;
    /**
     * 专属游戏
     */
    private View exclusiveView;
    /**
     * 魔力进度条布局
     */
    private View progressLayout;
    /**
     * 魔力进度条
     */
    private ProgressBar progressBar;
    /**
     * 魔力进度条背景
     */
    private ImageView progressBg;
    /**
     * 魔力进度条名称
     */
    private TextView progressNameText;
    /**
     * 倒计时
     */
    private TextView countdownText;
    /**
     * 魔力币余额布局
     */
    private View moneyLayout;
    /**
     * 通过页面参数传入的房间
     */
    private Game intentRoom;
    /**
     * wifi状态布局
     */
    private View wifiStateView;
    /**
     * Round reference from onGameStarted; non-null means this user is playing, and its getCrId()
     * is what endCatch receives when the round ends or is left.
     */
    private RoomRef startGameInfo;
    /**
     * 确定对话框
     */
    private SelectDialog confirmDialog;
    /**
     * 结果弹窗
     */
    private GameResultDialog resultDialog;
    /**
     * Created and shown at most once, on the first poll with status 2; when its countdown ends it
     * runs the back handling with no round set.
     */
    private CountdownDialog leaveCountdownDialog;
    /**
     * 游戏倒计时定时器
     */
    private Disposable countdownDisposable;
    /**
     * 按住摇杆时的重复发送定时器
     */
    private Disposable timerDisposable;
    /**
     * 轮询中
     */
    private boolean polling = false;
    /**
     * Set by the first successful showRoom; before that the current-player layout is never shown
     * or hidden by the show/hide helpers.
     */
    private boolean isRoomShown = false;
    /**
     * Set once the presenter reports that the push has started.
     */
    private boolean hasLoaded = false;
    private View currentLayout;
    private ImageView currentImage;
    private View switchButton;

    /**
     * Delegates to createRoomPresenter so a subclass can supply its own RoomPresenter; every
     * getPresenter() cast in this class expects a RoomPresenter.
     */
    @Override
    protected Presenter createPresenter() {
        return createRoomPresenter();
    }

    @Override
    protected DataListAdapter createDataAdapter() {
        return createAdapter();
    }

    @Override
    protected void initLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_game);
    }

    /**
     * Reads the optional room passed in the intent and the stored user; both may be null, and
     * later code checks them before use, except updateRoomState's join call which needs myUser.
     */
    private void loadIntentData() {
        Bundle bundle = getIntent().getExtras();
        if (DataUtils.isNotNull(bundle)) {
            if (bundle.containsKey(ROOM_KEY)) {
                intentRoom = (Game) bundle.getSerializable(ROOM_KEY);
            }
        }
        myUser = AppSettings.getUserData();
    }

    /**
     * Posted to the UI thread because the view may only be changed there; a good network hides the
     * wifi warning, a poor one shows it.
     */
    @Override
    protected void onNetworkQualityChanged(boolean isGood) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                wifiStateView.setVisibility(isGood ? View.GONE : View.VISIBLE);
            }
        });
    }

    @Override
    protected void initViews() {
        // Runs before the base setup so intentRoom and myUser are loaded before any later setup
        // step reads them.
        loadIntentData();
        super.initViews();
        setTitleRes(R.string.app_name);
        setLeftButton(R.drawable.nav_back);
        rootView = findViewById(R.id.fl_bg);
        topView = DensityUtil.inflate(this, R.layout.activity_game_top);
        topView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // Space left under a 48 dp title bar and the status bar. Example: a 1920 px screen at
        // density 3 with a 72 px status bar gives 1920 - 144 - 72 = 1704 px; the video area gets
        // 1704 - 270 = 1434 px and the game-select overlay the full 1704.
        int screenHeight = DeviceUtils.getScreenHeight() - DensityUtil.dpToPx(48.0F) - DensityUtil.getStatusBarHeight();
        topView.findViewById(R.id.fl_all_video).getLayoutParams().height = screenHeight - DensityUtil.dpToPx(90.0F);
        topView.findViewById(R.id.fl_all_video).setOnClickListener(this);
        // The base class's recyclerView and adapter fields are pointed at the horizontal user-icon
        // strip in the header, not at the main list.
        recyclerView = topView.findViewById(R.id.rcv_user);
        adapter = new UserIconAdapter(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL,
                false));
        recyclerView.setAdapter(adapter);
        danmakuView = topView.findViewById(R.id.dm_user);
        vipDanmakuView = topView.findViewById(R.id.dm_game);
        roomNumText = topView.findViewById(R.id.tv_room_num);
        gameSelectView = topView.findViewById(R.id.fl_game_select);
        gameSelectView.getLayoutParams().height = screenHeight;
        countdownText = topView.findViewById(R.id.tv_countdown);
        leftButton = topView.findViewById(R.id.ib_game_left);
        rightButton = topView.findViewById(R.id.ib_game_right);
        upperButton = topView.findViewById(R.id.ib_upper);
        belowButton = topView.findViewById(R.id.ib_below);
        clawsButton = topView.findViewById(R.id.ib_claws);
        moneyLayout = topView.findViewById(R.id.rl_money);
        leftButton.setOnTouchListener(this);
        rightButton.setOnTouchListener(this);
        upperButton.setOnTouchListener(this);
        belowButton.setOnTouchListener(this);
        clawsButton.setOnTouchListener(this);
        progressBar = topView.findViewById(R.id.pb_progress);
        progressBg = topView.findViewById(R.id.iv_progress_bg);
        progressNameText = topView.findViewById(R.id.tv_progress_name);
        wifiStateView = topView.findViewById(R.id.tv_wifi_state);
        currentLayout = topView.findViewById(R.id.fl_current);
        currentImage = topView.findViewById(R.id.iv_current_image);
        currentNameText = topView.findViewById(R.id.iv_current_name);
        actionButton = topView.findViewById(R.id.ll_start_game);
        hasCoinText = topView.findViewById(R.id.tv_has_coin);
        myCoinText = topView.findViewById(R.id.tv_my_coin);
        securitiesText = topView.findViewById(R.id.tv_securities);
        videoContainer = topView.findViewById(R.id.fl_video);
        gameLayout = topView.findViewById(R.id.rl_game);
        exclusiveView = topView.findViewById(R.id.tv_exclusive);
        progressLayout = topView.findViewById(R.id.ll_progress);
        loadingImage = topView.findViewById(R.id.iv_live_loading);
        loadingLayer = topView.findViewById(R.id.fl_live_loading);
        loadingText = topView.findViewById(R.id.tv_no_push_tip);
        mainImage = topView.findViewById(R.id.iv_one);
        secondImage = topView.findViewById(R.id.iv_two);
        actionButton.setOnClickListener(this);
        topView.findViewById(R.id.ib_add_message).setOnClickListener(this);
        topView.findViewById(R.id.tv_all_doll).setOnClickListener(this);
        switchButton = topView.findViewById(R.id.ib_switch);
        switchButton.setOnClickListener(this);
        topView.findViewById(R.id.ib_doll_coin).setOnClickListener(this);
        // From here on the main list has one or more headers, so list positions are offset by
        // getHeadersCount() when reading data items.
        getAdapter().addHeaderView(topView);
        contentRecyclerView.setBackgroundResource(R.drawable.game_item_bg);
        ((VideoAdapter) getDataAdapter()).setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder vh, int position) {
                // Videos open only outside a round. The position is shifted by the header count:
                // with one header, position 1 maps to data index 0.
                if (!isJoinedRoom()) {
                    LogHelper.logEvent("15001");
                    VideoActivity.start(BaseGameActivity.this, ((VersionInfo) ((VideoAdapter) getDataAdapter())
                            .getDatas().get(position - getAdapter().getHeadersCount())).getVe());
                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder vh, int position) {
                return false;
            }
        });
        InMobiBanner banner = topView.findViewById(R.id.imb_banner);
        AppConfig config = AppSettings.getConfig();
        // The banner is loaded only when a config exists and getBa() returns 1; otherwise it is
        // never loaded.
        if (DataUtils.isNotNull(config) && 1 == config.getBa()) {
            banner.setListener(new InMobiBanner.BannerAdListener() {
                @Override
                public void onAdLoadSucceeded(InMobiBanner inMobiBanner) {
                    // The banner is shown only once an ad loads, and the list is notified because
                    // the header it sits in has changed size.
                    inMobiBanner.setVisibility(View.VISIBLE);
                    getAdapter().notifyDataSetChanged();
                }

                @Override
                public void onAdLoadFailed(InMobiBanner inMobiBanner, InMobiAdRequestStatus adRequestStatus) {

                }

                @Override
                public void onAdDisplayed(InMobiBanner inMobiBanner) {

                }

                @Override
                public void onAdDismissed(InMobiBanner inMobiBanner) {

                }

                @Override
                public void onAdInteraction(InMobiBanner inMobiBanner, Map<Object, Object> map) {

                }

                @Override
                public void onUserLeftApplication(InMobiBanner inMobiBanner) {

                }

                @Override
                public void onAdRewardActionCompleted(InMobiBanner inMobiBanner, Map<Object, Object> map) {

                }
            });
            banner.load();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (spanSeconds == 0 || polling) {
        }
    }

    /**
     * Besides the timers, all three dialogs are dismissed so none stays attached to a window of a
     * destroyed activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // stopCountdown disposes the game countdown. Clearing polling ends the polling loop after its
        // current wait.
        stopCountdown();
        polling = false;
        DelayedTaskHelper.cancelTimer();
        stopRepeatTimer();
        DialogHelper.dismissDialog(confirmDialog);
        DialogHelper.dismissDialog(resultDialog);
        DialogHelper.dismissDialog(leaveCountdownDialog);
    }

    /**
     * If the result dialog is open when the screen goes to the background, the dialog is told it
     * timed out instead of waiting for the user.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (DataUtils.isNotNull(resultDialog) && resultDialog.isShowing()) {
            resultDialog.onTimeout();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * 房间轮询
     */
    private void startRoomPolling() {
        // The emitter loop sleeps max(1, spanSeconds) seconds between polls, so a span of 0 still
        // polls every second and a span of 3 polls every 3 s. polling is checked again after each
        // sleep, so clearing it ends the loop without one more poll, and a new span from showRoom
        // applies from the next sleep.
        new RxHelper<>().subscribeBuffered(new SimpleSubscriber() {
            @Override
            public void onEmit(FlowableEmitter emitter) throws Exception {
                while (polling) {
                    Thread.sleep(Math.max(1, spanSeconds) * 1000);
                    if (polling) {
                        onNext(null);
                    }
                }
                onComplete();
            }

            @Override
            public void onNext(Object value) {
                // No poll is sent before a room is known; the current room-list data, or null when
                // there is no strip yet, goes along with it.
                if (DataUtils.isNotNull(room)) {
                    ((RoomPresenter) getPresenter()).checkRoomStatus(BaseGameActivity.this, room.getId(), hasRoomList,
                            DataUtils.isNull(roomListAdapter) ? null : roomListAdapter.getDatas());
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * 按住摇杆时定时重复发送方向指令
     */
    private void startRepeatTimer() {
        // While a direction button is held, the same direction with state 1 is sent again every
        // clickDelayMillis (200 ms); the first repeat comes 200 ms after the press, and the ticks
        // are delivered on the main thread.
        Observable.interval(clickDelayMillis, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onNext(@NonNull Object value) {
                        handleTick((Long) value);
                    }

                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        // Kept so stopRepeatTimer can dispose it; null means no repeat is
                        // active.
                        timerDisposable = d;
                    }

                    public void handleTick(@NonNull Long tick) {
                        // Uses the button recorded in onTouch; the mapping matches onTouch's, and
                        // the claw button has no case, so a claw press sends nothing from here.
                        switch (lastClickedId) {
                            case R.id.ib_game_left:
                                ((RoomPresenter) getPresenter()).directCatch(room.getId(), isLocalFirst() ? 2 : 0, 1);
                                break;
                            case R.id.ib_game_right:
                                ((RoomPresenter) getPresenter()).directCatch(room.getId(), !isLocalFirst() ? 1 : 3, 1);
                                break;
                            case R.id.ib_upper:
                                ((RoomPresenter) getPresenter()).directCatch(room.getId(), isLocalFirst() ? 0 : 3, 1);
                                break;
                            case R.id.ib_below:
                                ((RoomPresenter) getPresenter()).directCatch(room.getId(), isLocalFirst() ? 1 : 2, 1);
                                break;
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {

                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * 确保开启了重复发送定时器
     */
    private void ensureRepeatTimer() {
        // Only one repeat timer runs at a time: a second press while one is active reuses it.
        if (DataUtils.isNull(timerDisposable)) {
            startRepeatTimer();
        }
    }

    /**
     * 停止重复发送定时器
     */
    private void stopRepeatTimer() {
        if (DataUtils.isNotNull(timerDisposable) && !timerDisposable.isDisposed()) {
            timerDisposable.dispose();
        }
        // Nulled even when already disposed, so ensureRepeatTimer starts a fresh timer on the
        // next press.
        timerDisposable = null;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Acts only once a room is known and touchEnabled is on, and only for DOWN, UP and CANCEL;
        // MOVE events are ignored. Returning false leaves the event to the button itself.
        if (!DataUtils.isNull(room) && (event.getAction() == MotionEvent.ACTION_DOWN || MotionEvent
                .ACTION_UP == event.getAction() || MotionEvent.ACTION_CANCEL == event.getAction()) &&
                touchEnabled) {
            // Stored so the repeat ticks send the direction of the button last pressed.
            lastClickedId = view.getId();
            switch (view.getId()) {
                case R.id.ib_game_left:
                    // Direction buttons send state 1 on DOWN and the same code with 0 on UP or
                    // CANCEL. !isLocalFirst() exchanges the codes: left sends 2 normally and 0 when
                    // swapped.
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        //向左
                        ((RoomPresenter) getPresenter()).directCatch(room.getId(), !isLocalFirst() ? 0 : 2, 1);
                        ensureRepeatTimer();
                    } else {
                        //发送停止消息
                        ((RoomPresenter) getPresenter()).directCatch(room.getId(), !isLocalFirst() ? 0 : 2, 0);
                        stopRepeatTimer();
                    }
                    break;
                case R.id.ib_game_right:
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        //向右
                        ((RoomPresenter) getPresenter()).directCatch(room.getId(), !isLocalFirst() ? 1 : 3, 1);
                        ensureRepeatTimer();
                    } else {
                        //发送停止消息
                        ((RoomPresenter) getPresenter()).directCatch(room.getId(), !isLocalFirst() ? 1 : 3, 0);
                        stopRepeatTimer();
                    }
                    break;
                case R.id.ib_upper:
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        //向前
                        ((RoomPresenter) getPresenter()).directCatch(room.getId(), isLocalFirst() ? 0 : 3, 1);
                        ensureRepeatTimer();
                    } else {
                        //发送停止消息
                        ((RoomPresenter) getPresenter()).directCatch(room.getId(), isLocalFirst() ? 0 : 3, 0);
                        stopRepeatTimer();
                    }
                    break;
                case R.id.ib_below:
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        //向后
                        ((RoomPresenter) getPresenter()).directCatch(room.getId(), isLocalFirst() ? 1 : 2, 1);
                        ensureRepeatTimer();
                    } else {
                        //发送停止消息
                        ((RoomPresenter) getPresenter()).directCatch(room.getId(), isLocalFirst() ? 1 : 2, 0);
                        stopRepeatTimer();
                    }
                    break;
                case R.id.ib_claws:
                    // The claw acts on release only: repeats stop and every control is disabled
                    // before pressCatch, so no direction can follow the catch. Event 90002 is
                    // logged for every user type except 4.
                    if (MotionEvent.ACTION_UP == event.getAction()) {
                        //抓
                        stopRepeatTimer();
                        setControlsEnabled(false);
                        ((RoomPresenter) getPresenter()).pressCatch(room.getId());
                        switch (userType) {
                            case 4:
                                break;
                            default:
                                LogHelper.logEvent("90002");
                                break;
                        }
                    }
                    break;
            }
            // Feedback happens on press only: the locomotion sound for directions, the claw sound for the claw.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                playSound(view.getId() != R.id.ib_claws ? SOUND_LOCOMOTION : SOUND_CLAW);
                vibrate();
            }
        }
        return false;
    }

    /**
     * Enables or disables the four direction buttons and the claw together.
     */
    private void setControlsEnabled(boolean enable) {
        leftButton.setEnabled(enable);
        rightButton.setEnabled(enable);
        upperButton.setEnabled(enable);
        belowButton.setEnabled(enable);
        clawsButton.setEnabled(enable);
    }

    /**
     * Screenshots are shown only when the latest status has a screenshot under key "2" and
     * hasScreenshots is set; displayMode picks the main (0) or second (1) image, and on wifi an
     * image also needs its done flag. Without them both images are hidden on any network.
     */
    @Override
    protected void onVideoHidden() {
        if (DataUtils.isNotNull(latestRoom) && DataUtils.isNotNull(latestRoom.getScreenshots()) && latestRoom
                .getScreenshots().containsKey("2") && hasScreenshots) {
            if (NetworkUtils.isWifi()) {
                mainImage.setVisibility(displayMode == 0 && isFirstScreenshotDone ? View.VISIBLE : View.GONE);
                secondImage.setVisibility(displayMode == 1 && isSecondScreenshotDone ? View.VISIBLE : View.GONE);
            } else {
                mainImage.setVisibility(displayMode == 0 ? View.VISIBLE : View.GONE);
                secondImage.setVisibility(displayMode == 1 ? View.VISIBLE : View.GONE);
            }
            LogUtil.log("有图" + displayMode + "   " + isFirstScreenshotDone + "   " + isSecondScreenshotDone);
        } else {
            LogUtil.log("无图");
            if (NetworkUtils.isWifi()) {
                mainImage.setVisibility(View.GONE);
                secondImage.setVisibility(View.GONE);
            } else {
                hideScreenshots();
            }
        }
    }

    private void toggleExpanded() {
        if (expanded) {
        }
        expanded = !expanded;
    }

    /**
     * Single click handler for the header views registered in initViews.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fl_all_video:
                toggleMessageList();
                break;
            case R.id.fl_current:
                toggleExpanded();
                break;
            case R.id.ib_switch:
                //视频切换
                switchToNextView();
                // After switching views, the screenshot visibility and the remote video are
                // refreshed for the new displayMode.
                onVideoHidden();
                onRemoteReady();
                break;
            case R.id.ib_add_message:
                //输入消息
                if (isActionEnabled) {
                    showInput();
                }
                break;
            case R.id.ib_doll_coin:
                if (isActionEnabled) {
                    showRoomLogin(false);
                }
                break;
            // Starting the game logs 30002 or 30014 for user type 4 and 50002 or 50011 otherwise,
            // chosen by GameActivity.allowRejoin.
            case R.id.ll_start_game:
                //开始游戏
                switch (userType) {
                    case 4:
                        LogHelper.logEvent(GameActivity.allowRejoin ? "30002" : "30014");
                        break;
                    default:
                        LogHelper.logEvent(GameActivity.allowRejoin ? "50002" : "50011");
                        break;
                }
                // The start event above is logged on every tap; only this block is gated by
                // isActionEnabled and the 300 ms guard.
                if (isActionEnabled) {
                    long currentTs = System.currentTimeMillis();
                    // 300毫秒内的重复点击不处理
                    if (300L < currentTs - DollApplication.lastTime) {
                        tryStartGame();
                    }
                    DollApplication.lastTime = currentTs;
                }
                break;
            case R.id.tv_all_doll:
                // Outside a round, user type 4 is sent to account binding and everyone else to the
                // user list.
                if (!isJoinedRoom()) {
                    if (4 == AppSettings.getUserType()) {
                        LoginActivity.startBinding(this);
                    } else {
                        UserListActivity.start(this, 0);
                    }
                }
                break;
        }
    }

    /**
     * Blocks further taps and the start button. showMessage restores isActionEnabled, and the room status
     * then decides the button.
     */
    private void requestStartGame() {
        isActionEnabled = false;
        actionButton.setEnabled(false);
        // With every permission granted the round starts at once; otherwise camera permission is
        // requested and nothing else happens here.
        if (hasAllPermissions()) {
            startGame();
        } else {
            requestCameraPermission();
        }
    }

    private void tryStartGame() {
        // On wifi, or when the wifi prompt is turned off in settings, the start goes ahead;
        // otherwise a wifi dialog asks first, and Cancel leaves the screen unchanged.
        if (NetworkUtils.isWifi() || AppSettings.isGameWifi()) {
            requestStartGame();
        } else {
            WifiSelectDialog wifiDialog = new WifiSelectDialog(this, true);
            wifiDialog.setListener(new WifiSelectDialog.WifiSelectListener() {
                @Override
                public void onConfirm() {
                    requestStartGame();
                    DialogHelper.dismissDialog(wifiDialog);
                }

                @Override
                public void onCancel() {
                    DialogHelper.dismissDialog(wifiDialog);
                }
            });
            wifiDialog.show();
        }
    }

    /**
     * Protected hook that lets a subclass start the game directly, without the wifi and permission
     * checks.
     */
    protected void onStartGameRequested() {
        startGame();
    }

    @Override
    public void enableControls() {
        setControlsEnabled(true);
    }

    /**
     * Safe to call repeatedly: the countdown is disposed once and the field nulled so a new
     * countdown can be stored.
     */
    @Override
    public void stopCountdown() {
        if (DataUtils.isNotNull(countdownDisposable)) {
            countdownDisposable.dispose();
            countdownDisposable = null;
        }
    }

    @Override
    protected boolean isRefreshEnabled() {
        return false;
    }

    /**
     * 构造用户娃娃机文字格式
     *
     * @param name   用户名称
     * @param dollCount 抓到的娃娃数量
     * @return 构造好的字符串
     */
    private SpannableString buildDollText(String name, int dollCount) {
        // Colors the doll count inside the formatted text. Example: name "Ann" and count 12 colour
        // characters 7 to 10, that is 3 + 4 up to 3 + 5 + 2.
        SpannableString countStr = new SpannableString(getString(R.string.user_has_doll, name, dollCount));
        countStr.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.user_dot)), name
                .length() + 4, name.length() + 5 + String.valueOf(dollCount).length(), Spannable
                .SPAN_EXCLUSIVE_EXCLUSIVE);
        return countStr;
    }

    /**
     * Fills balances and the doll count from the stored user, asks for the intent room's detail,
     * and shows the intent room's name until the detail arrives. Without all permissions the two
     * right title buttons are hidden.
     */
    @Override
    protected void initListeners() {
        super.initListeners();
        if (DataUtils.isNotNull(myUser)) {
            myCoinText.setText(getString(R.string.my_doll_coin_num, myUser.getCoin()));
            securitiesText.setText(getString(R.string.chang_play_coupon, myUser.getFtc()));
            ((TextView) topView.findViewById(R.id.tv_all_doll)).setText(buildDollText(myUser.getName(), myUser
                    .getCatched()));
        }
        if (DataUtils.isNotNull(intentRoom)) {
            //获取房间详情
            ((TextView) topView.findViewById(R.id.tv_doll_name)).getPaint().setFakeBoldText(true);
            ((TextView) topView.findViewById(R.id.tv_other_room)).getPaint().setFakeBoldText(true);
            ((RoomPresenter) getPresenter()).loadRoomDetail(intentRoom.getId());
        }
        updateRoomInfo();
        if (hasAllPermissions()) {
            LogHelper.logEvent("21001");
        } else {
            hideTwoRightButton();
        }
    }

    /**
     * The right title button ends the round only while one is running in this screen.
     */
    @Override
    protected void onTwoRightButtonClick(View view) {
        if (isGameStarted) {
            finishRound();
        }
    }

    protected VideoAdapter createAdapter() {
        return new VideoAdapter(this);
    }

    @Override
    public void onCatchEnded() {

    }

    @Override
    public void showRoomWithState(RoomDetail room, boolean refresh) {
        // Every status poll reply lands here; refresh is passed on to decide whether the
        // current-player layout is toggled.
        updateRoomState(room, refresh);
    }

    @Override
    public void onPushStarted() {
        setLoadingVisible(false);
        hasLoaded = true;
    }

    /**
     * Re-enables the controls and polls the room status at once instead of waiting for the next
     * poll.
     */
    @Override
    protected void onSwitchPending() {
        if (DataUtils.isNotNull(room)) {
            setControlsEnabled(true);
            ((RoomPresenter) getPresenter()).checkRoomStatus(this, room.getId(), hasRoomList,
                    DataUtils.isNull(roomListAdapter) ? null : roomListAdapter.getDatas());
        }
    }

    /**
     * 更新魔力进度，进度向上取整到5的倍数
     */
    private void setMagicProgress(int progress) {
        // Rounds up to the next multiple of 5, and an exact multiple also moves up: 37 gives 40,
        // 40 gives 45, and 0 stays 0. From 100 up the bar is full with no secondary part; below it
        // the primary bar trails by 10, so 40 shows 30 filled and 40 secondary, and 0 shows a
        // primary of -10, which ProgressBar clamps to 0.
        if (progress > 0) {
            progress = ((progress / 5) + 1) * 5;
        }
        if (DataUtils.isNotNull(progressBar)) {
            if (100 <= progress) {
                progressBar.setProgress(progress);
                progressBar.setSecondaryProgress(0);
            } else {
                progressBar.setProgress(progress - 10);
                progressBar.setSecondaryProgress(progress);
            }
        }
    }

    @Override
    public void showRoom(RoomDetail roomDetail) {
        // A null detail is ignored and leaves the previous room in place.
        if (DataUtils.isNull(roomDetail)) {
            return;
        }
        // The poll comparison values are cleared before the new room is stored, so its first
        // status reply is not compared with the old room's.
        resetState();
        room = roomDetail;
        isRoomShown = true;
        // The magic-power bar appears only when getSm() is 1; getEm() of 1 picks the home-styled
        // bar and the money area's coloured background, and any other value the default style.
        if (1 == room.getSm()) {
            progressLayout.setVisibility(View.VISIBLE);
            if (1 == room.getEm()) {
                progressNameText.setText(getString(R.string.game_my_magic_power, room.getNa()));
                progressBg.setBackgroundResource(R.drawable.home_bg_progress);
                progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.bg_progress_home));
            } else {
                progressNameText.setText(R.string.my_magic_power);
                progressBg.setBackgroundResource(R.drawable.my_bg_progress);
                progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.bg_progress_my));
            }
            // Example: getMc() 3 and getMt() 10 give 30 percent, which setMagicProgress shows as
            // 35.
            setMagicProgress((int) ((float) room.getMc() / (float) room.getMt() * 100));
        }
        if (1 == room.getEm()) {
            moneyLayout.setBackgroundColor(getResources().getColor(R.color.obsessive_dot_money));
            exclusiveView.setVisibility(View.VISIBLE);
        } else {
            moneyLayout.setBackgroundResource(R.drawable.game_item_bg);
            exclusiveView.setVisibility(View.GONE);
        }
        //加入房间
        if (DataUtils.isNotNull(myUser)) {
            joinRoom(room.getGd(), myUser.getName(), myUser.getId(), myUser.getHeader());
        }
        ((RoomPresenter) getPresenter()).loadRoomList(room.getId());
        ((RoomPresenter) getPresenter()).loadCatchRecords(pageIndex, room.getId());
        ((TextView) topView.findViewById(R.id.tv_doll_name)).setText(room.getNa());
        hasCoinText.setText(getString(R.string.room_has_coin_game, room.getCo()));
        // No current player means no cU, an empty id or the id "0".
        if (DataUtils.isNull(roomDetail.getcU()) || DataUtils.isEmpty(roomDetail.getcU().getId()) ||
                roomDetail.getcU().getId().equals("0")) {
            hideCurrentUser();
        } else {
            showCurrentUser();
        }
        ((TextView) topView.findViewById(R.id.tv_doll_dimension)).setText(roomDetail.getDe());
        //设置截图列表
        imageAdapter = new ImageAdapter(this);
        RecyclerView imageRecycler = topView.findViewById(R.id.rcv_image);
        // The spacing decoration is added only once so repeated showRoom calls do not stack it;
        // the layout manager and a new ImageAdapter are set each time.
        if (0 == imageRecycler.getItemDecorationCount()) {
            imageRecycler.addItemDecoration(new HorizontalSpaceDecoration());
        }
        imageRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL,
                false));
        imageRecycler.setAdapter(imageAdapter);
        List<String> images = new ArrayList<>();
        for (String image : roomDetail.getImages()) {
            images.add(image);
        }
        imageAdapter.setData(images);
        //设置轮询
        boolean wasPolling = polling;
        polling = true;
        spanSeconds = roomDetail.getSpan();
        if (!wasPolling) {
            startRoomPolling();
        }
        stopLoading();
    }

    /**
     * Handles one status poll: stores it as latestRoom, loads screenshots, updates the current
     * player, plays result sounds, shows the result dialog for this user's round, and ends rounds
     * after repeated unshown results or when another user holds the machine. lastResult and lastPs
     * are updated at the end, so every check above sees the previous poll.
     */
    private void updateRoomState(RoomDetail roomDetail, boolean refresh) {
        this.latestRoom = roomDetail;
        // Camera ids are taken from the first non-null status only and kept afterwards.
        if (DataUtils.isNull(cameraIds) && DataUtils.isNotNull(roomDetail)) {
            cameraIds = roomDetail.getCids();
        }
        if (DataUtils.isNotNull(roomDetail)) {
            // Status 2 opens the leave countdown; since the dialog is kept, later polls with
            // status 2 do not open another.
            if (2 == roomDetail.getStatus()) {
                showLeaveCountdownDialog();
            }
            if (DataUtils.isNotNull(roomDetail.getScreenshots())) {
                if (roomDetail.getScreenshots().containsKey("1")) {
                    ImageLoader.loadImage(BaseGameActivity.this, roomDetail.getScreenshots().get("1"),
                            mainImage);
                }
                if (roomDetail.getScreenshots().containsKey("2")) {
                    ImageLoader.loadImage(BaseGameActivity.this, roomDetail.getScreenshots().get("2"),
                            secondImage);
                }
            }
            if (!DataUtils.isNull(roomDetail.getcU()) && !DataUtils.isEmpty(roomDetail.getcU()
                    .getId()) && !roomDetail.getcU().getId().equals("0")) {
                // The current-player layout is only toggled on non-refresh polls after the room
                // was shown; name and avatar are updated on every poll that has a player.
                if (isRoomShown && !refresh) {
                    showCurrentUser();
                    currentLayout.setVisibility(View.VISIBLE);
                }
                currentNameText.setText(roomDetail.getcU().getName());
                ImageLoader.loadCircleImage(BaseGameActivity.this, roomDetail.getcU().getHeader(),
                        currentImage);
            } else {
                // Outside a round the layout is hidden on every poll without a player, refresh or
                // not.
                if (!isJoinedRoom() && isRoomShown) {
                    currentLayout.setVisibility(View.GONE);
                }
                if (isRoomShown && !refresh) {
                    hideCurrentUser();
                }
            }
            // A screen that has left the channel and is finishing does not join again.
            if (!isEngineActive() && !isFinishing()) {
                joinRoom(roomDetail.getId(), roomDetail.getCids(), Integer.valueOf(myUser.getId()));
            }
            if (isActionEnabled) {
                // The start button is enabled only for status 4, and only while no start request
                // is pending.
                actionButton.setEnabled(roomDetail.getStatus() == 4);
            }
            //游戏结果
            if ((1 == roomDetail.getResult() || 0 == roomDetail.getResult()) && (3 == lastResult ||
                    2 == lastResult)) {
                playSound(1 == roomDetail.getResult() ? SOUND_SUCCESS : SOUND_FAIL);
                switch (userType) {
                    case 4:
                        LogHelper.logEvent(1 == roomDetail.getResult() ? "18003" : "18004");
                        break;
                    default:
                        LogHelper.logEvent(1 == roomDetail.getResult() ? "90003" : "90004");
                        break;
                }
                // The dialog, chat message and balance update happen only when this screen started
                // the round and the reported current player is this user.
                if (isGameStarted && DataUtils.isNotNull(roomDetail.getcU()) && DataUtils.isNotEmpty(roomDetail.getcU()
                        .getId()) && DataUtils.isNotNull(myUser) && myUser.getId().equals(roomDetail.getcU()
                        .getId())) {
                    switch (roomDetail.getResult()) {
                        case 0:
                            sendMessage(typeSpecial, getString(R.string.user_fail, myUser.getName()));
                            break;
                        case 1:
                            sendMessage(typeSpecial, getString(R.string.user_success, myUser.getName()));
                            break;
                    }
                    // The result dialog is built once with the room and listener and reused for
                    // later rounds.
                    if (DataUtils.isNull(resultDialog)) {
                        resultDialog = new GameResultDialog(this, room);
                        resultDialog.setListener(new GameResultDialog.GameResultListener() {
                            @Override
                            public void onConfirm() {
                                // Confirm and share both end the round; they differ only in the
                                // loading flag passed.
                                finishRound();
                                setLoadingVisible(true);
                            }

                            @Override
                            public void onShareVideo() {
                                finishRound();
                                setLoadingVisible(false);
                            }

                            @Override
                            public void onDismissed(boolean isAbandon) {
                                //放弃退币弹窗
                                finishRound();
                                setLoadingVisible(false);
                                if (isAbandon) {
                                    canLeaveRoom = false;
                                    showConfirmDialog(getString(R.string.this_doll_no), getString(R.string
                                                    .cruel_abandoned),
                                            getString(R.string.cancel));
                                }
                            }

                            @Override
                            public void onScoreConfirm(int result) {
                                setLoadingVisible(false);
                                readyToStart = true;
                                showReadyLayout();
                                currentLayout.setVisibility(View.GONE);
                                tryStartGame();
                                switch (userType) {
                                    case 4:
                                        LogHelper.logEvent("18005");
                                        break;
                                    default:
                                        switch (result) {
                                            case 0:
                                                LogHelper.logEvent("90006");
                                                break;
                                            case 1:
                                                LogHelper.logEvent("90005");
                                                break;
                                        }
                                        break;
                                }
                            }

                            @Override
                            public void onTryAgain(String s) {
                                setLoadingVisible(false);
                                if (DataUtils.isNotEmpty(s)) {
                                    readyToStart = true;
                                    showReadyLayout();
                                    currentLayout.setVisibility(View.GONE);
                                    tryStartGame();
                                } else {
                                    LogHelper.logEvent("19001");
                                    LoginActivity.startBindingForDoll(BaseGameActivity.this, true);
                                    finishRound();
                                }
                            }
                        });
                    }
                    // The bar is recomputed from the reported getNe() over the shown room's
                    // getMt(); example 7 over 10 is 70, shown as 75.
                    setMagicProgress((int) ((float) roomDetail.getNe() / (float) room
                            .getMt() * 100));
                    ((RoomPresenter) getPresenter()).loadUserInfo();
                    finishRecording(1 == roomDetail.getResult());
                    // Both flags are needed. resultPending is set in onGameStarted, and readyToStart
                    // is cleared here, so the dialog opens at most once per round until a replay
                    // or onReadyToStart sets readyToStart again.
                    if (readyToStart && resultPending) {
                        readyToStart = false;
                        resultPending = false;
                        // A win for user type 4 is shown with -1000 in place of the result value.
                        if (1 == roomDetail.getResult() && 4 == AppSettings.getUserType()) {
                            resultDialog.showResult(-1000, roomDetail.getGr());
                        } else {
                            resultDialog.showResult(roomDetail.getResult(), roomDetail.getGr());
                        }
                        resultDialog.show();
                    }
                    isGameStarted = false;
                }
            }
            // 结果未弹出时计数，连续4次后结束本局
            if (!isJoinedRoom() || (lastResult == roomDetail.getResult() && resultCount <= 0) || (1 != roomDetail
                    .getResult() && 0 != roomDetail.getResult()) || DataUtils.isNull(resultDialog) || resultDialog
                    .isShowing()) {
                resultCount = 0;
            } else {
                resultCount++;
                if (4 <= resultCount) {
                    finishRound();
                    setLoadingVisible(false);
                    resultCount = 0;
                }
            }
            // Status 4 with a different user as current player ends any round of this screen; with
            // no round running finishRound only resets the layout and flags.
            if (4 == roomDetail.getStatus() && DataUtils.isNotNull(roomDetail.getcU()) && DataUtils
                    .isNotEmpty(roomDetail.getcU()
                            .getId()) && DataUtils.isNotNull(myUser) && !myUser.getId().equals(roomDetail.getcU
                    ().getId())) {
                finishRound();
                if (!isGameStarted) {
                    setLoadingVisible(false);
                }
                resultCount = 0;
            }
            lastResult = roomDetail.getResult();
            // The claw sound plays when getPs() changes from 0 to 1, and only while not joined.
            if (0 == lastPs && 1 == roomDetail.getPs() && !isJoinedRoom()) {
                playSound(SOUND_CLAW);
            }
            lastPs = roomDetail.getPs();
        }
    }

    /**
     * 结束本局
     */
    private void finishRound() {
        // endCatch with code 1 needs startGameInfo, so it runs before startGameInfo is cleared;
        // afterwards the ready layout returns, readyToStart is set and the current-player layout
        // hidden.
        stopRoomTimers();
        DelayedTaskHelper.cancelTimer();
        if (DataUtils.isNotNull(startGameInfo) && DataUtils.isNotNull(room)) {
            ((RoomPresenter) getPresenter()).endCatch(room.getId(), startGameInfo.getCrId(), 1);
        }
        showReadyLayout();
        startGameInfo = null;
        onReadyToStart();
        if (DataUtils.isNotNull(currentLayout)) {
            currentLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 倒计时弹窗，结束后退出房间
     */
    private void showLeaveCountdownDialog() {
        if (DataUtils.isNull(leaveCountdownDialog)) {
            leaveCountdownDialog = new CountdownDialog(this);
            leaveCountdownDialog.setListener(new CountdownDialog.CountdownListener() {
                @Override
                public void onCountdownFinished() {
                    // With the round cleared, the back handling below skips the leave dialog and
                    // quits the room.
                    startGameInfo = null;
                    handleBackPressed(-1, (KeyEvent) null);
                }
            });
            leaveCountdownDialog.show();
        }
    }

    @Override
    public void showList(List list) {
        // An empty list hides the room strip and tells later polls there is no room list.
        if (DataUtils.isEmpty(list)) {
            topView.findViewById(R.id.ll_room).setVisibility(View.GONE);
            hasRoomList = false;
        } else {
            // The strip's decoration, layout manager, adapter and click listener are set up once,
            // on the first non-empty list.
            if (DataUtils.isNull(roomListAdapter)) {
                topView.findViewById(R.id.ll_room).setVisibility(View.VISIBLE);
                RecyclerView roomRecycler = topView.findViewById(R.id.rcv_room);
                roomRecycler.addItemDecoration(new HorizontalSpaceDecoration());
                roomRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager
                        .HORIZONTAL, false));
                roomListAdapter = new GameRoomAdapter(this);
                roomRecycler.setAdapter(roomListAdapter);
                roomListAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, RecyclerView.ViewHolder vh, int position) {
                        // Another room can be picked only outside a round, when its status is 1 or
                        // 4 and its id differs from the current room's; any other different room
                        // only shows a tip.
                        if (!isJoinedRoom() && DataUtils.isNotNull(roomListAdapter)
                                && DataUtils.isNotEmpty(roomListAdapter.getDatas())
                                && DataUtils.isNotNull(roomListAdapter.getDatas().get(position))
                                && (1 == roomListAdapter.getDatas().get(position).getStatus()
                                || 4 == roomListAdapter.getDatas().get(position).getStatus())
                                && DataUtils.isNotNull(room)
                                && !roomListAdapter.getDatas().get(position).getId()
                                .equals("" + room.getId())) {
                            GameRoom gameRoom = roomListAdapter.getDatas().get(position);
                            nextRoom = new Game();
                            nextRoom.setId(gameRoom.getId());
                            nextRoom.setCover(gameRoom.getCover());
                            nextRoom.setStatus(gameRoom.getStatus());
                            // nextRoom is set before leaving, because onRoomQuit restarts with
                            // it.
                            quitRoom(true);
                        } else if (!isJoinedRoom() && DataUtils.isNotNull(room)
                                && !roomListAdapter.getDatas().get(position).getId()
                                .equals("" + room.getId())) {
                            ToastUtil.show(R.string.game_back_tip);
                        }
                    }

                    @Override
                    public boolean onItemLongClick(View view, RecyclerView.ViewHolder vh, int p) {
                        return false;
                    }
                });
            }
            // The current room is added first to the caller's list, with the latest polled status
            // when there is one. Example: 5 rooms from the server show a count of 6.
            if (DataUtils.isNotNull(room)) {
                GameRoom gameRoom = new GameRoom();
                gameRoom.setId("" + room.getId());
                if (DataUtils.isNull(latestRoom)) {
                    gameRoom.setStatus(room.getStatus());
                } else {
                    gameRoom.setStatus(latestRoom.getStatus());
                }
                if (DataUtils.isNotNull(intentRoom)) {
                    gameRoom.setCover(intentRoom.getCover());
                }
                list.add(0, gameRoom);
            }
            List<GameRoom> roomList = roomListAdapter.getDatas();
            if (DataUtils.isNotEmpty(roomList)) {
                // Each room already in the adapter passes its cover to the new entry with the same
                // id, so covers carry over from one list refresh to the next.
                for (GameRoom roomItem : roomList) {
                    for (GameRoom gameRoom : (List<GameRoom>) list) {
                        if (roomItem.getId().equals(gameRoom.getId())) {
                            gameRoom.setCover(roomItem.getCover());
                            break;
                        }
                    }
                }
            }
            roomNumText.setText(getString(R.string.all_room_num, list.size()));
            roomListAdapter.setData(list);
            roomListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onRoomQuit() {
        // In a game the activity restarts for nextRoom; otherwise the engine leaves its
        // channel.
        if (!isEngineActive()) {
            GameActivity.restartGameActivity(this, nextRoom);
        } else {
            getRtcEngine().leaveChannel();
        }
    }

    @Override
    public void refreshUserInfo() {
        // The user is reloaded from settings; a null result leaves the current user and texts
        // unchanged.
        UserInfo data = AppSettings.getUserData();
        if (DataUtils.isNotNull(data)) {
            myUser = data;
            myCoinText.setText(getString(R.string.my_doll_coin_num, myUser.getCoin()));
            securitiesText.setText(getString(R.string.chang_play_coupon, myUser.getFtc()));
        }
    }

    public void onReadyToStart() {
        readyToStart = true;
    }

    private void startGame() {
        onPermissionsGranted();
    }

    @Override
    protected void onCaptureReady() {
        // A catch starts only when readyToStart is set and a room is known; the controls are
        // enabled and the countdown text reset to 32 first.
        if (readyToStart) {
            DelayedTaskHelper.cancelTimer();
            if (DataUtils.isNotNull(room)) {
                setControlsEnabled(true);
                countdownText.setText(getString(R.string.count_down, COUNTDOWN_SECONDS));
                ((RoomPresenter) getPresenter()).startCatch(room.getId());
            }
        }
    }

    @Override
    protected void loadPage(int pageIndex, int pageSize) {
        // Loads a page of catch records for the current room; nothing is loaded before a room is
        // known.
        if (DataUtils.isNotNull(room)) {
            ((RoomPresenter) getPresenter()).loadCatchRecords(pageIndex, room.getId());
        }
    }

    @Override
    public void showLoadFailure() {
        // Replaces the list with a no-network layout whose button reloads the room; poll
        // comparison state is cleared as well.
        rootView.setBackgroundColor(Color.WHITE);
        refreshLayout.setVisibility(View.GONE);
        stopLoading();
        resetState();
        showCompleteLayout();
        setCompleteIcon(R.drawable.no_net);
        setCompleteTipRes(R.string.no_network_new_load);
        setCompleteButtonRes(R.string.go_new_load);
    }

    @Override
    protected void onCompleteButtonClick(View view) {
        // Retry works only when a room came with the intent: the background and list return and
        // the detail is requested again.
        if (DataUtils.isNotNull(intentRoom)) {
            rootView.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            refreshLayout.setVisibility(View.VISIBLE);
            ((RoomPresenter) getPresenter()).loadRoomDetail(intentRoom.getId());
        }
    }

    protected RoomPresenter createRoomPresenter() {
        return new RoomPresenter();
    }

    @Override
    public void showMessage(int type, String message, boolean enableActionButton) {
        setLoadingVisible(false);
        isActionEnabled = true;
        if (enableActionButton) {
            LogUtil.log("打开可以点击游戏推流");
            enableActionButton();
        }
        if (2 == type) {
            canLeaveRoom = false;
            showConfirmDialog(message, getString(R.string.cancel), getString(R.string.go_to_prepaid));
        } else {
            ToastUtil.show(message);
        }
    }

    @Override
    public void onGameStarted(RoomRef roomRef) {
        // Events 18001 or 90001 are logged by user type, and roomRef becomes the round marker used
        // by endCatch and isJoinedRoom.
        isGameStarted = true;
        switch (userType) {
            case 4:
                LogHelper.logEvent("18001");
                break;
            default:
                LogHelper.logEvent("90001");
                break;
        }
        startGameInfo = roomRef;
        //开始游戏成功
        showCountdownAndStart();
        currentLayout.setVisibility(View.VISIBLE);
        if (DataUtils.isNotNull(room) && DataUtils.isNotNull(myUser)) {
            sendMessage(typeSpecial, getString(R.string.user_start_game_success, myUser.getName()));
            currentNameText.setText(myUser.getName());
            ImageLoader.loadCircleImage(BaseGameActivity.this, myUser.getHeader(), currentImage);
            // The price is taken locally: with getSt() 1 and enough tickets it comes from tickets
            // (ftc 3, tc 2 leaves 1); otherwise from coins (coin 50, co 10 leaves 40). The new
            // values are saved and shown.
            if (1 == room.getSt() && myUser.getFtc() > 0 && myUser.getFtc() >= room.getTc()) {
                myUser.setFtc(myUser.getFtc() - room.getTc());
            } else {
                myUser.setCoin(myUser.getCoin() - room.getCo());
            }
            AppSettings.setUserData(myUser);
            myCoinText.setText(getString(R.string.my_doll_coin_num, myUser.getCoin()));
            securitiesText.setText(getString(R.string.chang_play_coupon, myUser.getFtc()));
            onRemoteUidChanged(Integer.valueOf(myUser.getId()));
            showCurrentUser();
            playSound(SOUND_START_GAME);
            startRecording(roomRef.getCrId());
            ((RoomPresenter) getPresenter()).startPush(room.getId());
        }
        // Marks that a result dialog may open for this round.
        resultPending = true;
        setLoadingVisible(false);
        showGameLayout();
        LogUtil.log("打开可以点击游戏成功");
        enableActionButton();
        // The controls stay disabled and the room strip off until the delayed start in
        // showCountdownAndStart enables them.
        setControlsEnabled(false);
        setRoomEnabled(false);
    }

    private void showCountdownAndStart() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                countdownText.setText(getString(R.string.count_down, COUNTDOWN_SECONDS));
                touchEnabled = false;
                // Joystick input is blocked for 2000 ms; then touch is allowed, the countdown
                // ticks start and the controls are enabled.
                DelayedTaskHelper.scheduleOnMain(2000L, new SimpleTickListener() {
                    @Override
                    public void onFinish() {
                        touchEnabled = true;
                        super.onFinish();
                        //展示倒计时界面
                        startCountdownTick();
                        setControlsEnabled(true);
                    }
                });
            }
        });
    }

    /**
     * 开启游戏倒计时
     */
    private void startCountdownTick() {
        // Any earlier countdown is stopped first so two never tick at once.
        stopCountdown();
        // Starting at 1 makes the first tick, one second in, show 31; the 32nd tick shows 0.
        countdownSeconds = 1;
        Observable.interval(1000L, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onNext(@NonNull Object value) {
                        handleTick((Long) value);
                    }

                    @Override
                    public void onSubscribe(@NonNull Disposable disposable) {
                        countdownDisposable = disposable;
                    }

                    public void handleTick(@NonNull Long tick) {
                        countdownText.setText(getString(R.string.count_down, COUNTDOWN_SECONDS - countdownSeconds));
                        // The countdown sound plays on each of the last six ticks, as the remaining time goes
                        // from 5 to 0.
                        if (5 >= (COUNTDOWN_SECONDS - countdownSeconds)) {
                            playSound(SOUND_COUNTDOWN);
                        }
                        // When the text reads 0, the controls are disabled and stopCountdown disposes
                        // this countdown.
                        if (countdownSeconds >= COUNTDOWN_SECONDS) {
                            setControlsEnabled(false);
                            stopCountdown();
                            stopRepeatTimer();
                        }
                        // Incremented after the checks, so the check sees the value the text just
                        // showed.
                        countdownSeconds++;
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {

                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Shown only after a room has been displayed.
     */
    protected void showCurrentUser() {
        if (isRoomShown) {
            currentLayout.setVisibility(View.VISIBLE);
        }
    }

    protected void hideCurrentUser() {
        if (isRoomShown) {
            currentLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 展示游戏操作界面
     */
    private void showGameLayout() {
        // The control area is made INVISIBLE rather than GONE, so it keeps its space while the
        // game overlay and switch button show; the magic bar and balances are hidden.
        switchButton.setVisibility(View.VISIBLE);
        gameSelectView.setVisibility(View.VISIBLE);
        gameLayout.setVisibility(View.INVISIBLE);
        progressLayout.setVisibility(View.GONE);
        moneyLayout.setVisibility(View.GONE);
    }

    /**
     * 恢复未游戏时的界面
     */
    private void showReadyLayout() {
        // Undoes showGameLayout; the magic bar comes back only when getSm() is 1, a non-zero
        // displayMode makes one switch of the video, and the room strip is enabled again.
        switchButton.setVisibility(View.GONE);
        gameSelectView.setVisibility(View.GONE);
        gameLayout.setVisibility(View.VISIBLE);
        if (DataUtils.isNotNull(room) && 1 == room.getSm()) {
            progressLayout.setVisibility(View.VISIBLE);
        }
        moneyLayout.setVisibility(View.VISIBLE);
        if (displayMode != 0) {
            switchToNextView();
            onVideoHidden();
            onRemoteReady();
        }
        setRoomEnabled(true);
    }

    /**
     * 是否确认返回上一页
     */
    private void showLeaveDialog() {
        // Sets canLeaveRoom first so the dialog's OK leaves the room.
        canLeaveRoom = true;
        showConfirmDialog(getString(R.string.leave_the_room), getString(R.string.cancel), getString(R
                .string.ok));
    }

    /**
     * 展示确定对话框
     */
    protected void showConfirmDialog(String text, String noText, String yesText) {
        // The dialog and its listener are built once; the listener reads canLeaveRoom when OK is
        // tapped, so callers set the flag before calling this to choose what OK does.
        if (DataUtils.isNull(confirmDialog)) {
            confirmDialog = new SelectDialog(this);
            confirmDialog.setOnSelectListener(new SelectDialog.SelectDialogListener() {
                @Override
                public void onConfirm() {
                    // Leaving ends any round with code 2 before quitting; with an engine the exit
                    // continues once it leaves the channel.
                    if (canLeaveRoom) {
                        setLoadingVisible(false);
                        if (DataUtils.isNotNull(startGameInfo) && DataUtils.isNotNull(room)) {
                            ((RoomPresenter) getPresenter()).endCatch(room.getId(), startGameInfo.getCrId(), 2);
                        }
                        quitRoom(false);
                        if (DataUtils.isNotNull(getRtcEngine())) {
                            getRtcEngine().leaveChannel();
                        } else {
                            // With no engine, the exit is completed here: restart for
                            // nextRoom, or finish.
                            onLeaveRoom();
                            if (DataUtils.isNotNull(nextRoom)) {
                                GameActivity.restartGameActivity(BaseGameActivity.this, nextRoom);
                            } else {
                                finish();
                            }
                        }
                    } else {
                        // The recharge or binding branch clears the round marker and stops the
                        // timers before opening the next screen.
                        startGameInfo = null;
                        stopRoomTimers();
                        if (4 == AppSettings.getUserType()) {
                            LoginActivity.startBindingForDoll(BaseGameActivity.this, true);
                        } else {
                            showRoomLogin(true);
                        }
                    }
                }

                @Override
                public void onDismissed() {

                }
            });
            confirmDialog.setTitleVisible(false);
        }
        confirmDialog.setContent(text);
        confirmDialog.setCancelText(noText);
        confirmDialog.setOkText(yesText);
        confirmDialog.show();
    }

    @Override
    public void appendMembers(List<Category> members) {
        addMembers(members);
    }

    /**
     * User type 4 logs 19002 and goes to binding; others log 60004 when select is true or 60001
     * otherwise, and open the user list with 4.
     */
    private void showRoomLogin(boolean select) {
        if (4 == AppSettings.getUserType()) {
            LogHelper.logEvent("19002");
            LoginActivity.startBinding(this);
        } else {
            LogHelper.logEvent(select ? "60004" : "60001");
            UserListActivity.start(this, 4);
        }
    }

    @Override
    protected void onLeaveRoom() {
        startGameInfo = null;
    }

    @Override
    public void handleBackPressed(int action, KeyEvent kv) {
        // During a round a back press only asks for confirmation; otherwise the room is quit and
        // the screen either goes back at once or leaves the channel first.
        if (DataUtils.isNotNull(startGameInfo)) {
            showLeaveDialog();
        } else {
            quitRoom(false);
            if (!isEngineActive()) {
                super.handleBackPressed(action, kv);
            } else {
                getRtcEngine().leaveChannel();
            }
        }
    }

    /**
     * A non-null startGameInfo means a round of this user is running.
     */
    private boolean isJoinedRoom() {
        return DataUtils.isNotNull(startGameInfo);
    }

    private void hideScreenshots() {
        mainImage.setVisibility(View.GONE);
        secondImage.setVisibility(View.GONE);
    }

    /**
     * Clears what the status polls compare against, so a new room starts like the first poll.
     */
    private void resetState() {
        lastResult = -1;
        lastPs = -1;
        resultCount = 0;
    }

    /**
     * Stops the round countdown and the joystick repeat.
     */
    private void stopRoomTimers() {
        stopCountdown();
        stopRepeatTimer();
    }

    /**
     * Shows the name passed in with the room until the detail arrives.
     */
    private void updateRoomInfo() {
        if (DataUtils.isNotNull(intentRoom)) {
            ((TextView) topView.findViewById(R.id.tv_doll_name)).setText(intentRoom.getName());
        }
    }

    /**
     * Enables or disables the room-strip RecyclerView itself.
     */
    private void setRoomEnabled(boolean enabled) {
        topView.findViewById(R.id.rcv_room).setEnabled(enabled);
    }

    /**
     * No loading view of its own is shown around a round; the stream overlay is BaseLoadingActivity's.
     */
    private void setLoadingVisible(boolean visible) {
    }

    @Override
    public void showLoading() {
        showLoading(true);
    }

    @Override
    public void showRetry() {
        // A retry request shows the same no-network layout as a load failure.
        showLoadFailure();
    }

    @Override
    public void showSdStatus(List<GameRoom> list) {
        // A status list is shown through the same room-strip logic as a normal room list.
        showList(list);
    }
}
