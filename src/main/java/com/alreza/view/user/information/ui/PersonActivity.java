/*
 * Shows the stored user's profile rows (avatar, name, id and phone) and routes taps on the avatar
 * and name rows. initViews binds the two clickable rows and subscribes to events. initListeners
 * fills every row from AppSettings user data. onResultEvent re-reads that data when a LoginEvent
 * arrives, so only the name row changes. No presenter is used.
 */
package com.alreza.view.user.information.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.core.lib.base.presenter.Presenter;
import com.core.lib.util.ActivityUtils;
import com.core.lib.util.DataUtils;
import com.core.lib.util.ToastUtil;
import com.alreza.basics.a.BaseModel;
import com.alreza.basics.ui.TopCompatActivity;
import com.alreza.bean.UserInfo;
import com.alreza.common.util.DeviceIdHelper;
import com.alreza.common.widget.CommonView;
import com.alreza.dashen.R;
import com.alreza.event.LoginEvent;
import com.alreza.app.AppSettings;

public class PersonActivity extends TopCompatActivity implements View.OnClickListener {

    /**
     * Bound in initViews and used by initListeners, onResultEvent and onClick, so they are null
     * until initViews has run.
     */
    private CommonView headView, nameView;
    private UserInfo user;

    public static void start(Activity activity) {
        ActivityUtils.startActivity(activity, PersonActivity.class, null, false);
    }


    @Override
    protected void initLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_person);
    }

    @Override
    protected void initViews() {
        setTitleRes(R.string.person_data);
        setLeftButton(R.drawable.nav_back);
        headView = (CommonView) findViewById(R.id.ll_head);
        nameView = (CommonView) findViewById(R.id.ll_user_name);
        headView.setOnClickListener(this);
        nameView.setOnClickListener(this);
        // Subscribing here is what lets onResultEvent below receive posted models such as
        // LoginEvent.
        subscribeEvents();
    }


    @Override
    protected void onResultEvent(BaseModel model) {
        // The user is read again from AppSettings rather than from the event, and only the name
        // row is updated; the avatar, id and phone rows keep what initListeners set.
        if (model instanceof LoginEvent) {
            user = AppSettings.getUserData();
            if (DataUtils.isNotNull(user)) {
                nameView.setAction(user.getName());
            }
        }
    }

    @Override
    protected void initListeners() {
        headView.setTitle(getString(R.string.user_head));
        headView.showShortIcon();
        nameView.setTitle(getString(R.string.user_name));
        nameView.showShortIcon();
        // With no stored user, only the avatar and name titles are set; the id and phone rows stay
        // as the layout defines them.
        user = AppSettings.getUserData();
        if (DataUtils.isNotNull(user)) {
            headView.setHeadImage(user.getHeader());
            // The name row shows an arrow icon plus the name in the record_coin colour, which
            // marks it as the tappable row handled in onClick.
            nameView.setActionIconText(R.drawable.go_arrow, R.color.record_coin, user.getName());
            ((CommonView) findViewById(R.id.ll_user_id)).setTitle(R.string.show_user_id);
            ((CommonView) findViewById(R.id.ll_user_id)).setActionColor(R.color.record_coin, getString(R.string.user_id, DeviceIdHelper.scaleAndTruncate(user.getId()) + user.getId()));
            // the phone row is only shown for an 11-digit number
            if (DataUtils.isNotNull((Object) user.getPh()) && 11 == user.getPh().length()) {
                ((CommonView) findViewById(R.id.ll_user_id)).showShortIcon();
                ((CommonView) findViewById(R.id.ll_user_num)).setTitle(R.string.mobile_phone);
                ((CommonView) findViewById(R.id.ll_user_num)).setActionColor(R.color.record_coin, user.getPh());
                ((CommonView) findViewById(R.id.ll_user_num)).showLongIcon();
            } else {
                ((CommonView) findViewById(R.id.ll_user_id)).showLongIcon();
                // GONE rather than INVISIBLE, so the missing phone row also takes up no space.
                findViewById(R.id.ll_user_num).setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected Presenter createPresenter() {
        // The screen needs no presenter because all it shows is read from local settings.
        return null;
    }

    @Override
    public void onClick(View view) {
        // A tap on the avatar only shows a "no function" toast, and a tap on the name opens
        // ChangeNameActivity; any other id does nothing.
        switch (view.getId()) {
            case R.id.ll_head:
                ToastUtil.show(R.string.no_function);
                break;
            case R.id.ll_user_name:
                ChangeNameActivity.start(this);
                break;
        }

    }


}
