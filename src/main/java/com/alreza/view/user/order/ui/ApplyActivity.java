/*
 * Confirmation screen where the user reviews the dolls they want shipped, picks an address and
 * applies for delivery. start puts the doll list into the intent bundle; initListeners reads it
 * back, then builds the tips, the per-name summary and the address area, and asks
 * DefaultAddressPresenter for the default address, which returns through showAddress. Address
 * change events either replace selectedAddress at once or set needRefresh, and onResume then
 * reloads the default address. Confirming first checks for an address, then checks whether postage
 * must be prepaid, then calls packDolls. The presenter's answers arrive through showPackLoading,
 * showPackError and showMessage.
 */
package com.alreza.view.user.order.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.core.lib.base.presenter.Presenter;
import com.core.lib.util.ActivityUtils;
import com.core.lib.util.DataUtils;
import com.core.lib.util.ToastUtil;
import com.alreza.app.AppSettings;
import com.alreza.basics.a.BaseModel;
import com.alreza.basics.ui.TopCompatActivity;
import com.alreza.bean.AppConfig;
import com.alreza.bean.DollBean;
import com.alreza.bean.ShippingAddress;
import com.alreza.bean.UserInfo;
import com.alreza.common.dialog.ProgressDialog;
import com.alreza.common.dialog.SelectDialog;
import com.alreza.common.util.DialogHelper;
import com.alreza.common.util.LogHelper;
import com.alreza.common.util.ViewFactory;
import com.alreza.common.widget.CommonView;
import com.alreza.dashen.R;
import com.alreza.event.AddressChangeEvent;
import com.alreza.view.user.information.ui.UserListActivity;
import com.alreza.view.user.order.presenter.DefaultAddressPresenter;
import com.alreza.view.user.order.view.PackView;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * APPLY 申请发货前页面
 */
public class ApplyActivity extends TopCompatActivity implements View.OnClickListener, PackView {

    /**
     * Bundle key shared by start, which writes the doll list, and loadArgs, which reads it back.
     */
    private static final String APPLY_KEY = "APPLY";

    /**
     * Null until the presenter or an address change event supplies one; refreshAddressView and
     * onConfirmClick both branch on it.
     */
    private ShippingAddress selectedAddress;
    private List<DollBean> dolls;

    private SelectDialog deliveryDialog;
    private ProgressDialog progressDialog;

    /**
     * Set by onResultEvent when the current address may be stale, and consumed and reset by
     * onResume.
     */
    private boolean needRefresh = false;

    /**
     * @param activity Activity
     * @param dolls    想要发货的玩偶
     */
    public static void start(Activity activity, List<DollBean> dolls) {
        LogHelper.logEvent("12003");
        Bundle bundle = new Bundle();
        // The cast requires the passed List implementation to be Serializable, or it throws
        // ClassCastException.
        bundle.putSerializable(APPLY_KEY, (Serializable) dolls);
        ActivityUtils.startActivity(activity, ApplyActivity.class, bundle, false);
    }

    private void loadArgs() {
        Bundle bundle = getIntent().getExtras();
        // With no extras or no key, dolls stays null.
        if (DataUtils.isNotNull(bundle) && bundle.containsKey(APPLY_KEY)) {
            dolls = (List<DollBean>) bundle.get(APPLY_KEY);
        }
    }

    @Override
    protected Presenter createPresenter() {
        // Every getPresenter call in this class casts to DefaultAddressPresenter, so an override
        // of createAddressPresenter must return that type.
        return createAddressPresenter();
    }

    protected DefaultAddressPresenter createAddressPresenter() {
        return new DefaultAddressPresenter();
    }

    @Override
    protected void initLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_apply);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_address:
                // 点击选择地址，如果默认地址为空的话，那么直接进入添加地址界面；否则进入用户列表界面
                if (DataUtils.isNull(selectedAddress)) {
                    AddressActivity.start(this, null);
                } else {
                    UserListActivity.start(this, UserListActivity.TYPE_ADDRESS);
                }
                break;
            default:

                break;
        }
    }

    @Override
    protected void onConfirmClick(View v) {
        // An address without an id is treated the same as having no address.
        if (DataUtils.isNull(selectedAddress) || DataUtils.isEmpty((Object) selectedAddress.getId())) {
            ToastUtil.show(R.string.please_select_address);
            return;
        }

        // 如果邮费未预付的话，并且是单个发货的话那么就要提示去预付
        UserInfo userInfo = AppSettings.getUserData();
        AppConfig config = AppSettings.getConfig();
        // Prepaying is required only when user and config both exist, exactly one doll is shipped
        // and the coin balance is below the configured amount. For example, one doll with 30 coins
        // against 60 shows the dialog, while two dolls go straight to packDolls.
        if (DataUtils.isNotNull(userInfo) && DataUtils.isNotNull(config)
                && DataUtils.isNotNull(dolls) && 1 == dolls.size()
                && userInfo.getCoin() < config.getPa()) {
            showDeliveryDialog();
            return;
        }

        // 申请发货
        ((DefaultAddressPresenter) getPresenter()).packDolls(selectedAddress.getId(), dolls);
    }

    @Override
    protected void initViews() {
        setTitleRes(R.string.apply_delivery_detail);
        setLeftButton(R.drawable.nav_back);
        setConfirmButtonRes(R.string.apply_delivery_detail_yes);

        // The row is a click target whether it shows the add prompt or a real address; onClick
        // decides the destination from selectedAddress.
        findViewById(R.id.rl_address).setOnClickListener(this);
        ((CommonView) findViewById(R.id.cv_address)).setTitleWithIcon(R.drawable.select_address, 15,
                getString(R.string.add_address));
        ((CommonView) findViewById(R.id.cv_address)).setAction(R.drawable.go_arrow);
        // Shows the confirm button, whose press reaches onConfirmClick.
        showConfirmButton();
    }

    /**
     * The tips are added only when the send tips list is non-null; the doll summary, the address
     * view and the default address request always run.
     */
    @Override
    protected void initListeners() {
        // 加载参数
        loadArgs();
        // 填充发货提示语
        LinearLayout ll_top = (LinearLayout) findViewById(R.id.ll_top);
        // These are global send tips from AppSettings, added once per tip in list order.
        List<String> tips = AppSettings.getSendTips();
        if (!DataUtils.isNull(tips)) {
            for (String tip : tips) {
                ll_top.addView(ViewFactory.createDollTipView(this, tip));
            }
        }
        // 把发货玩偶的列表信息显示出来
        fillDollSummary();
        // 刷新地址
        refreshAddressView();

        // 请求默认地址
        ((DefaultAddressPresenter) getPresenter()).loadDefaultAddress();
        // Event subscription comes last, so an AddressChangeEvent is handled through onResultEvent
        // only after the views are built.
        subscribeEvents();
    }

    @Override
    protected void onResultEvent(BaseModel event) {
        // 监听地址修改结果
        if (event instanceof AddressChangeEvent) {
            AddressChangeEvent changeEvent = (AddressChangeEvent) event;
            // A full address in the event is shown immediately without contacting the server.
            if (DataUtils.isNotNull(changeEvent.getAddressBean())) {
                selectedAddress = changeEvent.getAddressBean();
                refreshAddressView();
            } else if (DataUtils.isNotEmpty(changeEvent.getId())) {
                // An id-only event matters only when it names the address in use; any other id is
                // ignored.
                if (DataUtils.isNotEmpty(selectedAddress) && selectedAddress.getId().equals(changeEvent.getId())) {
                    // 如果是当前使用的地址，需要刷新界面
                    needRefresh = true;
                }
            } else {
                // 需要刷新地址
                needRefresh = true;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 如果需要刷新地址，就刷新界面
        if (needRefresh) {
            // Reset before reloading so one event triggers a single reload.
            needRefresh = false;
            ((DefaultAddressPresenter) getPresenter()).loadDefaultAddress();
        }
    }

    /**
     * 刷新地址显示
     */
    private void refreshAddressView() {
        // 判断有没有选中的地址
        if (DataUtils.isNull(selectedAddress)) {
            // Without an address the add-address prompt is shown and the real-address block is
            // hidden; the two views swap when an address exists.
            findViewById(R.id.cv_address).setVisibility(View.VISIBLE);
            findViewById(R.id.rl_real_address).setVisibility(View.GONE);
        } else {
            findViewById(R.id.cv_address).setVisibility(View.GONE);
            findViewById(R.id.rl_real_address).setVisibility(View.VISIBLE);

            // 设置用户名和地址。展示地址
            ((TextView) findViewById(R.id.tv_user_name)).setText(selectedAddress.getRe());
            ((TextView) findViewById(R.id.tv_address)).setText(
                    getString(R.string.show_real_address, selectedAddress.getProN(),
                            selectedAddress.getCiN(), selectedAddress.getCoN(),
                            selectedAddress.getDe()));
            ((TextView) findViewById(R.id.tv_number)).setText(selectedAddress.getTel());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 关闭可能的弹出框
        DialogHelper.dismissDialog(progressDialog);
        DialogHelper.dismissDialog(deliveryDialog);

        // Drops the address reference; the doll list is also cleared and nulled when present.
        selectedAddress = null;
        if (DataUtils.isNotNull(dolls)) {
            dolls.clear();
            dolls = null;
        }
    }

    @Override
    public void showAddress(ShippingAddress address) {
        // Called by the presenter with the default address; a null address switches the view back
        // to the add prompt.
        selectedAddress = address;
        refreshAddressView();
    }

    @Override
    public void showLoading() {
    }

    @Override
    public void showPackLoading() {
        // The returned dialog is kept so that showPackError, showMessage and onDestroy can dismiss
        // it.
        progressDialog = DialogHelper.showDialog(this, progressDialog, R.string.apply_ing);
    }

    @Override
    public void showPackError(int code, String message) {
        DialogHelper.dismissDialog(progressDialog);
        // Server code 2 opens the same prepaid-postage dialog as the local check in
        // onConfirmClick; any other code just shows the message.
        if (2 == code) {
            showDeliveryDialog();
        } else {
            ToastUtil.show(message);
        }
    }

    @Override
    public void showMessage(String message) {
        // Reached on a successful pack request: the dialog is closed, the success screen opened
        // and this screen finished, so the user cannot return to it.
        DialogHelper.dismissDialog(progressDialog);
        ToastUtil.show(message);
        // 跳转界面
        ApplySuccessActivity.start(this);
        finish();
    }

    private void showDeliveryDialog() {
        // The dialog is built once and reused; its price text is fixed when first created, falling
        // back to 60 when no config is loaded.
        if (DataUtils.isNull(deliveryDialog)) {
            AppConfig appConfig = AppSettings.getConfig();
            int price = DataUtils.isNull(appConfig) ? 60 : appConfig.getPa();
            deliveryDialog = new SelectDialog(this);
            deliveryDialog.setTitleVisible(false);
            deliveryDialog.setContent(getString(R.string.doll_delivery, price));
            deliveryDialog.setOnSelectListener(new SelectDialog.SelectDialogListener() {
                @Override
                public void onConfirm() {
                    // 跳转到 预付邮费界面
                    UserListActivity.start(ApplyActivity.this, UserListActivity.TYPE_RECHARGE);
                }

                @Override
                public void onDismissed() {
                }
            });
            deliveryDialog.setOkTextRes(R.string.go_to_prepaid);
        }
        deliveryDialog.show();
    }

    /**
     * 填充发货玩偶数据信息
     */
    private void fillDollSummary() {
        // 把所有玩偶汇总起来
        Map<String, Integer> dollSummary = new HashMap<>();
        // Counts dolls by name, so the list A, A, B yields A=2 and B=1. The order of rows later
        // follows HashMap iteration, not list order. This method reads dolls, so loadArgs must run
        // before it.
        for (DollBean doll : dolls) {
            dollSummary.put(doll.getName(),
                    dollSummary.containsKey(doll.getName())
                            ? dollSummary.get(doll.getName()) + 1 : 1);
        }
        // 设置结果
        LinearLayout ll = (LinearLayout) findViewById(R.id.ll_content);
        int count = 0;
        for (Map.Entry<String, Integer> entry : dollSummary.entrySet()) {
            // The last flag is true only for the final entry, when count reaches the map size.
            count = count + 1;
            ll.addView(ViewFactory.createCommonView(this, entry.getKey(),
                    getString(R.string.show_doll_num, entry.getValue()), dollSummary.size() == count));
        }

        // 显示发货玩偶总数
        ll.addView(ViewFactory.createStyledCommonView(this,
                getString(R.string.all_doll_num), dolls.size() + "",
                false, 12, R.color.record_name,
                18, R.color.record_fail));

        // A single doll gets the priced delivery mode, and two or more get the free-mail text,
        // matching the prepay rule in onConfirmClick.
        if (1 == dolls.size()) {
            AppConfig config = AppSettings.getConfig();
            SpannableStringBuilder sb = new SpannableStringBuilder(
                    getString(R.string.express_mail_has_money,
                            DataUtils.isNull(config) ? 60 : config.getPa()));
            // Colors from index 3 for as many characters as the price has digits. A price of 60
            // colors indices 3 to 5, exclusive. This lines up with the price only if the formatted
            // string places it at index 3.
            sb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.record_fail)),
                    3, ((DataUtils.isNull(config) ? 60 : config.getPa())+"").length() + 3,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ll.addView(ViewFactory.createSpannableCommonView(this,
                    getString(R.string.delivery_mode), sb,
                    true, 12, R.color.record_name,
                    12, R.color.record_name));
        } else {
            ll.addView(ViewFactory.createStyledCommonView(this,
                    getString(R.string.delivery_mode), getString(R.string.express_mail_free),
                    true, 12, R.color.record_name,
                    12, R.color.record_name));
        }
    }
}
