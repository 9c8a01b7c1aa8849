/*
 * Shows a two-tab ranking screen. initData sets the layout, initListeners looks up both tab views,
 * and lazyLoad attaches click handling and opens the left tab. Each tap calls switchTab, which
 * builds the matching UserListFragment on first use, keeps it in a field for reuse, swaps it into
 * rl_content and restyles both tabs.
 */
package com.alreza.view.user.information.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.core.lib.base.presenter.Presenter;
import com.core.lib.util.DataUtils;
import com.alreza.basics.ui.BaseEventActivity;
import com.alreza.dashen.R;

/**
 * 排行榜内页面
 */

public class RankingFragment extends BaseEventActivity implements View.OnClickListener {
    private TextView leftTab;
    private TextView rightTab;
    private UserListFragment leftFragment;
    private UserListFragment rightFragment;

    /**
     * 初始化实例
     * @param args 参数
     * @return 本类实例
     */
    public static RankingFragment newInstance(Bundle args) {
        RankingFragment fragment = new RankingFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initData(final Bundle savedInstanceState) {
        setContentLayout(R.layout.fragment_ranking);
    }

    @Override
    protected Presenter createPresenter() {
        return null;
    }

    @Override
    protected void initListeners() {
        leftTab = (TextView) getViewById(R.id.ranking_left);// 左按钮
        rightTab = (TextView) getViewById(R.id.ranking_right);// 右按钮
    }

    /**
     * This method dereferences leftTab and rightTab, so it needs initListeners to have looked them
     * up first, or they are still null. The left tab is the default page.
     */
    @Override
    protected void lazyLoad() {
        // 设置监听
        leftTab.setOnClickListener(this);
        rightTab.setOnClickListener(this);
        switchTab(false);// 切换为左边
    }

    @Override
    public void onClick(final View view) {
        switch(view.getId()) {
            case R.id.ranking_left:
                switchTab(false);// 切换为左边
                break;
            case R.id.ranking_right:
                switchTab(true);// 切换为右边
                break;
            default:
                break;
        }
    }

    /**
     * 切换
     * @param checkRight 是否选中右边
     */
    private void switchTab(boolean checkRight) {
        // The chosen tab gets colorAccent text and its _yes background, and the other tab gets
        // select_yes text and its plain background. For checkRight true, the left tab ends with
        // select_yes and ranking_left, and the right tab with colorAccent and ranking_right_yes.
        if(checkRight) {
            // Each list is built only on its first selection; later calls reuse the stored
            // instance.
            if(DataUtils.isNull(rightFragment)) {
                rightFragment = UserListFragment.newInstance(8, 2);
            }
            switchFragment(R.id.rl_content, rightFragment);// 切换数据
        } else {
            if(DataUtils.isNull(leftFragment)) {
                leftFragment = UserListFragment.newInstance(8, 1);
            }
            switchFragment(R.id.rl_content, leftFragment);// 切换数据
        }
        // 左边
        leftTab.setTextColor(getResources().getColor(checkRight ? R.color.select_yes : R.color.colorAccent));
        leftTab.setBackgroundResource(checkRight ? R.drawable.ranking_left : R.drawable.ranking_left_yes);
        // 右边
        rightTab.setTextColor(getResources().getColor(checkRight ? R.color.colorAccent : R.color.select_yes));
        rightTab.setBackgroundResource(checkRight ? R.drawable.ranking_right_yes : R.drawable.ranking_right);
    }
}
