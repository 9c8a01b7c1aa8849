/*
 * Supplies the tabs of a record screen. tabType, fixed at construction, decides the page titles
 * and so the page count, and each page is a UserListFragment built from tabType and its position.
 * The long constructor adds the data that getItem forwards for types 9 and 10 and for all other
 * types. Type 1 is the only type with two pages, and a type with no case in initTitles produces no
 * pages at all.
 */
package com.alreza.view.user.information.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.core.lib.util.DensityUtil;
import com.alreza.dashen.R;
import com.alreza.bean.DollBean;
import com.alreza.bean.RankingItem;
import com.alreza.view.user.information.ui.UserListFragment;

import java.util.ArrayList;
import java.util.List;

public class RecordTabPagerAdapter extends FragmentPagerAdapter {

    private List<String> titles;
    /**
     * The -1 default is always replaced by the constructor argument before initTitles reads it.
     */
    private int tabType = -1;
    private RankingItem otherUser;
    private List<DollBean> exchangeItems;
    private double coinAmount;
    private int integral;

    /**
     * Titles are built here, so every later call to getCount or getPageTitle sees a fixed list.
     */
    public RecordTabPagerAdapter(FragmentManager fm, int tabType) {
        super(fm);
        this.tabType = tabType;
        initTitles();
    }

    public RecordTabPagerAdapter(FragmentManager fm, int tabType, RankingItem otherUser, List<DollBean> exchangeItems, double coinAmount, int integral) {
        // Delegating builds the titles before the extra fields are set. Titles read only tabType,
        // so the assignments that follow do not change them.
        this(fm, tabType);
        this.otherUser = otherUser;
        this.exchangeItems = exchangeItems;
        this.coinAmount = coinAmount;
        this.integral = integral;
    }

    private void initTitles() {
        titles = new ArrayList<>();
        switch (tabType) {
            case 0:
                titles.add(DensityUtil.getString(R.string.caught_count));
                break;
            case 1:
                titles.add(DensityUtil.getString(R.string.in_the_register));
                titles.add(DensityUtil.getString(R.string.apply_for_the_delivery));
                break;
            case 2:
                titles.add(DensityUtil.getString(R.string.my_doll_coin));
                break;
            case 3:
            // Type 9 shares the title of type 3 but gets different fragment data in getItem.
            case 9:
                titles.add(DensityUtil.getString(R.string.fetching_records));
                break;
            case 4:
                titles.add(DensityUtil.getString(R.string.recharge));
                break;
            case 5:
                titles.add(DensityUtil.getString(R.string.notification_center));
                break;
            case 6:
                titles.add(DensityUtil.getString(R.string.receiving_address));
                break;
            case 10:
                titles.add(DensityUtil.getString(R.string.exchange_doll));
                break;
            case 11:
                titles.add(DensityUtil.getString(R.string.coupons));
                break;
            case 17:
                titles.add(DensityUtil.getString(R.string.Integral_detail));
                break;
            default:
                break;
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Position must be below titles.size(). The pager keeps it there because getCount returns
        // that same size.
        return titles.get(position);
    }

    @Override
    public Fragment getItem(int position) {
        UserListFragment fragment;
        switch (tabType) {
            // Type 9 gets otherUser, type 10 exchangeItems, every other type coinAmount and
            // integral, which are null or 0 when the short constructor was used.
            case 9:
                fragment = UserListFragment.newInstanceWithRankData(tabType, position, otherUser);
                break;
            case 10:
                fragment = UserListFragment.newInstanceWithDolls(tabType, position, exchangeItems);
                break;
            default:
                fragment = UserListFragment.newInstanceWithRedSelectAndIntegral(tabType, position, coinAmount, integral);
                break;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return titles.size();
    }
}
