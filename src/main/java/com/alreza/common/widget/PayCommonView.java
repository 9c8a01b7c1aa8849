/*
 * A payment row that inflates view_common_pay into itself. It exposes setters for a main title, a
 * second title, a pay title with a left icon, an action text and three icons. Each setter or show
 * method makes its child VISIBLE, and only hideArrow sets GONE. Int overloads resolve a string
 * resource and delegate to the String version.
 */
package com.alreza.common.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alreza.dashen.R;

public class PayCommonView extends RelativeLayout {

    private TextView titleText;
    private TextView titleOneText;
    private TextView actionText;
    private TextView payTitleText;
    private ImageView arrowIcon;
    private View shortIcon;
    private View longIcon;

    public PayCommonView(Context context) {
        super(context);
        initView(context);
    }

    public PayCommonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PayCommonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public PayCommonView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    /**
     * Every constructor inflates view_common_pay here. The fields assume the layout declares these
     * ids with these types, and every setter depends on these fields.
     */
    private void initView(Context context) {
        View.inflate(context, R.layout.view_common_pay, this);
        titleText = findViewById(R.id.tv_title);
        titleOneText = findViewById(R.id.tv_title_one);
        payTitleText = findViewById(R.id.tv_title_pay);
        actionText = findViewById(R.id.tv_action);
        shortIcon = findViewById(R.id.ic_short);
        longIcon = findViewById(R.id.ic_long);
        arrowIcon = findViewById(R.id.iv_arrow);
    }

    public void showArrow() {
        arrowIcon.setVisibility(VISIBLE);
    }

    public void hideArrow() {
        arrowIcon.setVisibility(GONE);
    }

    public void showShortIcon() {
        shortIcon.setVisibility(VISIBLE);
    }

    public void showLongIcon() {
        longIcon.setVisibility(VISIBLE);
    }

    public void setPayTitle(@StringRes int resId, @DrawableRes int iconRes) {
        setPayTitle(getResources().getString(resId), iconRes);
    }

    /**
     * The icon goes on the left. Its bounds are set from its minimum width and height because
     * setCompoundDrawables draws with the drawable's bounds.
     */
    public void setPayTitle(String title, @DrawableRes int iconRes) {
        payTitleText.setVisibility(VISIBLE);
        payTitleText.setText(title);
        Drawable drawable = getResources().getDrawable(iconRes);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        payTitleText.setCompoundDrawables(drawable, null, null, null);
    }

    public void setTitle(@StringRes int title) {
        setTitle(getResources().getString(title));
    }

    /**
     * setTitle and setTitleOne fill separate TextViews, tv_title and tv_title_one.
     */
    public void setTitle(String title) {
        titleText.setVisibility(VISIBLE);
        titleText.setText(title);
    }

    public void setTitleOne(@StringRes int title) {
        setTitleOne(getResources().getString(title));
    }

    public void setTitleOne(String title) {
        titleOneText.setVisibility(VISIBLE);
        titleOneText.setText(title);
    }

    /**
     * Here the int is a string resource, whereas CommonView.setAction(int) takes a drawable.
     */
    public void setAction(@StringRes int title) {
        setAction(getResources().getString(title));
    }

    public void setAction(String title) {
        actionText.setVisibility(VISIBLE);
        actionText.setText(title);
    }
}
