/*
 * An appeal form for one caught record. initViews() turns each cached Problem into a row whose
 * taps toggle an entry in selectedItems, keyed by problem id. The submit button checks that at
 * least one entry is true, then passes the whole map, the record id and the typed reason to
 * ComplaintPresenter. The presenter answers through showLoading, showError and showSuccess, which
 * drive the progress dialog and toasts; success also closes the screen.
 */
package com.alreza.view.user.question.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.core.lib.base.presenter.Presenter;
import com.core.lib.util.ActivityUtils;
import com.core.lib.util.DataUtils;
import com.core.lib.util.KeyboardUtils;
import com.core.lib.util.ToastUtil;
import com.alreza.app.AppSettings;
import com.alreza.basics.ui.TopCompatActivity;
import com.alreza.common.dialog.ProgressDialog;
import com.alreza.common.util.DialogHelper;
import com.alreza.common.util.LogHelper;
import com.alreza.common.widget.CommonView;
import com.alreza.dashen.R;
import com.alreza.bean.Problem;
import com.alreza.view.user.question.contract.ComplaintView;
import com.alreza.view.user.question.presenter.ComplaintPresenter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 申诉
 */
public class ComplaintActivity extends TopCompatActivity implements ComplaintView {

    private final static String ID_KEY = "ID";
    private String complaintId;
    /**
     * Deselecting stores false instead of removing the key, so the map can hold false entries;
     * both the submit check and the presenter skip them.
     */
    private Map<Integer, Boolean> selectedItems = new HashMap<>();
    private ProgressDialog loadingDialog;

    @Override
    protected Presenter createPresenter() {
        return createComplaintPresenter();
    }

    public static void start(Activity activity, String id) {
        Bundle bundle = new Bundle();
        bundle.putString(ID_KEY, id);
        ActivityUtils.startActivity(activity, ComplaintActivity.class, bundle, false);
    }

    private void loadExtras() {
        Bundle bundle = getIntent().getExtras();
        if (DataUtils.isNotNull(bundle)) {
            // A missing ID extra gives "", and with no extras at all complaintId stays null.
            complaintId = bundle.getString(ID_KEY, "");
        }
    }

    /**
     * createPresenter() returns whatever this factory builds, so overriding it changes the
     * presenter used for submission.
     */
    protected ComplaintPresenter createComplaintPresenter() {
        return new ComplaintPresenter();
    }

    @Override
    protected void initLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_complaint);
    }

    @Override
    protected void initViews() {
        setTitleRes(R.string.complaint);
        setLeftButton(R.drawable.nav_back);
        setRightTextRes(R.string.submit);

        LinearLayout ll_scrollview = (LinearLayout) findViewById(R.id.ll_scrollview);

        List<Problem> problems = AppSettings.getProblems();
        // With no cached problems the list stays empty, nothing can be selected, and submit always
        // shows the selection prompt.
        if (!DataUtils.isNull(problems)) {
            for (Problem problem : problems) {
                ll_scrollview.addView(createItemView(problem));
            }
        }
    }

    @Override
    protected void initListeners() {
        // The record id is read here and only used at submit time.
        loadExtras();
    }

    private View createItemView(Problem problem) {
        CommonView itemView = new CommonView(this);
        itemView.setTitle(problem.getContent());
        itemView.setAction(R.drawable.doll_no_select);
        itemView.showShortIcon();
        // 点击切换选中状态
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A missing key and a false value both count as unselected, so the first tap
                // selects the row and shows the selected icon.
                if (selectedItems.containsKey(problem.getId()) && selectedItems.get(problem.getId())) {
                    itemView.setAction(R.drawable.doll_no_select);
                    selectedItems.put(problem.getId(), false);
                } else {
                    itemView.setAction(R.drawable.doll_select);
                    selectedItems.put(problem.getId(), true);
                }
            }
        });
        return itemView;
    }

    @Override
    public void handleBackPressed(int resultCode, KeyEvent keyEvent) {
        KeyboardUtils.hideKeyboard(this);
        super.handleBackPressed(resultCode, keyEvent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The dialog is dismissed so it does not outlive the activity's window.
        DialogHelper.dismissDialog(loadingDialog);
        if (DataUtils.isNotNull(selectedItems)) {
            selectedItems.clear();
            selectedItems = null;
        }
    }

    @Override
    public void showLoading() {
        // The current dialog is handed in and the one shown is kept, so later calls reuse one
        // instance.
        loadingDialog = DialogHelper.showDialog(this, loadingDialog, R.string.submit_ing);
    }

    @Override
    public void showError(String error) {
        DialogHelper.dismissDialog(loadingDialog);
        // A null or empty server message falls back to the generic failure text.
        ToastUtil.show(DataUtils.isEmpty((Object) error) ? getString(R.string.submit_fail) : error);
    }

    @Override
    public void showSuccess(String msg) {
        // Reuses showError to dismiss the dialog and toast, with the success text replacing an
        // empty message. Then it closes the screen with result -1; handleBackPressed hides the
        // keyboard first.
        showError(DataUtils.isEmpty((Object) msg) ? getString(R.string.submit_success) : msg);
        handleBackPressed(-1, null);
    }

    @Override
    protected void onRightTextClick(View view) {
        LogHelper.logEvent("70004");
        // Submits once, on the first true entry found, sending the whole map. If no entry is true,
        // only the prompt toast is shown.
        for (Integer key : selectedItems.keySet()) {
            if (selectedItems.get(key)) {
                ((ComplaintPresenter) getPresenter()).submitAppeal(selectedItems, complaintId, ((EditText) findViewById(R.id.et_question)).getText().toString());
                return;
            }
        }

        ToastUtil.show(R.string.please_select_describe_question);

    }

}
