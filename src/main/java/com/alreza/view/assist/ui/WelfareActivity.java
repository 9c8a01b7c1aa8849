/*
 * Screen where the user types an eight-character invitation code and redeems it through
 * WelfarePresenter, which answers through the CodeEntryView callbacks. submit shows a progress
 * dialog, and both showCodeEntry and clear dismiss it. A result whose topic has entries opens an
 * InvitationDialog.
 */
package com.alreza.view.assist.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.view.View;
import android.widget.EditText;

import com.core.lib.base.presenter.Presenter;
import com.core.lib.util.ActivityUtils;
import com.core.lib.util.DataUtils;
import com.core.lib.util.ToastUtil;
import com.alreza.basics.ui.TopCompatActivity;
import com.alreza.bean.Topic;
import com.alreza.common.dialog.InvitationDialog;
import com.alreza.common.dialog.ProgressDialog;
import com.alreza.common.util.DialogHelper;
import com.alreza.dashen.R;
import com.alreza.view.assist.api.WelfarePresenter;
import com.alreza.view.assist.contract.CodeEntryView;

public class WelfareActivity extends TopCompatActivity implements View.OnClickListener, CodeEntryView {
	public static void start(Activity context) {
		ActivityUtils.startActivity(context, WelfareActivity.class, null, false);
	}

	private ProgressDialog exchangeDialog;
	private EditText giftCodeInput;

	@Override
	protected Presenter createPresenter() {
		return newWelfarePresenter();
	}

	@Override
	protected void initLayout(Bundle savedInstance) {
		setContentView(R.layout.activity_welfare);
	}

	@Override
	protected void initViews() {
		setTitleRes(R.string.invitation_welfare);
		setLeftButton(R.drawable.nav_back);

		giftCodeInput = (EditText) findViewById(R.id.et_code);

		giftCodeInput.getPaint().setFakeBoldText(true);

		// Limits typing to the characters of a string resource and reports a password text
		// variation as the input type.
		giftCodeInput.setKeyListener(new DigitsKeyListener() {
			@Override
			public int getInputType() {
				return InputType.TYPE_TEXT_VARIATION_PASSWORD;
			}

			@Override
			protected char[] getAcceptedChars() {
				return getString(R.string.login_only_can_input).toCharArray();
			}
		});
		findViewById(R.id.btn_ok).setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.btn_ok:
				String giftCode = giftCodeInput.getText().toString();

				// Codes are checked only for length. Anything other than exactly 8 characters,
				// including empty input, shows a toast and is not sent.
				if (TextUtils.isEmpty(giftCode) || 8 != giftCode.length()) {
					ToastUtil.show(R.string.please_enter_the_invitation_welfare);

					break;
				}

				((WelfarePresenter) getPresenter()).useWelfare(giftCode);
				break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The progress dialog may still be showing if the screen closes before a result arrives.
		DialogHelper.dismissDialog(exchangeDialog);
	}

	@Override
	public void submit() {
		exchangeDialog = DialogHelper.showDialog(this, exchangeDialog, R.string.exchange_ing);
	}

	@Override
	public void showCodeEntry(Topic topic) {
		DialogHelper.dismissDialog(exchangeDialog);

		// The invitation dialog opens only for a non-null topic with non-empty tks; otherwise the
		// progress dialog is simply dismissed.
		if (DataUtils.isNotNull(topic) && DataUtils.isNotEmpty(topic.getTks())) {
			new InvitationDialog(this, topic, getString(R.string.input_code), true).show();
		}
	}

	@Override
	public void clear() {
		DialogHelper.dismissDialog(exchangeDialog);
	}

	/**
	 * Kept separate from createPresenter so a subclass can supply another WelfarePresenter.
	 */
	protected WelfarePresenter newWelfarePresenter() {
		return new WelfarePresenter();
	}
}
