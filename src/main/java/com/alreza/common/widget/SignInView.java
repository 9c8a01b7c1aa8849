package com.alreza.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.alreza.bean.Item;
import com.alreza.bean.SignDay;
import com.alreza.common.util.ImageLoader;
import com.alreza.dashen.R;

/**
 * One day of the sign-in week, drawn like the seventh day of SignInDialog: a checked day shows
 * the reward's checked image (ia), an unchecked one its unchecked image (ib) under the day number
 * image; the OK mark shows when the checked day is today.
 */
public class SignInView extends FrameLayout {

    private ImageView rewardImage;
    private ImageView dayImage;
    private ImageView okImage;

    public SignInView(Context context) {
        super(context);
        initView(context);
    }

    public SignInView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        rewardImage = new ImageView(context);
        rewardImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(rewardImage, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        dayImage = new ImageView(context);
        addView(dayImage, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.CENTER_HORIZONTAL));
        okImage = new ImageView(context);
        okImage.setImageResource(R.drawable.success_icon);
        okImage.setVisibility(GONE);
        addView(okImage, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    /**
     * today is today's day number (SignRecord.no); dayRes the day's number image; day its 1-based day.
     */
    public void bind(SignDay signDay, Item reward, int today, int dayRes, int day) {
        dayImage.setImageResource(dayRes);
        if (signDay.isCk()) {
            if (reward != null) {
                ImageLoader.loadWithoutPlaceholder(getContext(), reward.getIa(), rewardImage);
            }
            dayImage.setVisibility(GONE);
            okImage.setVisibility(today == signDay.getDt() ? VISIBLE : GONE);
        } else {
            if (reward != null) {
                ImageLoader.loadWithoutPlaceholder(getContext(), reward.getIb(), rewardImage);
            }
            dayImage.setVisibility(VISIBLE);
            okImage.setVisibility(GONE);
        }
    }
}
