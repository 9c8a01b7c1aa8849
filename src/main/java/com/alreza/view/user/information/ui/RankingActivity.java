/*
 * Ranking screen with two tabs that swap two UserListFragment instances in the rl_content
 * container. The left tab's fragment is created with (8, 1) and the right tab's with (8, 2). Each
 * fragment is built only on its tab's first selection and then kept, so later switches pass the
 * same instance back to switchFragment. switchTab also restyles both tab labels to mark the
 * selected one.
 */
package com.alreza.view.user.information.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.core.lib.base.presenter.Presenter;
import com.core.lib.util.ActivityUtils;
import com.core.lib.util.DataUtils;
import com.alreza.basics.ui.TopCompatActivity;
import com.alreza.common.util.LogHelper;
import com.alreza.dashen.R;

public class RankingActivity extends TopCompatActivity implements View.OnClickListener {

    /**
     * An event is recorded through LogHelper before the screen is launched, so it is counted even
     * when the caller starts the screen this way.
     */
    public static void start(Activity activity) {
        LogHelper.logEvent("14001");
        ActivityUtils.startActivity(activity, RankingActivity.class, null, false);
    }

    private TextView leftTab;
    private TextView rightTab;
    /**
     * Null until their tab is first selected; switchTab creates and then reuses them.
     */
    private UserListFragment firstFragment, secondFragment;

    @Override
    protected void initLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_ranking);
    }


    @Override
    protected Presenter createPresenter() {
        return null;
    }

    @Override
    protected void initViews() {
        setTitleRes(R.string.great_ranking);
        setLeftButton(R.drawable.nav_back);
        leftTab = (TextView) getViewById(R.id.ranking_left);
        rightTab = (TextView) getViewById(R.id.ranking_right);
    }

    @Override
    protected void initListeners() {
        leftTab.setOnClickListener(this);
        rightTab.setOnClickListener(this);
        // The left tab is selected when the screen opens.
        switchTab(false);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ranking_left:
                switchTab(false);
                break;
            case R.id.ranking_right:
                switchTab(true);
                break;
        }
    }

    /**
     * isRight true selects the right tab and false the left. The null check makes each fragment
     * get created only once.
     */
    private void switchTab(boolean isRight) {
        if (isRight) {
            if (DataUtils.isNull(secondFragment))
                secondFragment = UserListFragment.newInstance(8, 2);
            switchFragment(R.id.rl_content, secondFragment);
        } else {
            if (DataUtils.isNull(firstFragment))
                firstFragment = UserListFragment.newInstance(8, 1);
            switchFragment(R.id.rl_content, firstFragment);
        }
        // The selected tab gets the user_dot text colour and its "_yes" background, and the other
        // gets opaque white text (0xffffffff) and its plain background. For example,
        // switchTab(true) gives the left tab white text on ranking_left and the right tab user_dot
        // text on ranking_right_yes.
        leftTab.setTextColor(!isRight ? getResources().getColor(R.color.user_dot) : 0xffffffff);
        leftTab.setBackgroundResource(isRight ? R.drawable.ranking_left : R.drawable.ranking_left_yes);
        rightTab.setTextColor(isRight ? getResources().getColor(R.color.user_dot) : 0xffffffff);
        rightTab.setBackgroundResource(isRight ? R.drawable.ranking_right_yes : R.drawable.ranking_right);
    }
}
