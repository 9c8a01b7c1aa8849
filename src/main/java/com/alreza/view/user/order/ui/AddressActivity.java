/*
 * Form screen for adding a new shipping address or editing one passed in through the intent, saved
 * through AddressSetPresenter. initListeners reads the passed address and sets addressId to its
 * id, to "-1" when it has no id, or leaves it null when none was passed. This value then decides
 * both whether the local object is updated and which events the presenter posts. Region names come
 * from three nested lists copied from the application and are chosen through a lazily built
 * three-level picker. Tapping the right text validates the input, maps the chosen names to region
 * ids and submits it, and the presenter's callbacks drive the loading dialog, the toasts and the
 * closing of the screen.
 */
package com.alreza.view.user.order.ui;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.bigkoo.pickerview.OptionsPickerView;
import com.core.lib.util.ActivityUtils;
import com.core.lib.util.DataUtils;
import com.core.lib.util.KeyboardUtils;
import com.core.lib.util.ToastUtil;
import com.alreza.app.AppSettings;
import com.alreza.app.DollApplication;
import com.alreza.basics.ui.TopCompatActivity;
import com.alreza.common.dialog.ProgressDialog;
import com.alreza.common.util.AppVersionHelper;
import com.alreza.common.util.DialogHelper;
import com.alreza.common.widget.CommonView;
import com.alreza.dashen.R;
import com.alreza.bean.RegionInfo;
import com.alreza.bean.ShippingAddress;
import com.alreza.view.user.order.presenter.AddressSetPresenter;
import com.alreza.view.user.order.view.AddressView;

import java.util.ArrayList;
import java.util.List;

/**
 * 增加和编辑地址
 *
 */
public class AddressActivity extends TopCompatActivity implements View.OnClickListener, AddressView {
    /**
     * Extra key shared by start, which writes the address, and readIntentAddress, which reads it
     * back.
     */
    private static final String ADDRESS_KEY = "ADDRESS";
    /**
     * 收货人部分
     */
    private CommonView consigneeView;
    /**
     * 联系电话
     */
    private CommonView telephoneView;
    /**
     * 地区
     */
    private CommonView regionView;
    /**
     * 默认地址
     */
    private boolean defaultChecked = true;
    /**
     * 地区选择器
     */
    private OptionsPickerView regionPicker;

    /**
     * Names of the chosen region levels; an empty string means that level is unset.
     */
    private String province = "";
    private String city = "";
    private String county = "";

    /**
     * Index-aligned picker data: cities.get(p) lists the cities of province p and
     * counties.get(p).get(c) lists the districts of city c in that province, so the three lists
     * must be filled together.
     */
    private List<String> provinces = new ArrayList<>();
    private List<List<String>> cities = new ArrayList<>();
    private List<List<List<String>>> counties = new ArrayList<>();

    /**
     * Edited in place on save when addressId is a real id, and the same object is handed to the
     * presenter.
     */
    private ShippingAddress address;
    private String addressId;
    /**
     * 提示对话框
     */
    private ProgressDialog loadingDialog;

    @Override
    protected AddressSetPresenter createPresenter() {
        return new AddressSetPresenter();
    }

    @Override
    protected void initLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_address);
    }

    @Override
    protected void initViews() {
        setTitleRes(R.string.add_new_address);
        setLeftButton(R.drawable.nav_back);
        setRightTextRes(R.string.complete);

        consigneeView = (CommonView) findViewById(R.id.tv_consignee);
        consigneeView.setTitle(getString(R.string.consignee_person));
        consigneeView.setEditText("");
        consigneeView.showShortIcon();
        telephoneView = (CommonView) findViewById(R.id.tv_telephone);
        telephoneView.setTitle(getString(R.string.contact_number));
        telephoneView.setEditNumText("");
        telephoneView.showShortIcon();
        regionView = (CommonView) findViewById(R.id.tv_region);
        regionView.setTitle(getString(R.string.area));
        regionView.setInputHint(R.string.please_select, R.drawable.go_arrow, 5);
        regionView.showShortIcon();
        regionView.setOnClickListener(this);

        ((CommonView) findViewById(R.id.tv_detail)).setTitle(getString(R.string.set_default_address));
        ((CommonView) findViewById(R.id.tv_detail)).setSwitchChecked(true, new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean check) {
                // defaultChecked starts true to match the switch set checked above, and it is
                // flipped on every callback instead of copied from check, so it follows the switch
                // only while each change reaches this listener.
                defaultChecked = !defaultChecked;
            }
        });
        ((CommonView) findViewById(R.id.tv_detail)).showLongIcon();
    }

    @Override
    protected void initListeners() {
        // The intent must be read before the fields below are filled, since address is set only
        // here.
        readIntentAddress();

        if (DataUtils.isNotNull(address)) {
            if (DataUtils.isNotEmpty(address.getId())) {
                addressId = address.getId();
                consigneeView.setEditText(address.getRe());
                telephoneView.setEditNumText(address.getTel());
                province = address.getProN();
                city = address.getCiN();
                county = address.getCoN();
                // The stored region names fill the fields and the hint, so an unchanged region
                // still passes validation without opening the picker.
                regionView.setInputHint(getString(R.string.show_select_address, province, city, county), R.drawable.go_arrow, 3);
                ((EditText) findViewById(R.id.et_question)).setText(address.getDe());
                ((CommonView) findViewById(R.id.tv_detail)).setSwitchChecked(1 == address.getDf());
            } else {
                // An address without an id is marked "-1": the presenter then sends no id and
                // posts only the list refresh event, and onRightTextClick skips updating the
                // object.
                addressId = "-1";
            }
        }

        // Copies the application's region name lists; if they are still empty at this point,
        // showRegionPicker tries again on the first tap.
        provinces.addAll(DollApplication.getApp().provinceNames);
        cities.addAll(DollApplication.getApp().cityNames);
        counties.addAll(DollApplication.getApp().districtNames);
    }

    /**
     * 接收用户点击事件
     *
     * @param view 视图
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_region:
                onRegionClick();
                break;
            default:
                break;
        }
    }

    /**
     * 点击选择地址
     */
    private void showRegionPicker() {
        // When any of the three lists is empty, all three are cleared and recopied together so
        // their indexes stay aligned.
        if (DataUtils.isEmpty(provinces) || DataUtils.isEmpty(cities) || DataUtils.isEmpty(counties)) {
            provinces.clear();
            cities.clear();
            counties.clear();
            provinces.addAll(DollApplication.getApp().provinceNames);
            cities.addAll(DollApplication.getApp().cityNames);
            counties.addAll(DollApplication.getApp().districtNames);
        }

        // If the application still has no region data, the tap does nothing.
        if (DataUtils.isNotEmpty(provinces) && DataUtils.isNotEmpty(cities) && DataUtils.isNotEmpty(counties)) {
            // 弹出选择器
            if (DataUtils.isNull(regionPicker)) {
                //地区选择器
                regionPicker = new OptionsPickerView.Builder(AddressActivity.this, new OptionsPickerView.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int options2, int options3, View v) {
                        // Each level is checked against the list picked by the level above, and an
                        // index past the end clears that level and every level below it; for
                        // example, options1=1 with options2 past the size of cities.get(1) keeps
                        // the province name and sets city and county to "".
                        if (options1 < provinces.size()) {
                            province = provinces.get(options1);
                            if (options2 < cities.get(options1).size()) {
                                city = cities.get(options1).get(options2);
                                if (options3 < counties.get(options1).get(options2).size()) {
                                    county = counties.get(options1).get(options2).get(options3);
                                } else {
                                    county = "";
                                }
                            } else {
                                city = "";
                                county = "";
                            }
                        } else {
                            province = "";
                            city = "";
                            county = "";
                        }

                        regionView.setInputHint(getString(R.string.show_select_address, province, city, county), R.drawable.go_arrow, 3);
                    }
                })
                        .setTitleText(getString(R.string.select_city))
                        .setTitleColor(Color.BLACK)
                        .setTextColorCenter(Color.BLACK)
                        .setContentTextSize(18)
                        .build();
                // The picker is built and given the lists only once, so it keeps using these same
                // list objects, which showRegionPicker refills in place rather than replacing.
                regionPicker.setPicker(provinces, cities, counties);
            }
            regionPicker.show();
        }
    }

    /**
     * 点击了地区选择
     */
    private void onRegionClick() {
        KeyboardUtils.hideKeyboard(this);
        showRegionPicker();
    }

    /**
     * 点击完成，接收正确的输入信息
     *
     * @param view 视图
     */
    @Override
    protected void onRightTextClick(View view) {
        String consignee = consigneeView.getEditText();
        String telephone = telephoneView.getEditTextNum();
        String detail = ((EditText) findViewById(R.id.et_question)).getEditableText().toString();

        // Checks run in order and stop at the first failure with one toast: consignee, phone
        // number, region (rejected only when all three names are empty), then a detail of at least
        // 5 characters, so "abcd" is rejected and "abcde" accepted.
        if (DataUtils.isEmpty((Object) consignee)) {
            ToastUtil.show(R.string.please_enter_valid_recipient);
        } else if (!AppVersionHelper.isPhoneNumber(telephone)) {
            ToastUtil.show(R.string.please_enter_valid_num);
        } else if (DataUtils.isEmpty((Object) (province + city + county))) {
            ToastUtil.show(R.string.please_enter_valid_area);
        } else if (5 > detail.length()) {
            ToastUtil.show(R.string.please_add_address);
        } else {
            //保存ID
            String provinceId = "", cityId = "", countyId = "";
            // Ids are found by matching names. Because of the else-if, one region entry fills at
            // most one of the three ids, and a city or district must sit under the one found before. A null
            // region list means nothing is sent.
            List<RegionInfo> regions = AppSettings.getCities();
            if (!DataUtils.isNull(regions)) {
                for (RegionInfo regionInfo : regions) {
                    if (regionInfo.getNm().equals(province) && DataUtils.isEmpty((Object) provinceId)) {
                        provinceId = regionInfo.getId();
                    } else if (regionInfo.getNm().equals(city) && regionInfo.getPd().equals(provinceId)) {
                        cityId = regionInfo.getId();
                    } else if (regionInfo.getNm().equals(county) && regionInfo.getPd().equals(cityId)) {
                        countyId = regionInfo.getId();
                    }
                }

                // Only an existing address with a real id is updated in place; this is the object
                // the presenter sends in AddressChangeEvent.
                if (DataUtils.isNotNull(address) && !"-1".equals(addressId)) {
                    address.setId(addressId);
                    address.setTel(telephone);
                    address.setRe(consignee);
                    address.setPro(Integer.valueOf(provinceId));
                    address.setProN(province);
                    address.setCi(Integer.valueOf(cityId));
                    address.setCiN(city);
                    // A district is optional: an empty county name stores 0, otherwise the matched
                    // countyId is parsed.
                    address.setCo(DataUtils.isEmpty((Object) county) ? 0 : Integer.valueOf(countyId));
                    address.setCoN(county);
                    address.setDe(detail);
                    address.setDf(defaultChecked ? 1 : 0);
                }

                ((AddressSetPresenter) getPresenter()).saveAddress(addressId, consignee, telephone,
                        provinceId, cityId, countyId, detail, defaultChecked ? "1" : "0", address);
            }

        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 关闭弹窗
        DialogHelper.dismissDialog(loadingDialog);
        // After super.onDestroy, the address, the region lists and the picker references are
        // dropped, and each list is emptied before its field is cleared.
        address = null;

        if (DataUtils.isNotNull(provinces)) {
            provinces.clear();
            provinces = null;
        }

        if (DataUtils.isNotNull(cities)) {
            cities.clear();
            cities = null;
        }

        if (DataUtils.isNotNull(counties)) {
            counties.clear();
            counties = null;
        }

        regionPicker = null;
    }

    /**
     * 读取传递的地址信息
     */
    private void readIntentAddress() {
        Bundle extras = getIntent().getExtras();
        // With no extras or no ADDRESS_KEY entry, address stays null and the form works as a new
        // address.
        if (DataUtils.isNotNull(extras) && extras.containsKey(ADDRESS_KEY)) {
            address = (ShippingAddress) extras.getSerializable(ADDRESS_KEY);
        }
    }

    // 打开地址编辑界面
    public static void start(Activity activity, ShippingAddress address) {
        Bundle bundle = new Bundle();
        // A null address puts nothing in the bundle, so the opened screen runs in add mode with
        // addressId left null.
        if (DataUtils.isNotNull(address)) {
            bundle.putSerializable(ADDRESS_KEY, address);
        }
        ActivityUtils.startActivity(activity, AddressActivity.class, bundle, false);
    }

    /************************************ 以下接口方法 *************************************/
    /**
     * 显示请求执行
     */
    @Override
    public void showLoading() {
        // The current dialog is passed in and the returned one is stored, so showError and
        // onDestroy dismiss the same instance.
        loadingDialog = DialogHelper.showDialog(this, loadingDialog, R.string.save_ing);
    }

    /**
     * 显示请求错误
     *
     * @param message 错误信息
     */
    @Override
    public void showError(String message) {
        DialogHelper.dismissDialog(loadingDialog);
        ToastUtil.show(message);
    }

    /**
     * 显示请求成功
     *
     * @param message 成功信息
     */
    @Override
    public void showSuccess(String message) {
        // Reuses showError to dismiss the dialog and toast the message, then hands RESULT_OK to
        // handleBackPressed.
        showError(message);
        handleBackPressed(Activity.RESULT_OK, (KeyEvent) null);
    }
}
