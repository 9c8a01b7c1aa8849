/*
 * Builds a coupon card from a Point, in the constructor alone. There are no setters, so a changed
 * Point needs a new RedView. The three parts sit in one row: the amount, the name stretched across
 * the middle, and the count at the end.
 */
package com.alreza.common.widget;

import android.app.Activity;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alreza.bean.Point;
import com.alreza.dashen.R;
import com.core.lib.util.DensityUtil;

import java.text.DecimalFormat;

/**
 * One red-envelope (coupon) card of the invitation dialog: the amount, the name and the count.
 * Every card but the first keeps a gap above it.
 */
public class RedView extends LinearLayout {

    public RedView(Activity activity, Point info, boolean first) {
        super(activity);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundResource(R.drawable.home_juan);
        int padding = DensityUtil.dpToPx(12.0F);
        setPadding(padding, padding, padding, padding);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // The gap is 8 dp.
        params.topMargin = first ? 0 : DensityUtil.dpToPx(8.0F);
        setLayoutParams(params);

        TextView amountText = new TextView(activity);
        // "0.##" drops trailing zeros and keeps at most two decimals: 12.0 shows as 12 and 3.456
        // as 3.46.
        amountText.setText(new DecimalFormat("0.##").format(info.getDd()));
        amountText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        amountText.setTextColor(getResources().getColor(R.color.record_fail));
        // The 60 dp minimum keeps the name starting at the same place on cards whose amounts are
        // narrower than that.
        amountText.setMinWidth(DensityUtil.dpToPx(60.0F));
        amountText.setGravity(Gravity.CENTER);
        addView(amountText);

        TextView nameText = new TextView(activity);
        nameText.setText(info.getNm());
        nameText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        nameText.setTextColor(getResources().getColor(R.color.one_text));
        nameText.setPadding(DensityUtil.dpToPx(10.0F), 0, 0, 0);
        addView(nameText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        TextView countText = new TextView(activity);
        // The count is inserted as text into the placeholder of the show_doll_num string.
        countText.setText(activity.getString(R.string.show_doll_num, String.valueOf(info.getC())));
        countText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        countText.setTextColor(getResources().getColor(R.color.two_text));
        addView(countText);
    }
}
