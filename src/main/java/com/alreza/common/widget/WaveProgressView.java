/*
 * Draws a circle sized to the smaller side of the view, fills it with a sine wave up to the
 * progress height, and writes the percentage on top. onDraw schedules its own next frame every 30
 * ms and shifts the wave each time. This goes on until progress reaches 100 or the view is not
 * visible.
 */
package com.alreza.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.alreza.dashen.R;

/**
 * A round progress view filled with a moving wave up to the progress (0-100), with the percentage
 * in the middle.
 */
public class WaveProgressView extends View {

    private static final long FRAME_MS = 30L;

    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint wavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path wavePath = new Path();
    private final Path clipPath = new Path();

    private int progress;
    private float waveOffset;

    public WaveProgressView(Context context) {
        super(context);
        init();
    }

    public WaveProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        backgroundPaint.setColor(getResources().getColor(R.color.page_bg));
        wavePaint.setColor(getResources().getColor(R.color.colorPrimary));
        textPaint.setColor(getResources().getColor(R.color.one_text));
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * progress is clamped to 0..100.
     */
    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        if (width == 0 || height == 0) {
            return;
        }
        float radius = Math.min(width, height) / 2f;
        float cx = width / 2f;
        float cy = height / 2f;
        // The clip is saved and restored so only the background and the wave are cut to the
        // circle. The text drawn afterwards is not clipped.
        canvas.save();
        clipPath.reset();
        clipPath.addCircle(cx, cy, radius, Path.Direction.CW);
        canvas.clipPath(clipPath);
        canvas.drawCircle(cx, cy, radius, backgroundPaint);

        // The wave's rest line rises from the bottom (0 %) to the top (100 %).
        float level = cy + radius - 2 * radius * progress / 100f;
        // The surface is flat when the view is empty or full. For example, a 200 by 100 view gives
        // radius 50 and centre (100, 50); at 30 % the rest line is 50 + 50 - 100 × 0.3 = 70 and
        // the amplitude is 5.
        float amplitude = progress == 0 || progress == 100 ? 0 : radius / 10f;
        float waveLength = 2 * radius;
        wavePath.reset();
        wavePath.moveTo(cx - radius, cy + radius);
        for (float x = cx - radius; x <= cx + radius; x += 2) {
            double angle = 2 * Math.PI * (x + waveOffset) / waveLength;
            wavePath.lineTo(x, level + (float) (amplitude * Math.sin(angle)));
        }
        wavePath.lineTo(cx + radius, cy + radius);
        wavePath.close();
        canvas.drawPath(wavePath, wavePaint);
        canvas.restore();

        textPaint.setTextSize(radius / 2.5f);
        // ascent is negative, so this moves the baseline down by half the text height and centres
        // the text on cy.
        float textY = cy - (textPaint.descent() + textPaint.ascent()) / 2;
        canvas.drawText(progress + "%", cx, textY, textPaint);

        if (getVisibility() == VISIBLE && progress < 100) {
            // With radius 50 the wave moves 2.5 pixels per frame and wraps at 100.
            waveOffset = (waveOffset + radius / 20f) % waveLength;
            postInvalidateDelayed(FRAME_MS);
        }
    }
}
