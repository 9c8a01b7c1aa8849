/*
 * Shows the about screen: the app name with its version, and three CommonView rows for the update
 * check, contact and user agreement. initViews wires the click listeners. initListeners fills in
 * row titles and icons, adds a dot when a newer version is known, and then subscribes to events so
 * that a SearchEvent hides that dot. A tap logs an analytics event, except on the agreement row,
 * and then triggers an update check or opens ContactUsActivity or UserAgreementActivity. No
 * presenter is used.
 */
package com.alreza.view.assist.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.core.lib.base.presenter.Presenter;
import com.core.lib.util.ActivityUtils;
import com.core.lib.util.AppUtils;
import com.alreza.app.ApiService;
import com.alreza.basics.a.BaseModel;
import com.alreza.basics.ui.TopCompatActivity;
import com.alreza.common.util.AppVersionHelper;
import com.alreza.common.util.LogHelper;
import com.alreza.common.widget.CommonView;
import com.alreza.dashen.R;
import com.alreza.event.SearchEvent;

/**
 * 关于我们
 */
public class AboutMeActivity extends TopCompatActivity implements View.OnClickListener {

    /**
     * Starts this screen from the given activity with no extras.
     */
    public static void open(Activity activity) {
        ActivityUtils.startActivity(activity, AboutMeActivity.class, null, false);
    }

    @Override
    protected Presenter createPresenter() {
        // Returns null because this screen loads nothing through a presenter.
        return null;
    }

    @Override
    protected void initLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_about_me);
    }

    @Override
    protected void initViews() {
        setTitleRes(R.string.about_me);
        setLeftButton(R.drawable.nav_back);
        findViewById(R.id.tv_check_update).setOnClickListener(this);
        findViewById(R.id.tv_contact_us).setOnClickListener(this);
        findViewById(R.id.tv_user_agreement).setOnClickListener(this);
    }

    @Override
    protected void initListeners() {
        ((TextView) findViewById(R.id.tv_app)).setText(getString(R.string.app_name_about, AppUtils.getVersionName()));
        ((CommonView) findViewById(R.id.tv_check_update)).setTitle(getString(R.string.check_update));
        ((CommonView) findViewById(R.id.tv_check_update)).showShortIcon();
        // The dot appears only when AppVersionHelper reports a newer version; onResultEvent
        // removes it later.
        if (AppVersionHelper.hasNewVersion()) ((CommonView) findViewById(R.id.tv_check_update)).showDot();
        ((CommonView) findViewById(R.id.tv_contact_us)).setTitle(getString(R.string.contact_us));
        ((CommonView) findViewById(R.id.tv_contact_us)).setAction(R.drawable.go_arrow);
        ((CommonView) findViewById(R.id.tv_contact_us)).showShortIcon();
        ((CommonView) findViewById(R.id.tv_user_agreement)).setTitle(getString(R.string.user_agreement));
        ((CommonView) findViewById(R.id.tv_user_agreement)).setAction(R.drawable.go_arrow);
        ((CommonView) findViewById(R.id.tv_user_agreement)).showLongIcon();
        // Registers for the events delivered to onResultEvent, which is the only place the update
        // dot is hidden.
        subscribeEvents();
    }

    @Override
    protected void onResultEvent(BaseModel model) {
        // Events of any other type are ignored.
        if (model instanceof SearchEvent) {
            ((CommonView) findViewById(R.id.tv_check_update)).hideDot();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_check_update:
                LogHelper.logEvent("16011");
                ApiService.checkForUpdate(true, true);
                break;
            case R.id.tv_contact_us:
                LogHelper.logEvent("16006");
                ContactUsActivity.open(this);
                break;
            case R.id.tv_user_agreement:
                // Opening the agreement logs no event, unlike the other two rows.
                UserAgreementActivity.start(this);
                break;
        }
    }
}
