// Stand-in for OpenDanmaku (com.opendanmaku.DanmakuItem, the app's fork): a text comment drawn with a dark outline
// that moves from its start x to the left at a steady speed. In this fork setTextColor takes a colour resource id,
// and setBorder(true) draws a rounded frame around the text.
package com.opendanmaku;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.text.TextPaint;
import android.util.TypedValue;

public class DanmakuItem implements IDanmakuItem {
    private static final float SPEED_DP_PER_SECOND = 90F;

    private final Context context;
    private final CharSequence content;
    private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private int textColor = Color.WHITE;
    private boolean border;
    private int startX;
    private int baselineY;
    private float currX;
    private long startTime = -1;

    public DanmakuItem(Context context, CharSequence content, int startX) {
        this.context = context;
        this.content = content == null ? "" : content;
        this.startX = startX;
        this.currX = startX;
        density = context.getResources().getDisplayMetrics().density;
        setTextSize(16);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(density);
    }

    /** Text colour given as a colour resource id. */
    public void setTextColor(int colorResId) {
        textColor = context.getResources().getColor(colorResId);
    }

    /** Text size in sp. */
    public void setTextSize(int sizeSp) {
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sizeSp,
                context.getResources().getDisplayMetrics()));
    }

    /** Draws a rounded frame in the text colour around the comment. */
    public void setBorder(boolean border) {
        this.border = border;
    }

    @Override
    public void setStartPosition(int x, int y) {
        startX = x;
        currX = x;
        baselineY = y;
        startTime = -1;
    }

    @Override
    public void doDraw(Canvas canvas) {
        long now = SystemClock.uptimeMillis();
        if (startTime < 0) {
            startTime = now;
        }
        currX = startX - (now - startTime) * SPEED_DP_PER_SECOND * density / 1000F;
        String text = content.toString();
        float pad = 4 * density;
        if (border) {
            Paint.FontMetrics fm = textPaint.getFontMetrics();
            borderPaint.setColor(textColor);
            RectF frame = new RectF(currX - pad, baselineY + fm.ascent - pad / 2, currX + getWidth() + pad,
                    baselineY + fm.descent + pad / 2);
            canvas.drawRoundRect(frame, frame.height() / 2, frame.height() / 2, borderPaint);
        }
        textPaint.setStyle(Paint.Style.STROKE);
        textPaint.setStrokeWidth(2 * density);
        textPaint.setColor(0x99000000);
        canvas.drawText(text, currX, baselineY, textPaint);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(textColor);
        canvas.drawText(text, currX, baselineY, textPaint);
    }

    @Override
    public int getWidth() {
        return (int) textPaint.measureText(content.toString());
    }

    @Override
    public int getHeight() {
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        return (int) (fm.descent - fm.ascent);
    }

    @Override
    public int getCurrX() {
        return (int) currX;
    }

    @Override
    public boolean isOut() {
        return currX + getWidth() < 0;
    }
}
