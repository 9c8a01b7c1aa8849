/*
 * Drives one refreshable, paged list screen whose adapter, layout, header views, click handling
 * and empty states all branch on a list type and sub type that initData reads from the arguments.
 * The static factories pack those two values plus optional extras. createListAdapter,
 * createLayoutManager and setupHeader then pick the per-type pieces, and loadPage asks
 * UserRecordPresenter for records. The presenter answers through PagedListView callbacks such as
 * onListLoaded, onLoadFailed, showBanners and onAddressActionSucceeded, while onEvent reacts to
 * posted address, review, exchange and share events. Room status is reloaded on a background loop
 * that the volatile autoRefresh flag starts and stops.
 */
package com.alreza.view.user.information.ui;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.core.lib.base.BaseApplication;
import com.core.lib.base.presenter.Presenter;
import com.core.lib.util.ActivityStack;
import com.core.lib.util.ActivityUtils;
import com.core.lib.util.ClassResolver;
import com.core.lib.util.DataUtils;
import com.core.lib.util.DensityUtil;
import com.core.lib.util.ToastUtil;
import com.alreza.app.AppSettings;
import com.alreza.app.BannerImageLoader;
import com.alreza.basics.a.BaseModel;
import com.alreza.basics.a.DataListAdapter;
import com.alreza.basics.ui.BaseRefreshListActivity;
import com.alreza.common.callback.SimpleSubscriber;
import com.alreza.common.dialog.ProgressDialog;
import com.alreza.common.dialog.SelectDialog;
import com.alreza.common.spacing.GridSpaceDecoration;
import com.alreza.common.util.DialogHelper;
import com.alreza.common.util.ImageLoader;
import com.alreza.common.util.LinkRouter;
import com.alreza.common.util.LogHelper;
import com.alreza.common.util.RxHelper;
import com.alreza.common.util.ViewFactory;
import com.alreza.dashen.R;
import com.alreza.dashen.wxapi.WxPayLauncher;
import com.alreza.bean.Banner;
import com.alreza.bean.CaughtDoll;
import com.alreza.bean.Coupon;
import com.alreza.bean.DollBean;
import com.alreza.bean.DollBeanInfo;
import com.alreza.bean.Game;
import com.alreza.bean.GroupItem;
import com.alreza.bean.RankingItem;
import com.alreza.bean.RechargeItem;
import com.alreza.bean.Record;
import com.alreza.bean.ShippingAddress;
import com.alreza.bean.UserInfo;
import com.alreza.event.AddressChangeEvent;
import com.alreza.event.AddressEvent;
import com.alreza.event.CoinExchangedEvent;
import com.alreza.event.CouponEvent;
import com.alreza.event.RefundEvent;
import com.alreza.event.ReviewEvent;
import com.alreza.event.ShareEvent;
import com.alreza.view.home.adapter.RoomAdapter;
import com.alreza.view.home.ui.GameActivity;
import com.alreza.view.home.ui.MainActivity;
import com.alreza.view.user.information.adapter.BaseInfoAdapter;
import com.alreza.view.user.information.adapter.CaughtAdapter;
import com.alreza.view.user.information.adapter.CoinAdapter;
import com.alreza.view.user.information.adapter.CoinLogAdapter;
import com.alreza.view.user.information.adapter.CouponAdapter;
import com.alreza.view.user.information.adapter.DollAdapter;
import com.alreza.view.user.information.adapter.DollarAdapter;
import com.alreza.view.user.information.adapter.LogisticsAdapter;
import com.alreza.view.user.information.adapter.NotificationAdapter;
import com.alreza.view.user.information.adapter.RankingAdapter;
import com.alreza.view.user.information.adapter.RechargeAdapter;
import com.alreza.view.user.information.adapter.RecordItemAdapter;
import com.alreza.view.user.information.contract.PagedListView;
import com.alreza.view.user.information.presenter.UserRecordPresenter;
import com.alreza.view.user.order.address.AddressAdapter;
import com.alreza.view.user.order.ui.AddressActivity;
import com.alreza.view.user.order.ui.ApplyActivity;
import com.alreza.view.user.order.ui.LogisticsActivity;
import com.alreza.view.user.question.ui.GrabDetailActivity;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.yyydjk.library.BannerLayout;
import com.event.bus.EventBus;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;

import io.reactivex.FlowableEmitter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Although it extends BaseRefreshListActivity, it is built through the static factories with
 * setArguments and reads getArguments, getActivity and setUserVisibleHint, so each instance is one
 * page configured entirely by its arguments.
 */
public class UserListFragment extends BaseRefreshListActivity implements View.OnClickListener, PagedListView {

    /**
     * Argument key for the sub type; its value ends up in listSubType, not in a position of any
     * list.
     */
    private static final String ARG_POSITION = "position";
    /**
     * Argument key for the GroupItem tab; its getLk value is sent with each page request, and its
     * getDb value decides whether banners are loaded.
     */
    private static final String ARG_TAB_DATA = "TAB_DATA";
    /**
     * Argument key for another user's RankingItem; its id is sent as the user id when loading, and
     * its name and avatar fill the type 9 header.
     */
    private static final String ARG_RANK_DATA = "RANK_DATA";
    /**
     * Argument key for the serialized DollBean list, which both feeds DollarAdapter and is passed
     * to every page request.
     */
    private static final String ARG_DOLL_DATA = "DOLL_DATA";
    /**
     * Argument key for a double that is passed unchanged to every loadRecords call and defaults to
     * 0 when absent.
     */
    private static final String ARG_RED_SELECT = "RED_SELECT";
    /**
     * Public argument key for the integral balance, written only by
     * newInstanceWithRedSelectAndIntegral and shown in the type 17 header.
     */
    public static final String ARG_INTEGRAL = "WELLATS";
    /**
     * RANK_COUNT sizes the three header slot arrays and caps how many ranking items move from the
     * list into the header.
     */
    private static final int RANK_COUNT = 3, DELAY_MS = 2000;

    /**
     * refreshSeconds is the room status poll interval in seconds, 0 meaning off.
     */
    private int listType, listSubType, refreshSeconds = 0, integral = 0;
    private double redSelect = 0;
    /**
     * netError is set only when a load fails while the list is empty, and it switches the complete
     * button from opening MainActivity to retrying. resumed limits address events to the page
     * between onResume and onPause. hasRanking turns true once any ranking item moves into the
     * header and is never set back.
     */
    private boolean netError = false, resumed = true, hasRanking = false;
    /** Read by the room status loop's worker thread. */
    private volatile boolean autoRefresh = false;
    /**
     * Holds the up to three ranking items taken off the top of the data in onLoadingChanged, so
     * header slot clicks can find them by index.
     */
    private List<RankingItem> rankedList = new ArrayList<>();
    private GroupItem tabInfo;
    /**
     * Header slots for ranks one to three, filled in setupHeader only for type 8; for other types
     * they stay null.
     */
    private ImageView[] rankImages = new ImageView[RANK_COUNT];
    private TextView[] rankNames = new TextView[RANK_COUNT], rankCoins = new TextView[RANK_COUNT];
    /**
     * Banners from the last non-empty showBanners call; null until then, and cleared in onDestroy.
     */
    private List<Banner> bannerList;
    /**
     * Created on the first delete request and reused afterwards, with its listener replaced on
     * each request.
     */
    private SelectDialog deleteDialog;
    private BannerLayout bannerLayout;
    /**
     * Shared by several types for their single header, so the layout it holds depends on listType;
     * type 17 uses integralView instead.
     */
    private View headerView;
    /**
     * Progress dialog shown while a coin exchange runs; dismissed in onActionFailed and onDestroy.
     */
    private ProgressDialog loadingDialog;
    private List<DollBean> dollList;
    private RankingItem otherUser;
    /**
     * caughtText is set in setupHeader only for type 9 when another user was passed.
     */
    private TextView coinText, caughtText;
    private View integralView;
    private TextView integralText;

    @Override
    protected Presenter createPresenter() {
        // Delegates to newPresenter so a subclass can supply the presenter; the casts throughout
        // this class require a UserRecordPresenter.
        return newPresenter();
    }

    @Override
    protected DataListAdapter createDataModel() {
        // The adapter depends on listType, so it is the right one only if initData has already
        // read the arguments; while listType is still 0 a CaughtAdapter results.
        return createListAdapter();
    }

    /**
     * Stores the type under the literal key LIST_TYPE and the sub type under ARG_POSITION. Every
     * factory below writes these two keys the same way and differs only in the extra value it
     * adds.
     */
    public static UserListFragment newInstance(int type, int subType) {
        Bundle args = new Bundle();
        args.putInt("LIST_TYPE", type);
        args.putInt(ARG_POSITION, subType);
        UserListFragment fragment = new UserListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public static UserListFragment newInstanceWithRedSelect(int type, int subType, double redSelect) {
        Bundle args = new Bundle();
        args.putInt("LIST_TYPE", type);
        args.putInt(ARG_POSITION, subType);
        args.putDouble(ARG_RED_SELECT, redSelect);
        UserListFragment fragment = new UserListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public static UserListFragment newInstanceWithRankData(int type, int subType, RankingItem rankingItem) {
        Bundle args = new Bundle();
        args.putInt("LIST_TYPE", type);
        args.putInt(ARG_POSITION, subType);
        args.putSerializable(ARG_RANK_DATA, rankingItem);
        UserListFragment fragment = new UserListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The cast needs the list to be Serializable at runtime, as an ArrayList is, or it throws
     * ClassCastException.
     */
    public static UserListFragment newInstanceWithDolls(int type, int subType, List<DollBean> dollList) {
        Bundle args = new Bundle();
        args.putInt("LIST_TYPE", type);
        args.putInt(ARG_POSITION, subType);
        args.putSerializable(ARG_DOLL_DATA, (Serializable) dollList);
        UserListFragment fragment = new UserListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Unlike the other factories, this writes into the caller's Bundle. Any keys already in args
     * are passed on, and that same Bundle object becomes the fragment's arguments.
     */
    public static UserListFragment newInstanceWithTab(int type, int subType, GroupItem tabData, Bundle args) {
        args.putInt("LIST_TYPE", type);
        args.putInt(ARG_POSITION, subType);
        args.putSerializable(ARG_TAB_DATA, tabData);
        UserListFragment fragment = new UserListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Combines the red select value with the integral balance that the type 17 header shows.
     */
    public static UserListFragment newInstanceWithRedSelectAndIntegral(int type, int subType, double redSelect, int integral) {
        Bundle args = new Bundle();
        args.putInt("LIST_TYPE", type);
        args.putInt(ARG_POSITION, subType);
        args.putDouble(ARG_RED_SELECT, redSelect);
        args.putInt(ARG_INTEGRAL, integral);
        UserListFragment fragment = new UserListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Without arguments, listType and listSubType stay 0. With arguments, a missing type or
        // position becomes -1, a missing red select 0, and a missing ARG_INTEGRAL keeps integral at
        // 0.
        Bundle arg = getArguments();
        if (DataUtils.isNotNull(arg)) {
            listType = arg.getInt("LIST_TYPE", -1);
            listSubType = arg.getInt(ARG_POSITION, -1);
            if (arg.containsKey(ARG_TAB_DATA)) {
                tabInfo = (GroupItem) arg.getSerializable(ARG_TAB_DATA);
            }
            if (arg.containsKey(ARG_RANK_DATA)) {
                otherUser = (RankingItem) arg.getSerializable(ARG_RANK_DATA);
            }
            if (arg.containsKey(ARG_DOLL_DATA)) {
                dollList = (List<DollBean>) arg.getSerializable(ARG_DOLL_DATA);
            }
            redSelect = arg.getDouble(ARG_RED_SELECT, 0);
            integral = arg.getInt(ARG_INTEGRAL, integral);
        }
        // The layout must be set before initView, which takes the root view from getRootView to
        // set its background.
        setContentLayout(R.layout.fragment_list);
        initView(getRootView());
    }

    @Override
    protected void initListeners() {
        // The base setup runs first. setupHeader then adds the per-type headers before events are
        // subscribed and paging flags are applied.
        super.initListeners();
        setupHeader();
        subscribeEvents();
        // Types 0, 1, 2, 3, 4, 6, 10 and 17 turn on load-more here. The others keep the base
        // setting, although type 11 turns it on later in onLoadingChanged.
        if (2 == listType || 10 == listType || 6 == listType || 1 == listType || 4 == listType
            || 3 == listType || 0 == listType || 17 == listType) {
            initPaging();
        }
        // Type 8 paints both the list and the refresh layout in the accent colour, matching its
        // header and footer from createHeader and createFooter.
        if (8 == listType) {
            recyclerView.setBackgroundColor(getResources().getColor(R.color.colorAccent));
            refreshLayout.setBackgroundColor(getResources().getColor(R.color.colorAccent));
        }
        ((BaseInfoAdapter) getDataModel()).setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder vh, int position) {
                // The position is shifted by getAdapter().getHeadersCount() before indexing the data; a result
                // below 0 or at or past the data size is ignored, so clicks outside the data rows
                // do nothing.
                int actualPosition = position - getAdapter().getHeadersCount();
                // For example, with one header and ten rows, adapter position 1 maps to index 0,
                // and position 11 maps to 10, which is rejected.
                if (actualPosition >= 0 && (actualPosition < ((BaseInfoAdapter) getDataModel()).getDatas().size())) {
                    switch (listType) {
                        case 0: // 所有抓中
                            break;
                        case 1: // 未发货
                            // Sub type 0 is the selectable doll list. A click toggles the doll by
                            // id and position, and the logistics button is enabled only while
                            // getSelectedCount is non-zero, so deselecting the last doll disables
                            // it again.
                            switch (listSubType) {
                                case 0:
                                    DollBean doll = ((DollBean) ((BaseInfoAdapter) getDataModel()).getDatas().get(actualPosition));
                                    ((DollAdapter) getDataModel()).toggleSelect(doll.getId(), actualPosition);
                                    findViewById(R.id.btn_apple_logistics).setEnabled(0 != ((DollAdapter) getDataModel()).getSelectedCount());
                                    getAdapter().notifyDataSetChanged();
                                    return;
                                // Sub type 1 opens logistics only for a row whose getOd value is
                                // non-empty; other rows ignore the click.
                                case 1:
                                    DollBeanInfo dollInfo = ((DollBeanInfo) ((BaseInfoAdapter) getDataModel()).getDatas().get(actualPosition));
                                    if (!DataUtils.isEmpty((Object) dollInfo.getOd())) {
                                        LogisticsActivity.start(getActivity(), (DollBeanInfo) ((BaseInfoAdapter) getDataModel()).getDatas().get(actualPosition));
                                    }
                                    return;
                                default:
                                    return;
                            }
                        // Type 3 logs an event and then breaks out to the detail screen below, so
                        // its rows must be CaughtDoll instances.
                        case 3:
                            LogHelper.logEvent("70002");
                            break;
                        case 4: // 充值记录
                            // Casts the row to RechargeItem and hands it straight to the pay
                            // launcher; the list itself does not change.
                            WxPayLauncher.launchWxPay(getActivity(), (RechargeItem) ((BaseInfoAdapter) getDataModel()).getDatas().get(actualPosition));
                            return;
                        case 6: // 地址
                            // A click chooses an address only when ApplyActivity is on the
                            // activity stack. The choice is posted as AddressChangeEvent, and the
                            // screen finishes with result code -1, which equals
                            // Activity.RESULT_OK. Otherwise the click does nothing.
                            if (ActivityStack.getInstance().contains(ApplyActivity.class)) {
                                EventBus.getDefault().post(new AddressChangeEvent((ShippingAddress) ((BaseInfoAdapter) getDataModel()).getDatas().get(actualPosition)));
                                ActivityUtils.finishWithResult(getActivity(), -1, null);
                            }
                            return;
                        case 7: // 多人游戏
                            Game item = (Game) ((BaseInfoAdapter) getDataModel()).getDatas().get(actualPosition);
                            if (DataUtils.isNotNull(item)) {
                                // Rooms with status 2 or 3 show the room_maintenance toast instead
                                // of being entered; a null row is ignored.
                                if (2 == item.getStatus() || 3 == item.getStatus()) {
                                    ToastUtil.show(R.string.room_maintenance);
                                } else {
                                    GameActivity.enterRoom(getActivity(), item);
                                }
                            }
                            return;
                        case 8: // 排行榜
                            openUserDetail((RankingItem) ((BaseInfoAdapter) getDataModel()).getDatas().get(actualPosition));
                            return;
                        // Toggles the record's id in the adapter, then refreshes the total coin
                        // text and redraws so the selection marks and the total stay in step.
                        case 10: // 游戏币兑换列表
                            ((DollarAdapter) getDataModel()).toggleSelect(((Record) ((BaseInfoAdapter) getDataModel()).getDatas().get(actualPosition)).getId());
                            showDollarText(((DollarAdapter) getDataModel()).getTotalCoinText());
                            getAdapter().notifyDataSetChanged();
                            return;
                        case 11: // 代金券
                            // Coupon picks act only when an activity of the class resolved from
                            // the text_wxpay string and the package name is on the stack. The same
                            // check decides in setupHeader whether the no_use_vouchers button is
                            // shown.
                            if (!ActivityStack.getInstance().contains(ClassResolver.resolve(BaseApplication.getInstance().getString(R.string.text_wxpay, BaseApplication.getInstance().getPackageName())))) {
                                return;
                            }
                            Coupon coupon = (Coupon) ((CouponAdapter) getDataModel()).getDatas().get(actualPosition);
                            // A coupon is refused with has_no_use when it is null, when getTp is 1
                            // or when getEn is false; otherwise it is posted as a CouponEvent.
                            if (!DataUtils.isNotNull(coupon) || 1 == coupon.getTp() || !coupon.getEn()) {
                                ToastUtil.show(R.string.has_no_use);
                                return;
                            }
                            EventBus.getDefault().post(new CouponEvent(coupon));
                            return;
                        // Types 2, 5, 9, 17 and any other type without a case ignore row clicks.
                        default:
                            return;
                    }
                    // Only types 0 and 3 reach here.
                    GrabDetailActivity.start(getActivity(), (CaughtDoll) ((BaseInfoAdapter) getDataModel()).getDatas().get(actualPosition), listType);
                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder vh, int position) {
                // Returning false leaves long clicks unhandled for every type.
                return false;
            }
        });
    }

    protected void initView(View v) {
        // The game_list_bg drawable is used only when the running package equals the package_name
        // string; any other package gets the new_vg colour. setupHeader repeats the same choice
        // for type 7's fl_bg view.
        if (getContext().getPackageName().equals(getString(R.string.package_name))) {
            v.setBackgroundResource(R.drawable.game_list_bg);
        } else {
            v.setBackgroundColor(getResources().getColor(R.color.new_vg));
        }
    }

    @Override
    protected ClassicsHeader createHeader() {
        ClassicsHeader header;
        // Types 8 and 9 get a header with finish duration 100 on the accent background; all other
        // types use the base header.
        switch (listType) {
            case 8:
                header = new ClassicsHeader(getContext()).setFinishDuration(100);
                header.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                break;
            case 9:
                header = new ClassicsHeader(getContext()).setFinishDuration(100);
                header.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                break;
            default:
                header = super.createHeader();
                break;
        }
        return header;
    }

    @Override
    protected ClassicsFooter createFooter() {
        ClassicsFooter footer;
        // Only type 8 gets the accent footer, so type 9 keeps the base footer despite its accent
        // header.
        switch (listType) {
            case 8:
                footer = new ClassicsFooter(getContext()).setFinishDuration(100);
                footer.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                break;
            default:
                footer = super.createFooter();
                break;
        }
        return footer;
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        // Types 7, 0 and 9 use two columns; setupHeader adds GridSpaceDecoration for these same
        // three types.
        if (7 == listType || 0 == listType || 9 == listType) {
            return new GridLayoutManager(getActivity(), 2);
        }
        return super.createLayoutManager();
    }

    // Reloads the room status every refreshSeconds while autoRefresh is set
    private void startRefreshLoop() {
        // The flag is checked only after each sleep, so after autoRefresh turns false one more
        // reload can still run, up to refreshSeconds later. With refreshSeconds at 5, the worker
        // sleeps 5000 ms between reloads.
        new RxHelper<>().subscribeBuffered(new SimpleSubscriber() {
            @Override
            public void onEmit(FlowableEmitter e) throws Exception {
                while (autoRefresh) {
                    Thread.sleep(refreshSeconds * 1000);
                    // onNext is called directly on this subscriber rather than through e, so each
                    // reload request is issued from the thread running this loop.
                    onNext(null);
                }
                onComplete();
            }

            @Override
            public void onNext(Object data) {
                ((UserRecordPresenter) getPresenter()).loadRoomStatus(getActivity(), ((BaseInfoAdapter) getDataModel()).getDatas(), listSubType);
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * The cast to RoomAdapter ties status updates to type 7. The adapter merges the loaded items,
     * then the whole list redraws.
     */
    @Override
    public void onRoomStatusLoaded(List items) {
        ((RoomAdapter) getDataModel()).updateRoomStatus(items);
        getAdapter().notifyDataSetChanged();
    }

    @Override
    protected void lazyLoad() {
        super.lazyLoad();
        // A zero interval keeps polling off. Otherwise one status load is issued right away and
        // the loop is started, so a lazily shown page updates at once instead of after the first
        // sleep.
        if (0 == refreshSeconds) {
            autoRefresh = false;
        } else {
            autoRefresh = true;
            ((UserRecordPresenter) getPresenter()).loadRoomStatus(getActivity(), ((BaseInfoAdapter) getDataModel()).getDatas(), listSubType);
            startRefreshLoop();
        }
    }

    @Override
    protected void onPauseLazy() {
        // Clearing the flag ends the loop after its current sleep; lazyLoad restarts it when
        // refreshSeconds is non-zero.
        autoRefresh = false;
    }

    @Override
    public void setRefreshInterval(int seconds) {
        // Only the first positive interval is taken. With refreshSeconds at 0, a call with 10
        // stores 10 and starts the loop, and a later call with 5 is ignored. Zero or negative
        // seconds never start it.
        if (0 == refreshSeconds && 0 < seconds) {
            autoRefresh = true;
            refreshSeconds = seconds;
            startRefreshLoop();
        }
    }

    protected void setupHeader() {
        // Each type builds at most one header or bottom button here; types without a case, such as
        // 2, 3, 4 and 5, add nothing.
        switch (listType) {
            case 0: // 所有抓中
                recyclerView.addItemDecoration(new GridSpaceDecoration());
                // Caught-doll header showing the user's total from AppSettings; without user data
                // it keeps the layout's own text and height.
                headerView = DensityUtil.inflate(getContext(), R.layout.common_caught);
                headerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                UserInfo user = AppSettings.getUserData();
                if (DataUtils.isNotNull(user)) {
                    TextView tv = headerView.findViewById(R.id.tv_content);
                    tv.setText(getString(R.string.all_caught, user.getCatched()));
                    // With nothing caught, the header is held at 1 px; onListLoaded sets it back
                    // to WRAP_CONTENT once data arrives.
                    if (0 == user.getCatched()) {
                        headerView.getLayoutParams().height = 1;
                    }
                }
                getAdapter().addHeaderView(headerView);
                break;
            case 1: // 未发货
                switch (listSubType) {
                    case 0:
                        // Tips header for the selectable doll list; other sub types of type 1 get
                        // no header.
                        headerView = DensityUtil.inflate(getContext(), R.layout.common_list_top);
                        headerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        final LinearLayout ll = headerView.findViewById(R.id.ll_top);
                        List<String> sendTips = AppSettings.getSendTips();
                        View itemView;
                        // Each tip string from AppSettings becomes its own view in ll_top; a null
                        // list leaves the container empty.
                        if (DataUtils.isNotNull(sendTips)) {
                            for (int i = 0, max = sendTips.size(); i < max; i++) {
                                itemView = ViewFactory.createDollTipView(getActivity(), sendTips.get(i));
                                ll.addView(itemView);
                            }
                        }
                        // The tips header starts at 1 px and grows to WRAP_CONTENT only when
                        // onListLoaded finds items.
                        headerView.getLayoutParams().height = 1;
                        getAdapter().addHeaderView(headerView);
                        break;
                    default:
                        break;
                }
                break;
            case 6: // 地址
                // Type 6 adds no header; it shows the add-address button, which
                // onOnclickButtonClick handles.
                showOnclickButtonRes(R.string.add_new_address_receiving);
                break;
            case 7: // 多人游戏
                recyclerView.addItemDecoration(new GridSpaceDecoration());
                // The banner header is added before any banners arrive, and showBanners later
                // sizes it.
                addBannerView();
                if (getContext().getPackageName().equals(getString(R.string.package_name))) {
                    findViewById(R.id.fl_bg).setBackgroundResource(R.drawable.game_list_bg);
                } else {
                    findViewById(R.id.fl_bg).setBackgroundColor(getResources().getColor(R.color.new_vg));
                }
                // Banners are requested only when a tab was passed and its getDb value is 1.
                if (DataUtils.isNotNull(tabInfo)) {
                    if (1 == tabInfo.getDb()) {
                        ((UserRecordPresenter) getPresenter()).loadBanner();
                    }
                }
                break;
            case 8: // 排行榜
                headerView = DensityUtil.inflate(getContext(), R.layout.common_ranking);
                headerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                rankImages[0] = headerView.findViewById(R.id.iv_one);
                rankImages[1] = headerView.findViewById(R.id.iv_two);
                rankImages[2] = headerView.findViewById(R.id.iv_three);
                rankNames[0] = headerView.findViewById(R.id.tv_name_one);
                rankNames[1] = headerView.findViewById(R.id.tv_name_two);
                rankNames[2] = headerView.findViewById(R.id.tv_name_three);
                rankCoins[0] = headerView.findViewById(R.id.tv_coin_one);
                rankCoins[1] = headerView.findViewById(R.id.tv_coin_two);
                rankCoins[2] = headerView.findViewById(R.id.tv_coin_three);
                // All three slots share onClick, which maps each slot to a rankedList index.
                headerView.findViewById(R.id.fl_one).setOnClickListener(this);
                headerView.findViewById(R.id.fl_two).setOnClickListener(this);
                headerView.findViewById(R.id.fl_three).setOnClickListener(this);
                // The ranking header stays invisible until onListLoaded shows it.
                headerView.setVisibility(View.INVISIBLE);
                getAdapter().addHeaderView(headerView);
                break;
            case 9:
                // Another user's dolls header. Its caught count is filled later by setTotal, and
                // its name and avatar are filled here only when otherUser is non-empty.
                recyclerView.addItemDecoration(new GridSpaceDecoration());
                headerView = DensityUtil.inflate(getContext(), R.layout.common_other_user);
                headerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                // caughtText stays null when no other user was passed, which is why setTotal
                // checks it.
                if (DataUtils.isNotEmpty(otherUser)) {
                    caughtText = headerView.findViewById(R.id.tv_other_content);
                    TextView nameText = headerView.findViewById(R.id.tv_other_name);
                    nameText.setText(otherUser.getNa());
                    ImageView headImage = headerView.findViewById(R.id.iv_other_head);
                    ImageLoader.loadImage(getActivity(), otherUser.getHd(), headImage);
                }
                getAdapter().addHeaderView(headerView);
                break;
            case 10: // 游戏币兑换列表
                // Type 10 shows the apply button, which onApplyClick handles.
                showYesApply();
                break;
            case 11: // 代金券
                if (ActivityStack.getInstance().contains(ClassResolver.resolve(BaseApplication.getInstance().getString(R.string.text_wxpay, BaseApplication.getInstance().getPackageName())))) {
                    // The no-vouchers button posts a null CouponEvent through
                    // onOnclickButtonClick.
                    showLinkButtonRes(R.string.no_use_vouchers);
                }
                break;
            case 17:
                integralView = DensityUtil.inflate(getContext(), R.layout.integral_balance);
                integralText = integralView.findViewById(R.id.my_integral);
                // The integral balance comes from the ARG_INTEGRAL argument and is shown as plain
                // text.
                integralText.setText("" + integral);
                integralView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                getAdapter().addHeaderView(integralView);
                break;
            default:
                break;
        }
    }

    private void onRankClick(int index) {
        // A slot with no ranking behind it, for example slot 2 when only two items were loaded, is
        // ignored.
        if (DataUtils.isNotEmpty(rankedList) && index < rankedList.size()) {
            openUserDetail(rankedList.get(index));
        }
    }

    private void openUserDetail(RankingItem item) {
        // Opens UserListActivity's TYPE_HISTORY page for the chosen ranking item; both type 8 row
        // clicks and header slot clicks end here.
        UserListActivity.startWithRankBean(getActivity(), UserListActivity.TYPE_HISTORY, item);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fl_one:
                onRankClick(0);
                break;
            case R.id.fl_two:
                onRankClick(1);
                break;
            case R.id.fl_three:
                onRankClick(2);
                break;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Banner autoplay follows visibility: it starts only when the page is visible with at
        // least two banners, and stops when hidden or when there are zero or one. Before
        // addBannerView has created bannerLayout, nothing happens.
        if (DataUtils.isNotNull(bannerLayout)) {
            if (isVisibleToUser && DataUtils.isNotEmpty(bannerList)) {
                bannerLayout.setStart(1 == bannerList.size() ? false : true);
            } else {
                bannerLayout.setStart(false);
            }
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    private void addBannerView() {
        // Only type 7 calls this, and it reuses headerView for the banner layout.
        headerView = DensityUtil.inflate(getContext(), R.layout.item_banner);
        headerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        bannerLayout = headerView.findViewById(R.id.cb_main);
        bannerLayout.setOnBannerItemClickListener(new BannerLayout.OnBannerItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The bounds check drops clicks for positions past the current banner list, or any
                // click before banners have arrived.
                if (DataUtils.isNotNull(bannerList) && position < bannerList.size()) {
                    LinkRouter.openLink(bannerList.get(position), getActivity());
                }
            }
        });
        // The banner is held at 1 px until showBanners receives a non-empty list.
        bannerLayout.getLayoutParams().height = 1;
        bannerLayout.setImageLoader(new BannerImageLoader());
        getAdapter().addHeaderView(headerView);
    }

    @Override
    public void showBanners(List list) {
        // Empty lists are ignored, leaving the 1 px placeholder. A non-empty list grows the banner
        // to 130 dp and replaces bannerList. With one URL, scrolling and autoplay are off; with
        // two or more, both are on.
        if (!DataUtils.isEmpty(list) && !DataUtils.isNull(bannerLayout)) {
            bannerLayout.getLayoutParams().height = DensityUtil.dpToPx(130.0F);
            bannerList = list;
            List<String> urls = new ArrayList<>();
            for (Banner banner : bannerList) {
                urls.add(banner.getRealImage());
            }
            bannerLayout.setViewUrls(urls);
            bannerLayout.setScroll(1 == urls.size() ? false : true);
            bannerLayout.setStart(1 == urls.size() ? false : true);
        }
    }

    protected BaseInfoAdapter createListAdapter() {
        BaseInfoAdapter dataModel;
        // Type 9 shares CaughtAdapter with type 0. For type 1, sub type 0 gets DollAdapter and any
        // other sub type gets LogisticsAdapter.
        switch (listType) {
            case 0: // 所有抓中
            case 9:
                dataModel = new CaughtAdapter(getContext());
                break;
            case 1: // 未发货
                switch (listSubType) {
                    case 0:
                        dataModel = new DollAdapter(getContext());
                        break;
                    default:
                        dataModel = new LogisticsAdapter(getActivity());
                        break;
                }
                break;
            case 2:
                dataModel = new CoinAdapter(getContext());
                break;
            case 3:
                // The flag is always true here, because this case runs only when listType is 3.
                dataModel = new RecordItemAdapter(getContext(), 3 == listType);
                break;
            case 4: // 充值记录
                dataModel = new RechargeAdapter(getActivity());
                break;
            case 5: // 消息
                dataModel = new NotificationAdapter(getContext());
                break;
            case 6: // 地址
                dataModel = new AddressAdapter(getContext());
                break;
            case 7: // 多人游戏
                dataModel = new RoomAdapter(getContext());
                break;
            case 8: // 排行榜
                dataModel = new RankingAdapter(getContext());
                break;
            case 10: // 游戏币兑换列表
                dataModel = new DollarAdapter(getContext(), dollList);
                break;
            case 11: // 代金券
                dataModel = new CouponAdapter(getActivity());
                break;
            case 17:
                dataModel = new CoinLogAdapter(getContext());
                break;
            // Types without a case, such as 12 to 16, yield null, so only the listed types can
            // work with the adapter casts elsewhere.
            default:
                dataModel = null;
                break;
        }
        return dataModel;
    }

    /**
     * The first argument tells the presenter whether the list is still empty, for example true on
     * the first load and false once rows exist. A missing tab sends an empty link, a missing other
     * user sends id -1, and the doll list and red select value are always passed through.
     */
    @Override
    protected void loadPage(int page, int size) {
        ((UserRecordPresenter) getPresenter()).loadRecords(((BaseInfoAdapter) getDataModel()).getDatas().size() == 0, listType, page, listSubType,
            DataUtils.isNull(tabInfo) ? "" : tabInfo.getLk(),
            DataUtils.isNull(otherUser) ? -1 : otherUser.getId(), dollList, redSelect);
    }

    /**
     * An empty body, so a loading request from the presenter changes nothing on screen.
     */
    @Override
    public void showLoading() {
    }

    @Override
    public void onResume() {
        super.onResume();
        // The address event handlers in onEvent check this flag.
        resumed = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the banner list also makes any late banner click fail its null check.
        if (DataUtils.isNotNull(bannerList)) {
            bannerList.clear();
            bannerList = null;
        }
        // Both dialogs are dismissed so neither outlives the page; each may still be null if it
        // was never shown.
        DialogHelper.dismissDialog(deleteDialog);
        DialogHelper.dismissDialog(loadingDialog);
    }

    @Override
    protected void onEvent(BaseModel event) {
        if (event instanceof AddressEvent) {
            final AddressEvent addressEvent = (AddressEvent) event;
            // Type 0 asks the presenter to set the default and type 1 opens the editor; type 2
            // asks for confirmation before deleting. These three act only while resumed, so only
            // the visible page handles them. Types 3 and 4 reload from page 1 regardless.
            switch (addressEvent.getType()) {
                case 0:
                    if (resumed) {
                        ((UserRecordPresenter) getPresenter()).updateAddress(0, addressEvent.getAddressBean());
                    }
                    break;
                case 1:
                    if (resumed) {
                        AddressActivity.start(getActivity(), addressEvent.getAddressBean());
                    }
                    break;
                case 2:
                    if (resumed) {
                        if (DataUtils.isNull(deleteDialog)) {
                            deleteDialog = new SelectDialog(getActivity());
                            deleteDialog.setTitleVisible(false);
                            deleteDialog.setContentRes(R.string.delete_address_is_yes_or_no);
                        }
                        // The listener is replaced on every request, so onConfirm deletes the
                        // address from this event and not from an earlier one.
                        deleteDialog.setOnSelectListener(new SelectDialog.SelectDialogListener() {
                            @Override
                            public void onConfirm() {
                                ((UserRecordPresenter) getPresenter()).updateAddress(2, addressEvent.getAddressBean());
                            }

                            @Override
                            public void onDismissed() {

                            }
                        });
                        deleteDialog.show();
                    }
                    break;
                case 3:
                case 4:
                    // Resetting firstPage and pageNumber before loadPage makes the reload start
                    // again from page 1.
                    firstPage = true;
                    pageNumber = 1;
                    loadPage(pageNumber, pageSize);
                    break;
            }
        } else if (event instanceof RefundEvent) {
            UserInfo userInfo = AppSettings.getUserData();
            // The coin text is refreshed from AppSettings only when both user data and the text
            // view exist.
            if (DataUtils.isNotNull(userInfo) && DataUtils.isNotNull(coinText)) {
                coinText.setText(userInfo.getCoin() + "");
            }
        } else if (event instanceof ReviewEvent) {
            switch (listType) {
                case 0:
                case 3:
                    // Every row whose id matches the reviewed id gets aStat 1; for types 0 and 3
                    // the rows must be CaughtDoll.
                    for (Object item : ((BaseInfoAdapter) getDataModel()).getDatas()) {
                        if (((ReviewEvent) event).getId().equals(((CaughtDoll) item).getId())) {
                            ((CaughtDoll) item).setaStat(1);
                        }
                    }
                    getAdapter().notifyDataSetChanged();
                    break;
            }
        } else if (event instanceof CoinExchangedEvent) {
            // Only the type 1 list reacts, and only when its adapter is a DollAdapter, which is
            // sub type 0.
            if (1 == listType) {
                CoinExchangedEvent exchangedEvent = (CoinExchangedEvent) event;
                if (DataUtils.isNotNull(exchangedEvent) && getDataModel() instanceof DollAdapter) {
                    List<DollBean> items = ((DollAdapter) getDataModel()).getDatas();
                    // For each exchanged id, the first matching bean is removed. The break leaves
                    // the inner loop right after the removal, which avoids a
                    // ConcurrentModificationException from iterating on over the changed list. Ids
                    // with no match are skipped.
                    for (String id : exchangedEvent.getIdList()) {
                        for (DollBean bean : items) {
                            if (bean.getId().equals(id)) {
                                items.remove(bean);
                                break;
                            }
                        }
                    }
                    ((DollAdapter) getDataModel()).clearSelected();
                    // The selections were cleared just above, so removed dolls are no longer
                    // counted; the redraw then shows the shortened list.
                    getAdapter().notifyDataSetChanged();
                }
            }
        } else if (event instanceof ShareEvent) {
            // A share reloads from page 1 for every type, the same way as address events 3 and 4.
            firstPage = true;
            pageNumber = 1;
            loadPage(pageNumber, pageSize);
            getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    protected void onLoadingChanged(boolean state) {
        // Runs on each loading change, before onListLoaded looks at the data, so the ranking items
        // below are already moved when the empty check runs.
        switch (listType) {
            case 1: // 未发货
                switch (listSubType) {
                    // For the selectable doll list, every loading change clears the selection and
                    // disables the logistics button, because the rows may be replaced.
                    case 0:
                        ((DollAdapter) getDataModel()).clearSelected();
                        findViewById(R.id.btn_apple_logistics).setEnabled(false);
                        break;
                    default:
                        break;
                }
                break;
            case 8:
                // The top three go into the header and are taken out of the list
                rankedList.clear();
                // Each pass moves the current first item into the next header slot. With five
                // items, slots 0 to 2 get items 0, 1 and 2, and two rows remain. With two items,
                // only slots 0 and 1 are bound, and slot 2 keeps what it showed before.
                for (int i = 0; i < RANK_COUNT; ++i) {
                    if (((BaseInfoAdapter) dataModel).getDatas().size() > 0) {
                        hasRanking = true;
                        RankingItem item = (RankingItem) ((BaseInfoAdapter) dataModel).getDatas().get(0);
                        rankedList.add(item);
                        bindRankItem(item, rankImages[i], rankNames[i], rankCoins[i]);
                        ((BaseInfoAdapter) dataModel).getDatas().remove(0);
                    }
                }
                break;
            case 11:
                // When state is false, load-more is turned back on for the coupon list;
                // onListLoaded turns it off again on the last page.
                if (!state) {
                    refreshLayout.setEnableLoadmore(true);
                }
                break;
        }
    }

    private void bindRankItem(RankingItem item, ImageView image, TextView nameText, TextView coinText) {
        // A null item leaves the slot unchanged; otherwise the name, the caught_in_the text with
        // getNu, and the avatar are set.
        if (DataUtils.isNotNull(item)) {
            nameText.setText(item.getNa());
            coinText.setText(getString(R.string.caught_in_the, item.getNu()));
            ImageLoader.loadImage(getActivity(), item.getHd(), image);
        }
    }

    @Override
    public void setTotal(int size) {
        // Shows the caught total in the type 9 header; on other types caughtText is null and the
        // call is ignored.
        if (DataUtils.isNotNull(caughtText)) {
            caughtText.setText(getString(R.string.all_caught, size));
        }
    }

    @Override
    public void onListLoaded(boolean lastPage, List data) {
        // The base class takes the page first. The adapter's edit mode then follows lastPage, and
        // types 4 and 11 adjust it again below.
        super.onDataLoaded(lastPage, data);
        ((BaseInfoAdapter) getDataModel()).setEditMode(lastPage);
        // The empty check runs on the adapter's data after the base class has taken the page, so
        // for type 8 it sees only the rows left after the top three moved to the header.
        if (DataUtils.isEmpty(((BaseInfoAdapter) dataModel).getDatas())) {
            refreshLayout.setVisibility(View.GONE);
            stopLoading();
            showLoadingComplete();
            showCompleteIcon(R.drawable.no_data);
            switch (listType) {
                case 0: // 所有抓中
                    // The span covers index 3 up to 4, the single fourth character of
                    // go_hold_the_doll, coloured user_dot. The string must be at least four
                    // characters long, or setSpan throws.
                    SpannableString content = new SpannableString(getString(R.string.go_hold_the_doll));
                    content.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.user_dot)),
                        3, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    showCompleteStyledTitle(content);
                    refreshLayout.setEnableLoadmore(false);
                    break;
                case 1: // 未发货
                    refreshLayout.setEnableLoadmore(false);
                    switch (listSubType) {
                        case 0:
                            // The two option buttons stay visible even with no dolls. The complete
                            // area then gets the go_hold_the_doll_go title and a start_game
                            // button.
                            showTwoOptions();
                            hideCompleteButton();
                            showCompleteTitleRes(R.string.go_hold_the_doll_go);
                            showCompleteButtonRes(R.string.start_game);
                            break;
                        case 1:
                            showCompleteTitleRes(R.string.go_hold_the_doll_go_send);
                            break;
                    }
                    break;
                case 3:
                    showCompleteTitleRes(R.string.go_hold_the_doll_no);
                    // The start_game button leads to MainActivity through onCompleteButtonClick,
                    // because netError is false after a successful load.
                    showCompleteButtonRes(R.string.start_game);
                    refreshLayout.setEnableLoadmore(false);
                    break;
                case 5: // 消息
                    refreshLayout.setEnableLoadmore(false);
                    showCompleteTitleRes(R.string.go_message);
                    break;
                case 6: // 地址
                    showCompleteTitleRes(R.string.no_address);
                    refreshLayout.setEnableLoadmore(false);
                    break;
                case 7: // 多人游戏
                    // An empty room list only hides the loading view and sets no title or icon
                    // text of its own.
                    hideLoading();
                    break;
                case 8: // 排行榜
                    // For example, with exactly three ranking items all three move to the header,
                    // so the data is empty yet hasRanking is true; the list and header are shown
                    // and refresh stays on. With no items at all, the no_ranking message appears
                    // on the accent background.
                    refreshLayout.setVisibility(View.VISIBLE);
                    if (hasRanking) {
                        refreshLayout.setEnableRefresh(true);
                        headerView.setVisibility(View.VISIBLE);
                        hideLoading();
                    } else {
                        findViewById(R.id.fl_bg).setBackgroundColor(getResources().getColor(R.color.colorAccent));
                        showCompleteTitleRes(R.string.no_ranking);
                    }
                    break;
                case 11: // 代金券
                    hideCompleteButton();
                    showCompleteTitleRes(R.string.no_coupons);
                    refreshLayout.setEnableLoadmore(false);
                    break;
            }
        } else {
            // With rows present, each type undoes its empty-state placeholders.
            hideLoading();
            switch (listType) {
                case 0: // 所有抓中
                    if (DataUtils.isNotNull(headerView)) {
                        // Grows the 1 px caught header from setupHeader back to its content
                        // height.
                        headerView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    }
                    break;
                case 1: // 未发货
                    switch (listSubType) {
                        case 0:
                            if (DataUtils.isNotNull(headerView)) {
                                headerView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                            }
                            showTwoOptions();
                            break;
                        default:
                            break;
                    }
                    break;
                case 4: // 充值记录
                    ((BaseInfoAdapter) getDataModel()).setEditMode(true);
                    refreshLayout.setLoadmoreFinished(true);
                    break;
                case 8: // 排行榜
                    if (DataUtils.isNotNull(headerView)) {
                        headerView.setVisibility(View.VISIBLE);
                    }
                    break;
                case 10: // 游戏币兑换列表
                    // Shows the total coin text for the current selection and turns off both
                    // refresh and load-more, so the exchange list stays as it was passed in.
                    showDollarText(((DollarAdapter) getDataModel()).getTotalCoinText());
                    refreshLayout.setEnableRefresh(false);
                    refreshLayout.setEnableLoadmore(false);
                    break;
                case 11: // 代金券
                    if (getDataModel() instanceof CouponAdapter) {
                        ((BaseInfoAdapter) getDataModel()).setEditMode(lastPage);
                        // For coupons, only the last page calls refreshLayout.setEnableLoadmore(false).
                        if (lastPage) {
                            refreshLayout.setEnableLoadmore(false);
                        }
                    }
                    break;
            }
        }
    }

    @Override
    protected void onLogisticsClick(View view) {
        // Any selected doll whose getSd is 0 blocks the whole request with a toast; for example,
        // three selected dolls with one at 0 never reach ApplyActivity. An empty selection shows
        // no_select_goods instead.
        List<DollBean> list = ((DollAdapter) getDataModel()).getSelectedDolls();
        if (list.size() > 0) {
            boolean hasNoSelectOption = false;
            for (DollBean doll : list) {
                if (0 == doll.getSd()) {
                    hasNoSelectOption = true;
                    break;
                }
            }
            if (hasNoSelectOption) {
                ToastUtil.show(R.string.has_no_select_goods);
                return;
            }
            ApplyActivity.start(getActivity(), list);
        } else {
            ToastUtil.show(R.string.no_select_goods);
        }
    }

    @Override
    protected void onDollarClick(View view) {
        // Passes the selected dolls to UserListActivity's TYPE_EXCHANGE page; an empty selection
        // shows no_select_goods_dollar.
        List<DollBean> list = ((DollAdapter) getDataModel()).getSelectedDolls();
        if (list.size() > 0) {
            UserListActivity.startWithDollBeans(getActivity(), UserListActivity.TYPE_EXCHANGE, list);
        } else {
            ToastUtil.show(R.string.no_select_goods_dollar);
        }
    }

    @Override
    protected void onOnclickButtonClick(View view) {
        // Type 6 opens the editor with a new empty ShippingAddress. Type 11 posts a CouponEvent
        // with a null coupon for the no-vouchers choice.
        switch (listType) {
            case 6: // 地址
                AddressActivity.start(getActivity(), new ShippingAddress());
                break;
            case 11: // 代金券
                EventBus.getDefault().post(new CouponEvent(null));
                break;
        }
    }

    @Override
    protected void onApplyClick(View view) {
        // The selected record ids and the adapter's total coin value go to exchangeCoin. Success
        // arrives in onCoinExchanged and failure in onActionFailed.
        List<String> selectedList = ((DollarAdapter) getDataModel()).getSelectedIds();
        if (DataUtils.isEmpty(selectedList)) {
            ToastUtil.show(R.string.no_select_goods);
        } else {
            if (getDataModel() instanceof DollarAdapter) {
                // The progress dialog shown here is dismissed in onActionFailed when the presenter
                // reports a failure.
                loadingDialog = DialogHelper.showDialog(getActivity(), loadingDialog, R.string.yes_apply_coin_ing);
                ((UserRecordPresenter) getPresenter()).exchangeCoin(selectedList, ((DollarAdapter) getDataModel()).getTotalCoin());
            }
        }
    }

    @Override
    public void onCoinExchanged() {
        // After a successful exchange, UserListActivity's TYPE_MY_DOLL_COIN page is opened.
        UserListActivity.start(getActivity(), UserListActivity.TYPE_MY_DOLL_COIN);
    }

    @Override
    public void onActionFailed(int type, String msg) {
        // Dismisses the exchange progress dialog for any failure type, and shows the message as a
        // toast only when it is non-empty.
        DialogHelper.dismissDialog(loadingDialog);
        if (DataUtils.isNotEmpty(msg)) {
            ToastUtil.show(msg);
        }
    }

    @Override
    public void onAddressActionSucceeded(int type, String addressId, String msg) {
        switch (type) {
            // Type 0 marks addressId as the default address; type 2 removes it. Other types are
            // ignored.
            case 0: // 设置默认
                ((AddressAdapter) getDataModel()).setDefault(addressId);
                getAdapter().notifyDataSetChanged();
                break;
            case 2: // 删除
                ((AddressAdapter) getDataModel()).removeAddress(addressId);
                getAdapter().notifyDataSetChanged();
                // Deleting the last address switches to the no_address empty state without a
                // reload.
                if (0 == ((BaseInfoAdapter) getDataModel()).getDatas().size()) {
                    hideCompleteButton();
                    showLoadingComplete();
                    showCompleteIcon(R.drawable.no_data);
                    showCompleteTitleRes(R.string.no_address);
                }
                break;
        }
    }

    @Override
    public void onLoadFailed() {
        // The base class is told the load finished before the toast. The full error screen with
        // its reload button appears only when no rows are shown, so a failed later page keeps the
        // rows already loaded.
        super.onLoadFinished();
        ToastUtil.show(R.string.no_network);
        if (DataUtils.isEmpty(((BaseInfoAdapter) dataModel).getDatas())) {
            stopLoading();
            showLoadingComplete();
            showCompleteIcon(R.drawable.no_net);
            showCompleteTitleRes(R.string.no_network_new_load);
            showCompleteButtonRes(R.string.go_new_load);
            netError = true;
        }
    }

    @Override
    protected void onCompleteButtonClick(View view) {
        // netError turns the button into a retry: the error views are cleared, the loading
        // animation restarts, and the same page is requested again.
        if (netError) {
            netError = false;
            hideCompleteTitle();
            hideCompleteButton();
            startFrameAnimation();
            hideCompleteIcon();
            hideLoadingComplete();
            // On retry, banners are reloaded only for type 7 when none were received and the tab's
            // getDb value is 1.
            if (7 == listType && DataUtils.isEmpty(bannerList)) {
                if (DataUtils.isNotNull(tabInfo)) {
                    if (1 == tabInfo.getDb()) {
                        ((UserRecordPresenter) getPresenter()).loadBanner();
                    }
                }
            }
            // The retry requests the current pageNumber, not page 1.
            loadPage(pageNumber, pageSize);
        } else {
            // Without a prior network error, the complete button opens MainActivity, matching the
            // start_game label set for empty lists.
            MainActivity.start(getActivity());
        }
    }

    /**
     * Load-more is switched on for the types that page.
     */
    private void initPaging() {
        // Only called from initListeners for the paging types.
        refreshLayout.setEnableLoadmore(true);
    }

    /**
     * Factory hook called by createPresenter; an override must still return a UserRecordPresenter
     * because of the casts.
     */
    protected UserRecordPresenter newPresenter() {
        return new UserRecordPresenter();
    }
}
