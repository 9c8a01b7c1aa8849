/*
 * Builds small views in code for several screens: it resizes TabLayout tabs to fit their text, and
 * creates grey tip lines, goods rows, title/value rows whose divider depends on their position,
 * and single steps of a shipment track. Every method is static and keeps no state. Each builder
 * returns a new view for the caller to add to its own parent. Sizes are given in dp and converted
 * with DensityUtil.dpToPx.
 */
package com.alreza.common.util;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.support.design.widget.TabLayout;
import android.text.SpannableStringBuilder;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alreza.common.widget.CommonView;
import com.alreza.common.widget.GoodsView;
import com.alreza.dashen.R;
import com.core.lib.util.DensityUtil;

/**
 * 代码里生成的各种小视图
 */
public class ViewFactory {

    /**
     * Makes every tab as wide as its text and puts leftMargin/rightMargin (px) around it, so the
     * indicator is as wide as the text. Runs after the tabs are laid out.
     */
    public static void fitTabsToText(final TabLayout tabLayout, final int leftMargin, final int rightMargin) {
        // Posting defers the work until the pending layout pass is done, when the tab widths are
        // known.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                // The first child of the TabLayout is taken as the strip that holds the tab views;
                // with no child there is nothing to resize.
                if (tabLayout.getChildCount() == 0) {
                    return;
                }
                ViewGroup tabStrip = (ViewGroup) tabLayout.getChildAt(0);
                for (int i = 0; i < tabStrip.getChildCount(); i++) {
                    View tabView = tabStrip.getChildAt(i);
                    TextView textView = findTextView(tabView);
                    // Uses the text's width, or the whole tab's width when the tab contains no
                    // TextView.
                    int width = textView == null ? tabView.getWidth() : textView.getWidth();
                    // Zero means the text has not been laid out yet; measure(0, 0) passes
                    // UNSPECIFIED specs, which yields the text's natural width.
                    if (width == 0 && textView != null) {
                        textView.measure(0, 0);
                        width = textView.getMeasuredWidth();
                    }
                    // Padding is dropped so each tab takes exactly the text width plus the given
                    // margins: a 60 px text with margins of 20 and 20 uses 100 px of the strip.
                    tabView.setPadding(0, 0, 0, 0);
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tabView.getLayoutParams();
                    params.width = width;
                    // A weight of 0 stops the strip from stretching the tabs to fill the row, so
                    // the width set above holds.
                    params.weight = 0;
                    params.leftMargin = leftMargin;
                    params.rightMargin = rightMargin;
                    tabView.setLayoutParams(params);
                    tabView.invalidate();
                }
            }
        });
    }

    /**
     * Depth-first search that returns the first TextView in child order, or null when there is
     * none.
     */
    private static TextView findTextView(View view) {
        if (view instanceof TextView) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView textView = findTextView(group.getChildAt(i));
                if (textView != null) {
                    return textView;
                }
            }
        }
        return null;
    }

    /**
     * One line of the shipping notes: a small grey text.
     */
    public static View createDollTipView(Activity activity, String tip) {
        TextView textView = new TextView(activity);
        textView.setText(tip);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        textView.setTextColor(activity.getResources().getColor(R.color.two_text));
        // 4 dp of padding at the top and bottom, 15 dp at the left and right.
        int padding = DensityUtil.dpToPx(4);
        textView.setPadding(DensityUtil.dpToPx(15), padding, DensityUtil.dpToPx(15), padding);
        return textView;
    }

    /**
     * A goods row of a package: cover, name and time.
     */
    public static View createGoodsView(Activity activity, String name, String time, String cover) {
        GoodsView goodsView = new GoodsView(activity);
        goodsView.setName(name);
        goodsView.setTime(time);
        // Loading the cover is left to GoodsView.
        goodsView.loadIcon(cover);
        return goodsView;
    }

    /**
     * A title/value row. The last row of a group gets the long divider, the others the short one.
     */
    public static View createCommonView(Activity activity, String title, String action, boolean last) {
        CommonView commonView = new CommonView(activity);
        commonView.setTitle(title);
        commonView.setAction(action);
        showDivider(commonView, last);
        return commonView;
    }

    /**
     * createCommonView with text sizes (sp) and color resources for the title and the value.
     */
    public static View createStyledCommonView(Activity activity, String title, String action, boolean last,
                                              int titleSize, int titleColor, int actionSize, int actionColor) {
        CommonView commonView = new CommonView(activity);
        commonView.setTitleStyle(title, titleColor, titleSize);
        commonView.setActionStyle(action, actionColor, actionSize);
        showDivider(commonView, last);
        return commonView;
    }

    /**
     * createStyledCommonView with a styled value text.
     */
    public static View createSpannableCommonView(Activity activity, String title, SpannableStringBuilder action, boolean last,
                                                 int titleSize, int titleColor, int actionSize, int actionColor) {
        CommonView commonView = new CommonView(activity);
        commonView.setTitleStyle(title, titleColor, titleSize);
        commonView.setActionSpannable(action, actionColor, actionSize);
        showDivider(commonView, last);
        return commonView;
    }

    private static void showDivider(CommonView commonView, boolean last) {
        if (last) {
            commonView.showLongIcon();
        } else {
            commonView.showShortIcon();
        }
    }

    /**
     * One step of a shipment track: a dot on a vertical line, then the description and the time.
     * The first (latest) step uses firstColor for the dot and its texts, the others otherColor;
     * the line does not reach above the first step or below the last one.
     */
    public static View createLogisticsItem(Activity activity, boolean first, boolean last, String description,
                                           String time, int firstColor, int otherColor) {
        // Colour resource ids are resolved here; firstColor applies only to the first step.
        int color = activity.getResources().getColor(first ? firstColor : otherColor);
        int lineColor = activity.getResources().getColor(R.color.no_more_one);

        LinearLayout item = new LinearLayout(activity);
        item.setOrientation(LinearLayout.HORIZONTAL);
        item.setPadding(DensityUtil.dpToPx(15), 0, DensityUtil.dpToPx(15), 0);

        LinearLayout axis = new LinearLayout(activity);
        axis.setOrientation(LinearLayout.VERTICAL);
        axis.setGravity(Gravity.CENTER_HORIZONTAL);
        View topLine = new View(activity);
        // On the first step the top line is transparent (0), so the axis starts at that step's
        // dot.
        topLine.setBackgroundColor(first ? 0 : lineColor);
        // A fixed 12 dp top segment places every dot 12 dp below the top of its row, keeping the
        // dots aligned from row to row.
        axis.addView(topLine, new LinearLayout.LayoutParams(DensityUtil.dpToPx(1), DensityUtil.dpToPx(12)));
        View dot = new View(activity);
        GradientDrawable dotShape = new GradientDrawable();
        dotShape.setShape(GradientDrawable.OVAL);
        dotShape.setColor(first ? color : lineColor);
        dot.setBackgroundDrawable(dotShape);
        // The first dot is 10 dp and the others 8 dp; the axis gravity centres each dot on the 1
        // dp line.
        int dotSize = DensityUtil.dpToPx(first ? 10 : 8);
        axis.addView(dot, new LinearLayout.LayoutParams(dotSize, dotSize));
        View bottomLine = new View(activity);
        // On the last step the bottom line is transparent, so the line ends at that step's dot.
        bottomLine.setBackgroundColor(last ? 0 : lineColor);
        // A height of 0 with weight 1 makes the bottom segment fill the rest of the axis, which
        // matches the row's height, so consecutive rows join into one continuous line.
        axis.addView(bottomLine, new LinearLayout.LayoutParams(DensityUtil.dpToPx(1), 0, 1));
        // The axis column is 20 dp wide and spans the item's full height.
        item.addView(axis, new LinearLayout.LayoutParams(DensityUtil.dpToPx(20), ViewGroup.LayoutParams.MATCH_PARENT));

        LinearLayout texts = new LinearLayout(activity);
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.setPadding(DensityUtil.dpToPx(10), DensityUtil.dpToPx(8), 0, DensityUtil.dpToPx(8));
        TextView descriptionText = new TextView(activity);
        descriptionText.setText(description);
        descriptionText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        descriptionText.setTextColor(color);
        texts.addView(descriptionText);
        TextView timeText = new TextView(activity);
        timeText.setText(time);
        timeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        timeText.setTextColor(color);
        texts.addView(timeText);
        // A width of 0 with weight 1 gives the texts all the width left after the axis and the
        // padding.
        item.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return item;
    }
}
