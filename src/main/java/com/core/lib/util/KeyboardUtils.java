/*
 * Shows, hides and toggles the soft keyboard through InputMethodManager. The manager comes from
 * the application object, except when hiding, which uses the activity.
 */
package com.core.lib.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.core.lib.base.BaseApplication;

/**
 * @Description 读写软键盘辅助类
 */
public class KeyboardUtils {

	/**
	 * 打开软键盘
	 * 
	 * @param view
	 *            输入框
	 */
	public static void showKeyboard(View view) {

		// Focus comes first, since showSoftInput acts on the view that has input focus.
		view.requestFocus();
		InputMethodManager imm = (InputMethodManager) BaseApplication.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);

	}

	/**
	 * 关闭软键盘
	 * 
	 * @param act
	 *            Activity
	 */
	public static void hideKeyboard(Activity act) {
		// With nothing focused there is no window token, so the call does nothing.
		if (DataUtils.isNotNull(act.getCurrentFocus())) {
			InputMethodManager imm = (InputMethodManager) act.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(act.getCurrentFocus().getWindowToken(), 0);
		}

	}

	/**
	 * 触发软键盘事件
	 */
	public static void toggleKeyboard() {
		InputMethodManager imm = (InputMethodManager) BaseApplication.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);
	}

}
