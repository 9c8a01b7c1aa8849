/*
 * A RelativeLayout row that inflates view_goods into itself and fills an icon, a name and a time.
 * Every constructor calls initView, so the three fields are set before any setter runs.
 */
package com.alreza.common.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alreza.common.util.ImageLoader;
import com.alreza.dashen.R;

public class GoodsView extends RelativeLayout {

    private ImageView iconImage;
    private TextView nameText;
    private TextView timeText;

    public GoodsView(Context context) {
        super(context);
        initView(context);
    }

    public GoodsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public GoodsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public GoodsView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    /**
     * The fields assume view_goods declares these ids with these types.
     */
    private void initView(Context context) {
        View.inflate(context, R.layout.view_goods, this);
        iconImage = findViewById(R.id.iv_icon);
        nameText = findViewById(R.id.tv_name);
        timeText = findViewById(R.id.tv_time);
    }

    /**
     * Uses ImageLoader.loadThumbnail, whereas CommonView's head image goes through loadImage.
     */
    public void loadIcon(String url) {
        ImageLoader.loadThumbnail(getContext(), url, iconImage);
    }

    /**
     * Unlike CommonView's setters, these only set text and leave each child's visibility
     * unchanged.
     */
    public void setName(String name) {
        nameText.setText(name);
    }

    public void setTime(String time) {
        timeText.setText(time);
    }
}
