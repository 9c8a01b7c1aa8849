/*
 * Hosts a tabbed list screen whose content is chosen by an integer list type passed in the launch
 * intent. A static start method packs the type and an optional payload into a Bundle.
 * initListeners reads them back, sets the title and per-type header views, and hands everything to
 * RecordTabPagerAdapter, which fills the ViewPager that the TabLayout mirrors. For four of the
 * types it also calls subscribeEvents. onResultEvent then reacts to address, refund, coin-exchange
 * and coupon events by switching page, refreshing the coin balance or closing with RESULT_OK.
 */
package com.alreza.view.user.information.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.core.lib.base.presenter.Presenter;
import com.core.lib.util.ActivityUtils;
import com.core.lib.util.DataUtils;
import com.alreza.app.AppSettings;
import com.alreza.app.DollApplication;
import com.alreza.basics.a.BaseModel;
import com.alreza.basics.ui.ShareTopCompatActivity;
import com.alreza.bean.Config;
import com.alreza.bean.DollBean;
import com.alreza.bean.Metrics;
import com.alreza.bean.RankingItem;
import com.alreza.bean.UserInfo;
import com.alreza.common.util.ChannelHelper;
import com.alreza.common.util.LogHelper;
import com.alreza.common.util.ViewFactory;
import com.alreza.dashen.R;
import com.alreza.event.AddressEvent;
import com.alreza.event.CoinExchangedEvent;
import com.alreza.event.CouponEvent;
import com.alreza.event.RefundEvent;
import com.alreza.view.assist.ui.UserAgreementActivity;
import com.alreza.view.user.information.adapter.RecordTabPagerAdapter;

import java.io.Serializable;
import java.util.List;

/**
 * 用户中心
 */

public class UserListActivity extends ShareTopCompatActivity {
    /**
     * Bundle keys shared by the start methods and initListeners; a key written on one side must
     * match the key read on the other.
     */
    public static final String EXTRA_LIST_TYPE = "LIST_TYPE";
    public static final String EXTRA_RANK_BEAN = "RANK_BEAN";
    public static final String EXTRA_DOLL_BEAN = "DOLL_BEAN";
    public static final String EXTRA_WELLATS   = "WELLATS";
    public static final String EXTRA_RED_SELECT   = "RED_SELECT";
    /**
     * List type values compared against listType in initListeners, onResultEvent and
     * onRightTextClick. The same number is passed unchanged to RecordTabPagerAdapter, and types
     * with no case, such as 7 and 8, get no title or extra views.
     */
    public static final int TYPE_CAUGHT_COUNT 		= 0;
    public static final int TYPE_MY_DOLL 			= 1;
    public static final int TYPE_MY_DOLL_COIN 		= 2;
    public static final int TYPE_RECORDS 			= 3;
    public static final int TYPE_RECHARGE 			= 4;
    public static final int TYPE_NOTIFICATIONS 		= 5;
    public static final int TYPE_ADDRESS 			= 6;
    public static final int TYPE_RESERVED_7 		= 7;
    public static final int TYPE_RESERVED_8 		= 8;
    public static final int TYPE_HISTORY			= 9;
    public static final int TYPE_EXCHANGE 			= 10;
    public static final int TYPE_COUPONS 			= 11;
    public static final int TYPE_INTEGRAL 		    = 17;
    private TabLayout     tabLayout;// 分页栏
    private ViewPager     viewPager;// 视图页面
    private RecordTabPagerAdapter pagerAdapter;

    /**
     * Stays -1 if the intent carries no type, which matches no case and so leaves the title and
     * right action unset.
     */
    private int listType    = -1;// 未知类型
    /**
     * Taken from the Metrics extra's getTep value; it stays 0 when that extra is absent or null.
     */
    private int wellatsTep = 0;
    private List<DollBean> dollBeans;
    private RankingItem rankBean;// 排行榜信息
    private UserInfo userInfo;// 用户信息
    /**
     * Set only for TYPE_CAUGHT_COUNT when the user has at least one catch and a share config
     * exists; onRightTextClick shares only when it is set.
     */
    private Config shareInfo;// 分享内容
    /**
     * Read from EXTRA_RED_SELECT, and 0 when the screen was opened by a launcher that does not put
     * that extra.
     */
    private double redSelect=0;

    /**
     * 启动界面(红包选择)
     * @param redSelect 红包选择
     */
    public static void startWithRedSelect(Activity activity, int listType, double redSelect) {
        // All start methods share the static DollApplication.lastTime, so a launch is dropped if
        // any of them ran less than 300 ms before. The timestamp is updated even when the launch
        // is skipped. With lastTime at 0, taps at 1000, 1200 and 1450 ms open the screen once,
        // because the later gaps are 200 and 250 ms.
        long time = System.currentTimeMillis();
        if(300 < time - DollApplication.lastTime) {
            Bundle bundle = new Bundle();
            bundle.putInt(EXTRA_LIST_TYPE, listType);
            bundle.putDouble(EXTRA_RED_SELECT,redSelect);
            ActivityUtils.startActivity(activity, UserListActivity.class, bundle, false);
        }
        DollApplication.lastTime = time;
    }


    /**
     * 启动界面(传输参数)
     */
    public static void start(Activity activity, int listType) {
        // Uses the same 300 ms guard as the other launchers and puts only the list type in the
        // bundle.
        long time = System.currentTimeMillis();
        if(300 < time - DollApplication.lastTime) {
            Bundle bundle = new Bundle();
            bundle.putInt(EXTRA_LIST_TYPE, listType);
            ActivityUtils.startActivity(activity, UserListActivity.class, bundle, false);
        }
        DollApplication.lastTime = time;
    }

    /**
     * 启动界面(传输排行榜信息)
     */
    public static void startWithRankBean(Activity activity, int listType, RankingItem rankBean) {
        // The RankingItem goes in as a Serializable extra and is read back into rankBean.
        long time = System.currentTimeMillis();
        if(300 < time - DollApplication.lastTime) {
            Bundle bundle = new Bundle();
            bundle.putInt(EXTRA_LIST_TYPE, listType);
            bundle.putSerializable(EXTRA_RANK_BEAN, rankBean);
            ActivityUtils.startActivity(activity, UserListActivity.class, bundle, false);
        }
        DollApplication.lastTime = time;
    }

    /**
     * 启动界面(传输娃娃列表信息)
     */
    public static void startWithDollBeans(Activity activity, int listType, List<DollBean> dollBeans) {
        // The cast throws ClassCastException if the given list implementation is not Serializable.
        long time = System.currentTimeMillis();
        if(300 < time - DollApplication.lastTime) {
            Bundle bundle = new Bundle();
            bundle.putInt(EXTRA_LIST_TYPE, listType);
            bundle.putSerializable(EXTRA_DOLL_BEAN, (Serializable) dollBeans);
            ActivityUtils.startActivity(activity, UserListActivity.class, bundle, false);
        }
        DollApplication.lastTime = time;
    }

    /**
     * 启动界面(传输数值信息)
     * @param wellats 数值信息
     */
    public static void startWithWellats(Activity activity, int listType, Metrics wellats) {
        // Only the Metrics object is sent; initListeners keeps just its tep value.
        long time = System.currentTimeMillis();
        if(300 < time - DollApplication.lastTime) {
            Bundle bundle = new Bundle();
            bundle.putInt(EXTRA_LIST_TYPE, listType);
            bundle.putSerializable(EXTRA_WELLATS, wellats);
            ActivityUtils.startActivity(activity, UserListActivity.class, bundle, false);
        }
        DollApplication.lastTime = time;
    }

    @Override
    protected Presenter createPresenter() {
        return null;
    }

    @Override
    protected void initLayout(final Bundle savedInstanceState) {
        setContentView(R.layout.activity_user_list);
    }

    @Override
    protected void initViews() {
        tabLayout = (TabLayout) findViewById(R.id.tl_top);
        viewPager = (ViewPager) findViewById(R.id.vp_fragment);
        setLeftButton(R.drawable.nav_back);// 返回图标
    }

    @Override
    protected void onResultEvent(final BaseModel model) {
        // subscribeEvents is called in initListeners only for the coupon, exchange, my-doll and
        // my-doll-coin types.
        if(model instanceof AddressEvent) {
            switch(((AddressEvent) model).getType()) {
                case 4:
                    // Address event type 4 moves to the second page. The checks skip this when the
                    // adapter is not built yet, was cleared in onDestroy, or holds a single page.
                    if(DataUtils.isNotNull(pagerAdapter) && 1 < pagerAdapter.getCount()) {
                        viewPager.setCurrentItem(1);// 选择第二个位置
                    }
                    break;
                default:
                    break;
            }
        }else if(model instanceof RefundEvent){
            // Re-reads the stored user data rather than taking anything from the event, then
            // rewrites the ll_coin balance text.
            userInfo = AppSettings.getUserData();
            if(DataUtils.isNotNull(userInfo)) {
                TextView tvCoin=(TextView) findViewById(R.id.ll_coin);
                tvCoin.setText(""+userInfo.getCoin());
            }
        }else if(model instanceof CoinExchangedEvent){
            // A coin exchange closes the screen only when it was opened as the exchange list,
            // while coupon events close it for every subscribed type.
            if(TYPE_EXCHANGE==listType){
                handleBackPressed(RESULT_OK,(KeyEvent) null);
            }
        }else if(model instanceof CouponEvent){
            handleBackPressed(RESULT_OK,(KeyEvent) null);
        }

    }

    @Override
    protected void initListeners() {
        Intent intent = getIntent();
        if(DataUtils.isNotNull(intent)) {
            // Falls back to the current listType, -1, when the extra is missing.
            listType = intent.getIntExtra(EXTRA_LIST_TYPE, listType);
        }
        if(intent.hasExtra(EXTRA_RANK_BEAN)) {
            rankBean = (RankingItem)intent.getSerializableExtra(EXTRA_RANK_BEAN);
        }
        if(intent.hasExtra(EXTRA_DOLL_BEAN)) {
            dollBeans = (List<DollBean>)intent.getSerializableExtra(EXTRA_DOLL_BEAN);
        }
        if(intent.hasExtra(EXTRA_WELLATS)) {
            Metrics wellats = (Metrics)intent.getSerializableExtra(EXTRA_WELLATS);
            if(DataUtils.isNotNull(wellats)) {
                wellatsTep = wellats.getTep();
            }
        }
        redSelect=intent.getDoubleExtra(EXTRA_RED_SELECT,0);
        userInfo = AppSettings.getUserData();
        if(TYPE_COUPONS==listType || TYPE_EXCHANGE==listType || TYPE_MY_DOLL==listType || TYPE_MY_DOLL_COIN==listType){
            subscribeEvents();
        }
        // 页面选择
        switch(listType) {
            case TYPE_CAUGHT_COUNT:// 抓取数量
                setTitleRes(R.string.caught_count);
                // The share button appears only when the user has at least one catch and a share
                // config is stored; otherwise shareInfo stays null.
                if(DataUtils.isNotNull(userInfo) && 0 < userInfo.getCatched()) {
                    shareInfo = AppSettings.getShare();
                    if(DataUtils.isNotNull(shareInfo)) {
                        setRightButton(R.drawable.icon_share);
                    }
                }
                break;
            case TYPE_MY_DOLL:// 我的娃娃
                LogHelper.logEvent("12001");
                setTitleRes(R.string.my_doll);
                findViewById(R.id.rl_top).setVisibility(View.VISIBLE);
                // The my-doll type is the only one that shows the rl_top tab bar and fits its tabs
                // to their text.
                ViewFactory.fitTabsToText(tabLayout, 40, 40);
                break;
            case TYPE_MY_DOLL_COIN:// 我的币
                setTitleRes(R.string.my_doll_coin);
                setRightButton(R.drawable.go_coin_user);
                // Shows the coin header, but the balance and the coin icon are filled in only when
                // user data exists.
                findViewById(R.id.lll_coin).setVisibility(View.VISIBLE);
                if(DataUtils.isNotNull(userInfo)) {
                    TextView tvCoin=(TextView) findViewById(R.id.ll_coin);
                    tvCoin.setText(""+userInfo.getCoin());
                    Drawable img=getResources().getDrawable(R.drawable.person_coin);
                    // setCompoundDrawables draws with the drawable's current bounds, so they are
                    // set here first. The width comes from the intrinsic width and the height from
                    // the minimum height.
                    img.setBounds(0,0,img.getIntrinsicWidth(),img.getMinimumHeight());
                    ((TextView) findViewById(R.id.ll_coin)).setCompoundDrawables(img,null,null,null);

                }

                break;
            case TYPE_RECORDS:// 抓取记录
            // Records and history share one title, but the adapter still receives the distinct
            // type.
            case TYPE_HISTORY:
                setTitleRes(R.string.fetching_records);
                break;
            case TYPE_RECHARGE:
                setTitleRes(R.string.recharge);
                break;
            case TYPE_NOTIFICATIONS:
                setTitleRes(R.string.notification_center);
                break;
            case TYPE_ADDRESS:
                setTitleRes(R.string.receiving_address);
                break;
            case TYPE_EXCHANGE:
                setTitleRes(R.string.exchange_doll);
                break;
            case TYPE_COUPONS:
                setTitleRes(R.string.coupons);
                setRightTextRes(R.string.instructions);
                break;
            case TYPE_INTEGRAL:
                setTitleRes(R.string.Integral_detail);
                break;
            default:
                break;
        }
        // Built after the switch so it gets the final listType and every extra read above.
        pagerAdapter = new RecordTabPagerAdapter(getSupportFragmentManager(), listType, rankBean,
                dollBeans, redSelect,wellatsTep);// 赋值
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {

            }
            @Override
            public void onPageSelected(final int position) {
                // Only the my-doll type logs page changes: page 0 logs 12001 and any other page
                // logs 12002. 12001 is also logged once when that screen opens.
                switch(listType) {
                    case TYPE_MY_DOLL:
                        LogHelper.logEvent(0 == position ? "12001" : "12002");
                        break;
                    default:
                        break;
                }
            }
            @Override
            public void onPageScrollStateChanged(final int state) {

            }
        });
        // The adapter is set before setupWithViewPager so the TabLayout builds its tabs from the
        // adapter's pages.
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    protected void onRightTextClick(final View view) {
        switch(listType) {
            case TYPE_CAUGHT_COUNT:// 抓取数量
                // Builds the share link from csl plus query parameters. The user name is
                // percent-encoded, so a name like a b is sent as a%20b, while the id and channel
                // name are appended as they are.
                if(DataUtils.isNotNull(shareInfo) && DataUtils.isNotNull(userInfo)) {
                    showShareDialog(shareInfo.getCsl() + "?name=" + Uri.encode(userInfo.getName())
                            + "&id=" + userInfo.getId() + "&pid=5&c=" + ChannelHelper.getChannelName(),
                            shareInfo.getCst(), shareInfo.getCsc(), shareInfo.getCsi(), 2);
                }
                break;
            case TYPE_MY_DOLL_COIN:
                LogHelper.logEvent("60003");
                // Opens this same screen again as the recharge list, subject to the shared 300 ms
                // launch guard.
                UserListActivity.start(this,TYPE_RECHARGE);
                break;
            case TYPE_COUPONS:
                UserAgreementActivity.startWithUrl(UserListActivity.this, UserAgreementActivity.hiVoucherUrl);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Sets the application-wide loadState after the superclass teardown, then drops the user
        // and adapter references held by this screen.
        DollApplication.loadState = 1;
        userInfo=null;
        if(DataUtils.isNotNull(pagerAdapter)) {
            pagerAdapter = null;
        }
    }
}
