/*
 * Base screen for a paged list: a SmartRefreshLayout wraps a RecyclerView whose adapter, built by
 * createDataAdapter, is wrapped in a HeaderAndFooterWrapper. initViews builds the layout and list,
 * initListeners requests page 1 through the abstract loadPage, and results come back through
 * onDataLoaded, which replaces the data after a refresh or appends it after load-more. pageIndex,
 * isRefreshing and skipLoadMore are shared between the pull callbacks and the result callbacks, so
 * each loadPage outcome is expected to end in onDataLoaded or onLoadFinished to keep them
 * consistent.
 */
package com.alreza.basics.ui;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.core.lib.base.presenter.Presenter;
import com.core.lib.util.DataUtils;
import com.alreza.basics.a.DataListAdapter;
import com.alreza.basics.a.ListDataView;
import com.alreza.common.spacing.LastItemSpaceDecoration;
import com.alreza.dashen.R;
import com.alreza.view.home.ui.BaseVideoActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.List;

/**
 * 下拉刷新和加载更多数据
 */
public abstract class RefreshAndMoreDataActivity<V extends ListDataView, P extends Presenter, B extends DataListAdapter> extends BaseVideoActivity<V, P> implements ListDataView, com.scwang.smartrefresh.layout.listener.OnLoadmoreListener, OnRefreshListener {

    private static final int DEFAULT_PAGE_SIZE = 10;

    protected SmartRefreshLayout refreshLayout;
    protected RecyclerView contentRecyclerView;
    protected com.zhy.adapter.recyclerview.wrapper.HeaderAndFooterWrapper recyclerAdapter;

    /**
     * 1-based; onRefresh resets it to 1, onLoadmore advances it, and onLoadFinished steps it back
     * but never below 1.
     */
    protected int pageIndex = 1;
    protected int pageSize;
    //数据刷新
    protected boolean isRefreshing = true;
    protected B dataAdapter;
    /**
     * Starts true, so the first load-more callback is swallowed; onDataLoaded and onLoadFinished
     * set it false once page 1 has come back.
     */
    protected boolean skipLoadMore = true;

    @Override
    protected void initViews() {
        super.initViews();
        //数据初始化
        dataAdapter = createDataAdapter();
        pageSize = getPageSize();
        //布局初始化
        refreshLayout = getViewById(getRefreshLayoutId());
        refreshLayout.setOnLoadmoreListener(this);
        refreshLayout.setReboundDuration(100);
        // A drag rate of zero scales the pull distance to nothing, so dragging the list does not
        // pull the header.
        refreshLayout.setDragRate(0.0F);

        ClassicsFooter footer = new ClassicsFooter(this).setFinishDuration(100);
        footer.setBackgroundResource(R.drawable.game_item_bg);
        refreshLayout.setRefreshFooter(footer);
        if (isRefreshEnabled()){
            refreshLayout.setOnRefreshListener(this); //下拉刷新
            refreshLayout.setRefreshHeader(new ClassicsHeader(this).setFinishDuration(100)); //刷新头
        }else {
            // REFRESH_HEADER_PULLDOWN is static and shared by every ClassicsHeader, so blanking it
            // here reaches other screens until onPause restores it.
            ClassicsHeader.REFRESH_HEADER_PULLDOWN = "";
            ClassicsHeader header = new ClassicsHeader(this).setFinishDuration(100);
            header.setBackgroundResource(R.drawable.game_item_bg);
            header.setEnableLastTime(false);
            header.setLastUpdateText("");
            header.setArrowDrawable(null);
            refreshLayout.setRefreshHeader(header); //刷新头
            // With refresh disabled the header is still installed but blank and inert, and
            // onRefresh is never registered.
            refreshLayout.setEnableRefresh(false);
        }
        //列表数据布局
        contentRecyclerView = getViewById(getRecyclerViewId());
        contentRecyclerView.addItemDecoration(new LastItemSpaceDecoration()); //间距
        contentRecyclerView.setLayoutManager(createLayoutManager());
        // If createDataAdapter returns null, no adapter is attached and recyclerAdapter stays
        // null.
        if (DataUtils.isNotNull(dataAdapter)) {
            recyclerAdapter = new com.zhy.adapter.recyclerview.wrapper.HeaderAndFooterWrapper(dataAdapter);
            contentRecyclerView.setAdapter(recyclerAdapter);
        }
    }

    public com.zhy.adapter.recyclerview.wrapper.HeaderAndFooterWrapper getAdapter() { return recyclerAdapter; }

    protected boolean isRefreshEnabled(){
        return false;
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        // Page 1 is requested while isRefreshing is still true, so its result takes the replace
        // path in onDataLoaded.
        loadPage(pageIndex, pageSize);
    }

    public B getDataAdapter() { return dataAdapter; }

    //创建RecyclerView.LayoutManager。默认为LinearLayout，纵向显示
    protected RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
    }

    //请求一页数据回调
    protected void onFirstPageLoaded() { }

    @Override
    public void onDataLoaded(boolean isLastPage, List data) {
        //原数据条数加一
        int posStart = dataAdapter.getDatas().size() + 1;
        // Saved because isRefreshing is cleared below but still decides which notification is
        // sent.
        boolean wasRefreshing = isRefreshing;

        if (isRefreshing) {
            onFirstPageLoaded();//第一页
            dataAdapter.setData(data); //数据显示到RecyclerView
            isRefreshing = false;
            refreshLayout.finishRefresh(100);
        } else {
            dataAdapter.addData(data);
            refreshLayout.finishLoadmore(100);
        }
        //通知列表更新
        if(DataUtils.isNotNull(recyclerAdapter)) {
            if (wasRefreshing){
                recyclerAdapter.notifyDataSetChanged();
            }else {
                recyclerAdapter.notifyItemRangeInserted(posStart, data.size());
            }
        }
        skipLoadMore = false;
        // Tells the layout that no further pages exist; onRefresh re-enables loading.
        if (isLastPage) { refreshLayout.setLoadmoreFinished(true); }
    }

    @Override
    public void onLoadFinished() {
        // Undoes the increment made by onLoadmore so the same page is requested next time: after a
        // request for page 3 ends here, pageIndex is 2 and the next load-more asks for 3 again.
        pageIndex--;//加载后--

        // After a refresh pageIndex is 1 and the decrement would make it 0; the clamp keeps it at
        // 1.
        if(pageIndex < 1) { pageIndex = 1; }
        //加载完成
        if (isRefreshing){
            refreshLayout.finishRefresh();
        }else {
            refreshLayout.finishLoadmore();
        }
        skipLoadMore = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Restores the shared static header text blanked by initViews, whether or not this screen
        // blanked it.
        ClassicsHeader.REFRESH_HEADER_PULLDOWN = "下拉可以刷新";
    }
    //获取该页总数
    protected int getPageSize() {
        return DEFAULT_PAGE_SIZE;
    }

    protected abstract void loadPage(int pageIndex, int pageSize);

    protected int getRefreshLayoutId() {
        return R.id.mrl_content;
    }

    protected int getRecyclerViewId() {
        return R.id.rcv_content;
    }

    protected abstract B createDataAdapter();

    //数据刷新
    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Cleared so load-more works again after an earlier page was marked last.
        this.refreshLayout.setLoadmoreFinished(false);
        isRefreshing = true;

        pageIndex = 1;
        loadPage(pageIndex, pageSize);
    }

    //加载更多
    @Override
    public void onLoadmore(RefreshLayout refreshLayout) {
        // A set skipLoadMore swallows one callback; otherwise the next page is requested.
        if (skipLoadMore){
            skipLoadMore = false;
        }else {
            pageIndex++;
            loadPage(pageIndex, pageSize);
        }
    }
}
