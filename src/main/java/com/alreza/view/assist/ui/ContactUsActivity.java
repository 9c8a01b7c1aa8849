/*
 * Static contact screen with two CommonView rows, each titled as customer service and showing a
 * number string from resources. initViews sets the title and back button, and initListeners then
 * fills in the rows. There is no presenter and no click handling.
 */
package com.alreza.view.assist.ui;

import android.app.Activity;
import android.os.Bundle;

import com.core.lib.base.presenter.Presenter;
import com.core.lib.util.ActivityUtils;
import com.alreza.basics.ui.TopCompatActivity;
import com.alreza.common.widget.CommonView;
import com.alreza.dashen.R;

/**
 * 联系我们
 */
public class ContactUsActivity extends TopCompatActivity {

    /**
     * Starts this screen from the given activity with no extras.
     */
    public static void open(Activity activity) {
        ActivityUtils.startActivity(activity, ContactUsActivity.class, null, false);
    }

    @Override
    protected void initLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_contact_us);
    }

    @Override
    protected void initViews() {
        setTitleRes(R.string.contact_us);
        setLeftButton(R.drawable.nav_back);
    }

    @Override
    protected void initListeners() {
        ((CommonView) findViewById(R.id.cv_num)).setTitle(getString(R.string.customer_service));
        ((CommonView) findViewById(R.id.cv_num)).setAction(getString(R.string.qq_num));
        ((CommonView) findViewById(R.id.cv_num)).showShortIcon();
        ((CommonView) findViewById(R.id.cv_num_two)).setTitle(getString(R.string.customer_service));
        ((CommonView) findViewById(R.id.cv_num_two)).setAction(getString(R.string.qq_num_two));
        ((CommonView) findViewById(R.id.cv_num_two)).showShortIcon();
    }

    @Override
    protected Presenter createPresenter() {
        // Returns null since nothing is loaded through a presenter.
        return null;
    }
}
