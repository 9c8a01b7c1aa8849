/*
 * Paged list screen built on the loading base: a pull-to-refresh layout wraps a RecyclerView whose
 * adapter is a header-and-footer wrapper around the data model from createDataModel. lazyLoad and
 * onRefresh request page 1 and onLoadmore requests the next page. Subclasses implement loadPage
 * and report back through onDataLoaded on success or onLoadFinished on failure. pageNumber,
 * firstPage, loadedPage and skipLoadMore carry the paging state between these calls: the first
 * page replaces the list, later pages append, and a failure steps back so the same page can be
 * asked for again.
 */
package com.alreza.basics.ui;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.core.lib.base.presenter.Presenter;
import com.core.lib.util.DataUtils;
import com.alreza.basics.a.DataListAdapter;
import com.alreza.basics.a.ListDataView;
import com.alreza.dashen.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;

import java.util.List;

public abstract class BaseRefreshListActivity<V extends ListDataView, P extends Presenter, B extends DataListAdapter>
        extends BaseLoadingActivity<V, P> implements ListDataView, com.scwang.smartrefresh.layout.listener.OnLoadmoreListener,
        com.scwang.smartrefresh.layout.listener.OnRefreshListener {

    private static final int DEFAULT_PAGE_SIZE = 10;

    protected SmartRefreshLayout refreshLayout;
    protected RecyclerView recyclerView;
    protected com.zhy.adapter.recyclerview.wrapper.HeaderAndFooterWrapper adapter;
    protected B dataModel;
    /**
     * 1-based number of the page requested last; onLoadmore raises it before the request and a
     * failure lowers it.
     */
    protected int pageNumber = 1;
    protected int pageSize;
    /**
     * When true, the next result replaces the list instead of being appended.
     */
    protected boolean firstPage = true;
    // The last page that arrived; a failed refresh goes back to it
    private int loadedPage = 1;

    @Override
    protected void initListeners() {
        super.initListeners();

        dataModel = createDataModel();
        pageSize = getPageSize();

        refreshLayout = getViewById(getRefreshLayoutId());
        // Stays hidden until the first result arrives in onDataLoaded.
        refreshLayout.setVisibility(View.GONE);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadmoreListener(this);
        refreshLayout.setReboundDuration(100);
        refreshLayout.setRefreshHeader(createHeader());
        refreshLayout.setRefreshFooter(createFooter());

        recyclerView = getViewById(getRecyclerViewId());
        recyclerView.setLayoutManager(createLayoutManager());
        // No adapter is set when createDataModel returns null.
        if (DataUtils.isNotNull(dataModel)) {
            adapter = new com.zhy.adapter.recyclerview.wrapper.HeaderAndFooterWrapper<>(dataModel);
            recyclerView.setAdapter(adapter);
        }
    }

    protected ClassicsHeader createHeader() {
        return new ClassicsHeader(getContext()).setFinishDuration(100);
    }

    protected ClassicsFooter createFooter() {
        return new ClassicsFooter(getContext()).setFinishDuration(100);
    }

    protected com.zhy.adapter.recyclerview.wrapper.HeaderAndFooterWrapper getAdapter() {
        return adapter;
    }

    @Override
    protected void lazyLoad() {
        super.lazyLoad();
        loadPage(pageNumber, pageSize);
    }

    public B getDataModel() {
        return dataModel;
    }

    protected RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
    }

    protected void onLoadingChanged(boolean loading) {

    }

    /**
     * Turns pull-to-refresh off while the list has no data, and on otherwise.
     */
    private void updateRefreshEnabled() {
        if (DataUtils.isEmpty(dataModel.getDatas())) {
            refreshLayout.setEnableRefresh(false);
        } else {
            refreshLayout.setEnableRefresh(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // When data is already loaded, for example on return to this screen, the spinner is hidden
        // and the list is shown again.
        if (DataUtils.isNotNull(getDataModel())) {
            if (DataUtils.isNotEmpty(getDataModel().getDatas())) {
                hideLoading();
                findViewById(getRefreshLayoutId()).setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onDataLoaded(boolean loadFinished, List data) {
        refreshLayout.setVisibility(View.VISIBLE);
        // Recorded so that a later failed refresh can fall back to this page.
        loadedPage = pageNumber;
        if (firstPage) {
            dataModel.setData(data);
            firstPage = false;
            onLoadingChanged(loadFinished);
            refreshLayout.finishRefresh(100);
        } else {
            dataModel.addData(data);
            refreshLayout.finishLoadmore(100);
        }
        adapter.notifyDataSetChanged();

        skipLoadMore = false;
        // Turns load-more off once the last page is reported; onRefresh turns it back on.
        if (loadFinished) {
            refreshLayout.setLoadmoreFinished(true);
        }

        updateRefreshEnabled();
    }

    /**
     * Example: a load-more for page 3 fails, so pageNumber drops to 2 and the next load-more asks
     * for page 3 again. If a refresh fails while pages 1 and 2 are shown, pageNumber goes from 1
     * to 0, is clamped to 1, then is set to loadedPage 2, so load-more continues with page 3.
     */
    @Override
    public void onLoadFinished() {
        pageNumber--;
        if (pageNumber < 1) {
            pageNumber = 1;
        }
        if (firstPage) {
            refreshLayout.finishRefresh();
            // A failed refresh keeps the pages shown, so load-more goes on after them
            if (DataUtils.isNotEmpty(dataModel.getDatas())) {
                firstPage = false;
                pageNumber = loadedPage;
            }
        } else {
            refreshLayout.finishLoadmore();
        }

        skipLoadMore = false;
        updateRefreshEnabled();
    }

    protected int getPageSize() {
        return DEFAULT_PAGE_SIZE;
    }

    protected int getRefreshLayoutId() {
        return R.id.mrl_content;
    }

    protected int getRecyclerViewId() {
        return R.id.rcv_content;
    }

    @Override
    public void onRefresh(RefreshLayout layout) {
        // Re-enables load-more, which a final page may have turned off.
        refreshLayout.setLoadmoreFinished(false);

        firstPage = true;
        pageNumber = 1;
        loadPage(pageNumber, pageSize);
    }

    // Ignores load-more requests until the first result or failure has arrived
    protected boolean skipLoadMore = true;

    @Override
    public void onLoadmore(RefreshLayout layout) {
        // Until a result or failure arrives, the request is dropped and only the flag is cleared,
        // so the next pull does load.
        if (skipLoadMore) {
            skipLoadMore = false;
        } else {
            pageNumber++;
            loadPage(pageNumber, pageSize);
        }
    }

    protected abstract B createDataModel();

    /**
     * Must end in onDataLoaded or onLoadFinished so that the refresh or load-more indicator
     * finishes.
     */
    protected abstract void loadPage(int pageNumber, int pageSize);
}
