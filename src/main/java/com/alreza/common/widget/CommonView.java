/*
 * A reusable row that inflates view_common into itself and exposes setters for its title, action
 * text, arrows, head image, switch, two edit fields, input hint and dot. Most setters make their
 * target child VISIBLE before filling it; only hideShortIcon and hideDot set GONE, and the getters
 * read the edit fields whether they are shown or not. Int overloads resolve a string resource and
 * delegate to the String version, except setAction(int), which takes a drawable.
 */
package com.alreza.common.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.core.lib.util.DensityUtil;
import com.alreza.common.util.ImageLoader;
import com.alreza.dashen.R;

public class CommonView extends RelativeLayout {

    private TextView titleText;
    private TextView actionText;
    private View shortArrowIcon;
    private View longArrowIcon;
    private ImageView headImage;
    private ImageView dotIcon;
    private EditText editInput;
    private EditText editInputNum;
    private TextView inputHintText;
    private Switch toggleSwitch;

    public CommonView(Context context) {
        super(context);
        initView(context);
    }

    public CommonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CommonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CommonView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    /**
     * Every constructor calls this, so the fields are set before any setter runs. The fields assume
     * view_common declares these ids with these types.
     */
    private void initView(Context context) {
        View.inflate(context, R.layout.view_common, this);
        titleText = findViewById(R.id.tv_title);
        actionText = findViewById(R.id.tv_action);
        shortArrowIcon = findViewById(R.id.ic_short);
        longArrowIcon = findViewById(R.id.ic_long);
        headImage = findViewById(R.id.iv_head);
        toggleSwitch = findViewById(R.id.sw_toggle);
        editInput = findViewById(R.id.et_input);
        inputHintText = findViewById(R.id.tx_input);
        editInputNum = findViewById(R.id.et_input_num);
        dotIcon = findViewById(R.id.iv_dot);
    }

    /**
     * setChecked notifies any listener attached by an earlier call, but only when the state
     * actually changes.
     */
    public void setSwitchChecked(boolean checked) {
        toggleSwitch.setVisibility(VISIBLE);
        toggleSwitch.setChecked(checked);
    }

    /**
     * The state is set before the new listener is attached, so this call's own change never
     * reaches it.
     */
    public void setSwitchChecked(boolean checked, CompoundButton.OnCheckedChangeListener mOnCheckedChangeListener) {
        toggleSwitch.setVisibility(VISIBLE);
        toggleSwitch.setChecked(checked);
        toggleSwitch.setOnCheckedChangeListener(mOnCheckedChangeListener);
    }

    public void setHeadImage(String head) {
        headImage.setVisibility(VISIBLE);
        ImageLoader.loadImage(getContext(), head, headImage);
    }

    public void setInputHint(@StringRes int inputHint, @DrawableRes int res, int gravity) {
        setInputHint(getResources().getString(inputHint), res, gravity);
    }

    /**
     * The icon goes on the right side. setCompoundDrawables draws using the drawable's bounds, so
     * they are set first from its minimum width and height. getDrawable fails with
     * Resources.NotFoundException for an unknown res.
     */
    public void setInputHint(String inputHint, @DrawableRes int res, int gravity) {
        inputHintText.setVisibility(VISIBLE);
        Drawable drawable = getContext().getResources().getDrawable(res);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        inputHintText.setCompoundDrawables(null, null, drawable, null);
        inputHintText.setHint(inputHint);
        inputHintText.setGravity(gravity);
    }

    public void setEditText(@StringRes int text) {
        setEditText(getResources().getString(text));
    }

    public String getEditText() {
        return editInput.getText().toString();
    }

    /**
     * text must be non-null, because its length places the cursor at the end; "abc" puts the
     * selection at 3.
     */
    public void setEditText(String text) {
        editInput.setText(text);
        editInput.setVisibility(VISIBLE);
        editInput.setSelection(text.length());
    }

    /**
     * Same as setEditText but for the numeric field, which getEditTextNum reads back.
     */
    public void setEditNumText(String text) {
        editInputNum.setText(text);
        editInputNum.setVisibility(VISIBLE);
        editInputNum.setSelection(text.length());
    }

    public String getEditTextNum() {
        return editInputNum.getText().toString();
    }

    public void showShortIcon() {
        shortArrowIcon.setVisibility(VISIBLE);
    }

    public void hideShortIcon() {
        shortArrowIcon.setVisibility(GONE);
    }

    public void showLongIcon() {
        longArrowIcon.setVisibility(VISIBLE);
    }

    public void setTitle(@StringRes int title) {
        setTitle(getResources().getString(title));
    }

    public void setTitle(String title) {
        titleText.setVisibility(VISIBLE);
        titleText.setText(title);
    }

    /**
     * Puts the icon on the left, sized by its intrinsic width and minimum height. The padding is
     * given in dp and converted by DensityUtil.dpToPx.
     */
    public void setTitleWithIcon(@DrawableRes int res, int padding, String title) {
        titleText.setVisibility(VISIBLE);
        titleText.setText(title);
        Drawable drawable = getResources().getDrawable(res);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getMinimumHeight());
        titleText.setCompoundDrawables(drawable, null, null, null);
        titleText.setCompoundDrawablePadding(DensityUtil.dpToPx(padding));
    }

    /**
     * color is a color resource id, not an ARGB value, and size is in sp.
     */
    public void setTitleStyle(String title, int color, int size) {
        titleText.setVisibility(VISIBLE);
        titleText.setTextColor(getResources().getColor(color));
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        titleText.setText(title);
    }

    /**
     * color is a resource id, as in setTitleStyle. The color is applied before setAction shows and
     * fills the text.
     */
    public void setActionColor(int color, String title) {
        actionText.setTextColor(getResources().getColor(color));
        setAction(title);
    }

    public void setAction(String title) {
        actionText.setVisibility(VISIBLE);
        actionText.setText(title);
    }

    /**
     * Uses the same units as setTitleStyle: a color resource id and a size in sp.
     */
    public void setActionStyle(String title, int color, int size) {
        actionText.setVisibility(VISIBLE);
        actionText.setText(title);
        actionText.setTextColor(getResources().getColor(color));
        actionText.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    /**
     * Spans in title that set their own color keep it, and setTextColor applies to the remaining
     * text.
     */
    public void setActionSpannable(SpannableStringBuilder title, int color, int size) {
        actionText.setVisibility(VISIBLE);
        actionText.setText(title);
        actionText.setTextColor(getResources().getColor(color));
        actionText.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    /**
     * Unlike setTitle(int), this int is a drawable. It puts the icon on the right and leaves the
     * current text unchanged.
     */
    public void setAction(@DrawableRes int res) {
        actionText.setVisibility(VISIBLE);
        Drawable drawable = getContext().getResources().getDrawable(res);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        actionText.setCompoundDrawables(null, null, drawable, null);
    }

    /**
     * Puts the same right-side icon as setAction(int), then replaces the text.
     */
    public void setActionWithIcon(String title, @DrawableRes int res) {
        actionText.setVisibility(VISIBLE);
        Drawable drawable = getContext().getResources().getDrawable(res);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        actionText.setCompoundDrawables(null, null, drawable, null);
        actionText.setText(title);
    }

    /**
     * Combines setActionColor and setActionWithIcon: color resource, right icon and text in one
     * call.
     */
    public void setActionIconText(@DrawableRes int res, int color, String title){
        actionText.setVisibility(VISIBLE);
        actionText.setTextColor(getResources().getColor(color));
        Drawable drawable = getContext().getResources().getDrawable(res);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        actionText.setCompoundDrawables(null, null, drawable, null);
        actionText.setText(title);
    }

    public void showDot() {
        dotIcon.setVisibility(VISIBLE);
    }

    public void hideDot() {
        dotIcon.setVisibility(GONE);
    }
}
