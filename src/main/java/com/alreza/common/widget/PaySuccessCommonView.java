/*
 * Builds a two-column row in code: a title in the two_text colour on the left and a value in
 * one_text aligned to the right end. Both constructors run initView, so the two TextViews exist
 * before any setter is called. Each setter only changes text, except setColoredTitleTwo, which
 * also changes the value's colour.
 */
package com.alreza.common.widget;

import android.content.Context;
import android.support.annotation.ColorRes;
import android.support.annotation.StringRes;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alreza.dashen.R;
import com.core.lib.util.DensityUtil;

/**
 * A row of the payment result: the title on the left, its value (title two) on the right.
 */
public class PaySuccessCommonView extends LinearLayout {

    private TextView titleText;
    private TextView titleTwoText;

    public PaySuccessCommonView(Context context) {
        super(context);
        initView(context);
    }

    public PaySuccessCommonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // The padding is 15 dp left and right and 10 dp top and bottom. DensityUtil converts these
        // to pixels for the current screen.
        int padding = DensityUtil.dpToPx(15.0F);
        setPadding(padding, DensityUtil.dpToPx(10.0F), padding, DensityUtil.dpToPx(10.0F));
        titleText = new TextView(context);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        titleText.setTextColor(getResources().getColor(R.color.two_text));
        // Width 0 with weight 1 makes the title take all the space the value does not need, which
        // pushes the value to the right edge.
        addView(titleText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        titleTwoText = new TextView(context);
        titleTwoText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        titleTwoText.setTextColor(getResources().getColor(R.color.one_text));
        titleTwoText.setGravity(Gravity.END);
        addView(titleTwoText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setTitle(@StringRes int title) {
        titleText.setText(title);
    }

    public void setTitleTwo(@StringRes int title) {
        titleTwoText.setText(title);
    }

    public void setTitleTwo(String title) {
        titleTwoText.setText(title);
    }

    /**
     * color is a color resource id.
     */
    public void setColoredTitleTwo(String title, @ColorRes int color) {
        // The new colour stays on the view, so later setTitleTwo calls keep showing it instead of
        // one_text.
        titleTwoText.setTextColor(getResources().getColor(color));
        titleTwoText.setText(title);
    }
}
