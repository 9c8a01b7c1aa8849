/*
 * Stacks two centred texts vertically, built in code by both constructors: a larger number over a
 * smaller label. setNum and setContent each change one text and take strings, so the caller
 * formats the number.
 */
package com.alreza.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alreza.dashen.R;

/**
 * A counter of the user centre: the number above, its label below.
 */
public class UserDataView extends LinearLayout {

    private TextView numText;
    private TextView contentText;

    public UserDataView(Context context) {
        super(context);
        initView(context);
    }

    public UserDataView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        setOrientation(VERTICAL);
        // CENTER on the layout centres the pair inside the view. Each TextView's own CENTER
        // gravity centres its lines when the text wraps onto more than one line.
        setGravity(Gravity.CENTER);
        numText = new TextView(context);
        numText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        numText.setTextColor(getResources().getColor(R.color.one_text));
        numText.setGravity(Gravity.CENTER);
        addView(numText);
        contentText = new TextView(context);
        contentText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        contentText.setTextColor(getResources().getColor(R.color.two_text));
        contentText.setGravity(Gravity.CENTER);
        addView(contentText);
    }

    public void setNum(String num) {
        numText.setText(num);
    }

    public void setContent(String content) {
        contentText.setText(content);
    }
}
