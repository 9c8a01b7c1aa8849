/*
 * Runs the change-name form on the TopCompatActivity lifecycle. createPresenter supplies the
 * presenter, initLayout and initViews set up the screen, and initListeners fills the field from
 * AppSettings. The ChangeNameView callbacks open and close one progress dialog held in
 * loadingDialog.
 */
package com.alreza.view.user.information.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.core.lib.base.presenter.Presenter;
import com.core.lib.util.ActivityUtils;
import com.core.lib.util.DataUtils;
import com.core.lib.util.ToastUtil;
import com.alreza.app.AppSettings;
import com.alreza.basics.ui.TopCompatActivity;
import com.alreza.bean.UserInfo;
import com.alreza.common.dialog.ProgressDialog;
import com.alreza.common.util.DialogHelper;
import com.alreza.dashen.R;
import com.alreza.view.user.information.contract.ChangeNameView;
import com.alreza.view.user.information.presenter.NamePresenter;

/**
 * Change name. The field starts with the stored name; a non-empty new name goes to NamePresenter,
 * and the screen closes once the name is saved.
 */
public class ChangeNameActivity extends TopCompatActivity implements View.OnClickListener, ChangeNameView {

    private EditText nameInput;
    private ProgressDialog loadingDialog;

    public static void start(Activity activity) {
        ActivityUtils.startActivity(activity, ChangeNameActivity.class, null, false);
    }

    @Override
    protected Presenter createPresenter() {
        // Overriding createNamePresenter swaps the presenter. onClick casts it back to
        // NamePresenter, so any replacement must be one.
        return createNamePresenter();
    }

    @Override
    protected void initLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_change_name);
    }

    @Override
    protected void initViews() {
        setTitleRes(R.string.user_name);
        setLeftButton(R.drawable.nav_back);
        nameInput = (EditText) findViewById(R.id.et_name);
        findViewById(R.id.btn_ok).setOnClickListener(this);
    }

    @Override
    protected void initListeners() {
        UserInfo user = AppSettings.getUserData();
        if (DataUtils.isNotNull(user)) {
            nameInput.setText(user.getName());
            // Moves the cursor to the end of the prefilled name.
            nameInput.setSelection(nameInput.getText().length());
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_ok:
                // The input is trimmed, so input of only spaces counts as empty and shows the
                // prompt instead of sending a request.
                String name = nameInput.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    ToastUtil.show(R.string.please_input_name);
                    break;
                }
                ((NamePresenter) getPresenter()).changeName(name);
                break;
        }
    }

    @Override
    public void showLoading() {
        // The returned dialog is kept so that showError, onNameChanged and onDestroy can dismiss
        // it.
        loadingDialog = DialogHelper.showDialog(this, loadingDialog, R.string.change_name_ing);
    }

    @Override
    public void showError(String msg) {
        DialogHelper.dismissDialog(loadingDialog);
        ToastUtil.show(msg);
    }

    @Override
    public void onNameChanged() {
        DialogHelper.dismissDialog(loadingDialog);
        // Closing the screen is the only success feedback here; no message is shown.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The dialog is dismissed on destroy as well, so one still open when the activity goes
        // away is closed.
        DialogHelper.dismissDialog(loadingDialog);
    }

    protected NamePresenter createNamePresenter() {
        return new NamePresenter();
    }
}
