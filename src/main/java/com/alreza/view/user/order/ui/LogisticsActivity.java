/*
 * Shows the shipping track for one doll order passed in through start. When the order has no
 * waybill number yet, it only shows a packaging status. Otherwise ExpressTrackPresenter queries
 * the track with the bean's getSd and getOd values and answers through showExpressTrack or
 * showError. showExpressTrack fills the carrier, number, phone and state lines and builds one row
 * for each track entry.
 */
package com.alreza.view.user.order.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.core.lib.base.presenter.Presenter;
import com.core.lib.util.ActivityUtils;
import com.core.lib.util.DataUtils;
import com.core.lib.util.ToastUtil;
import com.alreza.basics.ui.TopCompatActivity;
import com.alreza.bean.Appointment;
import com.alreza.bean.DollBeanInfo;
import com.alreza.common.util.ViewFactory;
import com.alreza.dashen.R;
import com.alreza.response.ExpressTrack;
import com.alreza.view.user.order.presenter.ExpressTrackPresenter;
import com.alreza.view.user.order.view.ExpressTrackView;

/**
 * 物流订单界面
 */
public class LogisticsActivity extends TopCompatActivity implements ExpressTrackView {

    /**
     * Key shared by start, which writes the bean, and loadArgs, which reads it.
     */
    private static final String DOLL_BEAN_KEY = "DOLL_BEAN";

    private DollBeanInfo dollBean;

    /**
     * 启动一个物流订单界面
     *
     * @param activity Activity
     * @param bean     快递信息【包括订单号】
     */
    public static void start(Activity activity, DollBeanInfo bean) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(DOLL_BEAN_KEY, bean);
        ActivityUtils.startActivity(activity, LogisticsActivity.class, bundle, false);
    }

    /**
     * dollBean is set only if the activity was started with extras, as start does; initListeners
     * dereferences it without a check.
     */
    private void loadArgs() {
        Bundle bundle = getIntent().getExtras();
        if (DataUtils.isNotNull(bundle)) {
            dollBean = (DollBeanInfo) bundle.getSerializable(DOLL_BEAN_KEY);
        }
    }

    @Override
    protected Presenter createPresenter() {
        return createTrackPresenter();
    }

    protected ExpressTrackPresenter createTrackPresenter() {
        return new ExpressTrackPresenter();
    }

    @Override
    protected void initLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_logistics);
    }

    @Override
    protected void initViews() {
        setTitleRes(R.string.look_logistics);
        setLeftButton(R.drawable.nav_back);
    }

    @Override
    protected void initListeners() {
        // 加载参数
        loadArgs();

        // 设置订单的基本内容，加载查看
        if (DataUtils.isEmpty((Object) dollBean.getOd())) {
            ((TextView) findViewById(R.id.tv_state)).setText(R.string.status_package_ing);
        } else {
            ((ExpressTrackPresenter) getPresenter()).queryExpressTrack(dollBean.getSd(), dollBean.getOd());
        }
    }

    @Override
    public void showError(String message) {
        ToastUtil.show(message);
    }

    @Override
    public void showExpressTrack(ExpressTrack track) {
        ((TextView) findViewById(R.id.tv_delivery)).setText(getString(R.string.carrier_source) + track.getNm());
        ((TextView) findViewById(R.id.tv_number)).setText(getString(R.string.waybill_number_source) + dollBean.getOd());
        ((TextView) findViewById(R.id.tv_phone)).setText(getString(R.string.official_phone) + track.getTel());
        ((TextView) findViewById(R.id.tv_state)).setText(getStateText(track.getSt()));

        // The waybill number comes from the bean, not the track response; all other header fields
        // come from the track.
        LinearLayout ll_logistics = (LinearLayout) getViewById(R.id.ll_logistics);
        if (DataUtils.isNotEmpty(track.getList())) {
            int size = track.getList().size();
            for (int i = 0; i < size; i++) {
                // The first and last flags mark the ends of the list. With 3 entries, i=0 is first
                // and i=2 is last; a single entry is both.
                ll_logistics.addView(ViewFactory.createLogisticsItem(this,
                        0 == i, i + 1 == size,
                        ((Appointment) track.getList().get(i)).getDe(),
                        ((Appointment) track.getList().get(i)).getDt(),
                        R.color.coin_fail, R.color.record_name
                ));
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dollBean = null;
    }

    /**
     * Only states 2, 3 and 4 have a label; any other value leaves the state text empty.
     */
    private String getStateText(int state) {
        String text = "";

        switch (state) {
            case 2:
                text = getString(R.string.logistics_go_ing);
                break;
            case 3:
                text = getString(R.string.logistics_succ);
                break;
            case 4:
                text = getString(R.string.logistics_fail);
                break;
            default:
                break;
        }

        return text;
    }
}
