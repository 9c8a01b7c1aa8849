/*
 * Extends ListDataView with callbacks for a paged list screen: loading and failure, total and
 * pages, a refresh interval, banners, and the results of address, coin-exchange and room-status
 * requests.
 */
package com.alreza.view.user.information.contract;

import com.alreza.basics.a.ListDataView;

import java.util.List;

/**
 * 分页列表View接口定义
 */
public interface PagedListView extends ListDataView {

    void showLoading();

    void onLoadFailed();

    void setTotal(int total);

    void onListLoaded(boolean lastPage, List data);

    void setRefreshInterval(int seconds);

    void showBanners(List banners);

    void onActionFailed(int action, String msg);

    void onAddressActionSucceeded(int action, String id, String msg);

    void onCoinExchanged();

    void onRoomStatusLoaded(List statuses);
}
