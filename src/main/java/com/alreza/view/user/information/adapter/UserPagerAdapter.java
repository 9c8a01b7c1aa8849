/*
 * Supplies the pages of a ViewPager. The type given to the constructor fixes the page titles, and
 * the number of titles is the page count. Types 0 to 6 have fixed titles; type 1 has two pages and
 * the rest have one. Type 7 takes its titles from the items passed to setItems, so it has no pages
 * until setItems is called. getItem returns a RankingFragment or a UserListFragment depending on
 * the type and each item's tp.
 */
package com.alreza.view.user.information.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.core.lib.util.DataUtils;
import com.core.lib.util.DensityUtil;
import com.alreza.bean.GroupItem;
import com.alreza.dashen.R;
import com.alreza.view.user.information.ui.RankingFragment;
import com.alreza.view.user.information.ui.UserListFragment;

import java.util.ArrayList;
import java.util.List;

public class UserPagerAdapter extends FragmentStatePagerAdapter {
    private List<String> titles;
    /**
     * This must be set before initTitles runs, since it picks the title set. An unknown type
     * yields no titles and zero pages.
     */
    private int type = -1;
    private List<GroupItem> items;

    public UserPagerAdapter(FragmentManager fm, int type) {
        super(fm);
        this.type = type;
        initTitles();
    }

    /**
     * The titles are rebuilt before notifyDataSetChanged so that getCount reflects the new items.
     */
    public void setItems(List<GroupItem> items) {
        this.items = items;
        initTitles();
        notifyDataSetChanged();
    }

    private void initTitles() {
        titles = new ArrayList<>();
        switch (type) {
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
            case 7:
                // With null or empty items, type 7 has no titles and so no pages.
                if (DataUtils.isNotEmpty(items)) {
                    for (GroupItem item : items) {
                        titles.add(item.getNm());
                    }
                }
                break;
        }
    }

    /**
     * The superclass method is not called, so this adapter neither removes the page's fragment nor
     * saves its state here.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Pages are intentionally never destroyed.
    }


    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    @Override
    public Fragment getItem(int position) {
        switch (type) {
            case 7:
                // When items is null or position is out of range, control falls through to the
                // default branch and a plain UserListFragment is returned.
                if (DataUtils.isNotNull(items) && position < items.size()) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("intent_boolean_lazyLoad", true);
                    // Items with tp 2 get a RankingFragment. Any other tp gets a UserListFragment
                    // built with the tab's item and the lazy-load bundle.
                    if (2 == items.get(position).getTp()) {
                        return RankingFragment.newInstance(bundle);
                    }
                    return UserListFragment.newInstanceWithTab(type, position, items.get(position), bundle);
                }
            default:
                return UserListFragment.newInstance(type, position);
        }
    }

    @Override
    public int getCount() {
        return titles.size();
    }
}
