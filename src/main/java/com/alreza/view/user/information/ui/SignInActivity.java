/*
 * Sign-in screen built as one vertical list. Its header holds the user's coin count, a horizontal
 * strip of sign-in days and the sign-in button, and ActivityImageAdapter rows follow below it. As
 * the CheckView of a CheckPresenter, the screen asks for the sign-in record in initListeners and
 * shows it through the showDetailLoading, showCheckDetail and hideDetailLoading callbacks. A tap
 * on the button calls submitCheck, with showSubmitLoading and hideSubmitLoading around it. A
 * single loadingDialog field serves both the load and the submit phase.
 */
package com.alreza.view.user.information.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.core.lib.base.presenter.Presenter;
import com.core.lib.util.ActivityUtils;
import com.core.lib.util.DataUtils;
import com.core.lib.util.DensityUtil;
import com.core.lib.util.ToastUtil;
import com.alreza.app.AppSettings;
import com.alreza.basics.ui.TopCompatActivity;
import com.alreza.bean.SignRecord;
import com.alreza.bean.UserInfo;
import com.alreza.common.dialog.ProgressDialog;
import com.alreza.common.spacing.BottomSpaceDecoration;
import com.alreza.common.util.DialogHelper;
import com.alreza.common.util.LogHelper;
import com.alreza.dashen.R;
import com.alreza.view.user.information.adapter.ActivityImageAdapter;
import com.alreza.view.user.information.adapter.SignInItemAdapter;
import com.alreza.view.user.information.contract.CheckView;
import com.alreza.view.user.information.presenter.CheckPresenter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.wrapper.HeaderAndFooterWrapper;

public class SignInActivity extends TopCompatActivity implements View.OnClickListener, CheckView, MultiItemTypeAdapter.OnItemClickListener {
    private RecyclerView contentList;
    /**
     * The wrapper puts the sign-in header above the adapter's rows, and contentList is given the
     * wrapper, not the adapter itself.
     */
    private HeaderAndFooterWrapper wrapperAdapter;
    private ActivityImageAdapter adapter;
    private RecyclerView dayList;
    private TextView signInButton;
    private SignInItemAdapter dayAdapter;
    private TextView coinText;
    /**
     * The dialog returned by DialogHelper.showDialog replaces the one passed in, so dismissDialog
     * always closes whichever dialog was shown last.
     */
    private ProgressDialog loadingDialog;
    /**
     * The record last passed to showCheckDetail, which may be null.
     */
    private SignRecord signRecord;
    private UserInfo user;

    @Override
    protected Presenter createPresenter() {
        // Goes through createCheckPresenter so a subclass can supply another CheckPresenter;
        // getPresenter is later cast to CheckPresenter, so the result must be one.
        return createCheckPresenter();
    }

    public static void start(Activity activity) {
        // accounts of type 4 have to log in first
        if (4 == AppSettings.getUserType()) {
            LoginActivity.startBinding(activity);
        } else {
            LogHelper.logEvent("13001");
            // Only accounts that are not type 4 get here; an event is recorded before the screen
            // starts.
            ActivityUtils.startActivity(activity, SignInActivity.class, null, false);
        }
    }


    @Override
    protected void initLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_sign_in);
    }

    @Override
    protected void initViews() {
        setTitleRes(R.string.sign_in);
        setLeftButton(R.drawable.nav_back);
        contentList = (RecyclerView) getViewById(R.id.rcv_content);
        // Adds 15 units of space under each row; the unit is set by BottomSpaceDecoration.
        contentList.addItemDecoration(new BottomSpaceDecoration(15));
        contentList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        adapter = new ActivityImageAdapter(this);
        adapter.setOnItemClickListener(this);
        wrapperAdapter = new HeaderAndFooterWrapper(adapter);
        View header = DensityUtil.inflate(this, R.layout.common_sign_in_top);
        header.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        user = AppSettings.getUserData();
        coinText = header.findViewById(R.id.tv_user_coin);
        // Appending "" turns the coin value into a String, so setText shows the number instead of
        // treating an int as a string resource id. With no stored user the view keeps its layout
        // text.
        if (DataUtils.isNotNull(user)) coinText.setText(user.getCoin() + "");
        dayList = header.findViewById(R.id.rcv_sign_in);
        dayList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        dayAdapter = new SignInItemAdapter(this);
        dayList.setAdapter(dayAdapter);
        signInButton = header.findViewById(R.id.tv_sign_in);
        signInButton.setOnClickListener(this);
        // The header is added before the wrapper is set on the list, so it is there on the first
        // layout.
        wrapperAdapter.addHeaderView(header);
        contentList.setAdapter(wrapperAdapter);
    }

    @Override
    protected void initListeners() {
        ((CheckPresenter) getPresenter()).loadCheckDetail();
    }


    /**
     * Link type 6 opened from this screen: the sign-in record is loaded again.
     */
    public void refreshSignIn(int position, Object data) {
        ((CheckPresenter) getPresenter()).loadCheckDetail();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_sign_in:
                // The button stays disabled until hideSubmitLoading turns it back on, so only one
                // submit is pending at a time.
                signInButton.setEnabled(false);
                ((CheckPresenter) getPresenter()).submitCheck();
                break;
        }

    }

    @Override
    public void showDetailLoading() {
        loadingDialog = DialogHelper.showDialog(this, loadingDialog, R.string.get_sign_ing);
    }


    @Override
    public void showCheckDetail(SignRecord record) {
        // The dialog is closed first, so it goes away even when the record is null.
        hideDetailLoading();
        this.signRecord = record;
        // A null record leaves the day strip showing whatever it had before.
        if (DataUtils.isNotNull(record)) {
            dayAdapter.setData(record.getCkList());
            dayAdapter.refresh();
        }
    }

    @Override
    public void onItemClick(View view, RecyclerView.ViewHolder viewHolder, int pos) {

    }

    @Override
    public boolean onItemLongClick(View view, RecyclerView.ViewHolder viewHolder, int pos) {
        return false;
    }

    @Override
    public void hideDetailLoading() {
        // Also called from hideSubmitLoading, because both phases share the same dialog field.
        DialogHelper.dismissDialog(loadingDialog);
    }


    @Override
    public void showError(String msg) {
        ToastUtil.show(msg);

    }

    @Override
    public void hideSubmitLoading() {
        // Re-enables the button disabled in onClick before closing the shared dialog.
        signInButton.setEnabled(true);
        hideDetailLoading();
    }

    @Override
    public void showSubmitLoading() {
        loadingDialog = DialogHelper.showDialog(this, loadingDialog, R.string.get_sign_in_ing);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes any dialog still open so it does not outlive the screen.
        DialogHelper.dismissDialog(loadingDialog);
    }

    /**
     * Subclasses can override this to supply a different CheckPresenter.
     */
    protected CheckPresenter createCheckPresenter() {
        return new CheckPresenter();
    }
}
