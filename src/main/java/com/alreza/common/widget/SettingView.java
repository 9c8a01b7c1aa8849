/*
 * Draws a white row at least 50 dp tall with a 22 dp icon, a title that stretches, a badge and a
 * fixed arrow. Values arrive in two steps: the three setters store strings in fields, and
 * showValues pushes them into the child views, loading both images through ImageLoader. Calling
 * showValues again after new setter calls redraws the row, and it hides the badge if the badge url
 * is now empty.
 */
package com.alreza.common.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alreza.common.util.ImageLoader;
import com.alreza.dashen.R;
import com.core.lib.util.DensityUtil;

/**
 * An activity row of the user centre: icon, title, an optional status badge and an arrow. The
 * setters only keep the values; showValues() shows them.
 */
public class SettingView extends LinearLayout {

    private ImageView activityImage;
    private TextView activityText;
    private ImageView coinStatusImage;

    private String activityIcon;
    private String activityTitle;
    private String coinStatusIcon;

    public SettingView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(getResources().getColor(android.R.color.white));
        int padding = DensityUtil.dpToPx(15.0F);
        setPadding(padding, 0, padding, 0);
        setMinimumHeight(DensityUtil.dpToPx(50.0F));

        int iconSize = DensityUtil.dpToPx(22.0F);
        activityImage = new ImageView(context);
        addView(activityImage, new LayoutParams(iconSize, iconSize));
        activityText = new TextView(context);
        activityText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        activityText.setTextColor(getResources().getColor(R.color.one_text));
        activityText.setPadding(DensityUtil.dpToPx(10.0F), 0, 0, 0);
        addView(activityText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        coinStatusImage = new ImageView(context);
        // The badge starts hidden, so a row whose showValues is never called leaves no badge
        // space.
        coinStatusImage.setVisibility(GONE);
        // The badge has a fixed 18 dp height; its width comes from the loaded image.
        addView(coinStatusImage, new LayoutParams(LayoutParams.WRAP_CONTENT, DensityUtil.dpToPx(18.0F)));
        ImageView arrow = new ImageView(context);
        arrow.setImageResource(R.drawable.go_arrow);
        arrow.setPadding(DensityUtil.dpToPx(8.0F), 0, 0, 0);
        addView(arrow);
    }

    /**
     * This is stored only; nothing changes on screen until showValues runs.
     */
    public void setIvActivity(String url) {
        activityIcon = url;
    }

    public void setTvActivity(String title) {
        activityTitle = title;
    }

    public void setIvCoinStatus(String url) {
        coinStatusIcon = url;
    }

    /**
     * Shows the values set before; the badge only when it has an image.
     */
    public void showValues() {
        // The icon and title are applied on every call, whatever their values.
        ImageLoader.loadWithoutPlaceholder(getContext(), activityIcon, activityImage);
        activityText.setText(activityTitle);
        // TextUtils.isEmpty treats both null and "" as no badge, so either one hides the badge and
        // skips its image load.
        if (TextUtils.isEmpty(coinStatusIcon)) {
            coinStatusImage.setVisibility(View.GONE);
        } else {
            coinStatusImage.setVisibility(View.VISIBLE);
            ImageLoader.loadWithoutPlaceholder(getContext(), coinStatusIcon, coinStatusImage);
        }
    }
}
