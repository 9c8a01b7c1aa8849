// Stand-in for the slide captcha (com.luozm.captcha.Captcha, the app's customised copy): a picture with a square gap
// and a matching piece that a SeekBar slides across; letting go with the piece over the gap passes, otherwise it is a
// miss, and after maxFailedCount misses it reports "max failed". The listener's returned text is shown on the picture.
package com.luozm.captcha;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.Random;

public class Captcha extends LinearLayout {

    public interface CaptchaListener {
        /** Passed; time is how long the slide took (ms). Returns the text to show. */
        String onAccess(long time);

        /** Missed; failCount counts the misses so far. Returns the text to show. */
        String onFailed(int failCount);

        /** Missed for the maxFailedCount-th time. Returns the text to show. */
        String onMaxFailed();
    }

    private static final int SEEK_MAX = 1000;
    /** How close (fraction of the picture width) the piece must come to the gap. */
    private static final float TOLERANCE = 0.03F;

    private final PictureView pictureView;
    private final TextView hintView;
    private final SeekBar seekBar;
    private CaptchaListener listener;
    /**
     * Fixed at three here; the library lets the limit be set, also from an XML attribute.
     */
    private static final int maxFailedCount = 3;
    private int failCount;
    private long touchStart;
    private int waitRes;
    private int successRes;
    private int failureRes;

    public Captcha(Context context) {
        this(context, null);
    }

    public Captcha(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * attrs and defStyleAttr only reach LinearLayout here; the library reads its own XML
     * attributes from them, such as the picture, the seek bar drawables and the most misses
     * allowed.
     */
    public Captcha(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        FrameLayout frame = new FrameLayout(context);
        pictureView = new PictureView(context);
        frame.addView(pictureView, new FrameLayout.LayoutParams(-1, -2));
        hintView = new TextView(context);
        hintView.setTextColor(Color.WHITE);
        hintView.setBackgroundColor(0x88000000);
        hintView.setGravity(Gravity.CENTER);
        hintView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        hintView.setVisibility(GONE);
        frame.addView(hintView, new FrameLayout.LayoutParams(-1, -2, Gravity.BOTTOM));
        addView(frame, new LayoutParams(-1, -2));

        seekBar = new SeekBar(context);
        seekBar.setMax(SEEK_MAX);
        LayoutParams seekParams = new LayoutParams(-1, -2);
        seekParams.topMargin = (int) (10 * getResources().getDisplayMetrics().density);
        addView(seekBar, seekParams);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                pictureView.setPieceFraction((float) progress / SEEK_MAX);
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
                touchStart = SystemClock.uptimeMillis();
                hideText();
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                check(SystemClock.uptimeMillis() - touchStart);
            }
        });
        pictureView.newPuzzle();
    }

    public void setCaptchaListener(CaptchaListener listener) {
        this.listener = listener;
    }

    /** The seek bar's track and thumb drawables. */
    public void setSeekBarStyle(int progressDrawable, int thumbDrawable) {
        seekBar.setProgressDrawable(getResources().getDrawable(progressDrawable));
        seekBar.setThumb(getResources().getDrawable(thumbDrawable));
        seekBar.setThumbOffset(0);
    }

    /** Track drawables for waiting, passed and missed, and the thumb drawable (fork addition). */
    public void setSeekBarStyle(int waitBg, int successBg, int failureBg, int thumbBg) {
        waitRes = waitBg;
        successRes = successBg;
        failureRes = failureBg;
        seekBar.setProgressDrawable(getResources().getDrawable(waitBg));
        seekBar.setThumb(getResources().getDrawable(thumbBg));
        seekBar.setThumbOffset(0);
    }

    /** Freezes the seek bar in its passed (true) or missed (false) style (fork addition). */
    public void setSeekBarStyleStop(boolean success) {
        int res = success ? successRes : failureRes;
        if (res != 0) {
            seekBar.setProgressDrawable(getResources().getDrawable(res));
        }
        seekBar.setEnabled(false);
    }

    public void hideText() {
        hintView.setVisibility(GONE);
    }

    private void showText(String text) {
        if (text != null && text.length() > 0) {
            hintView.setText(text);
            hintView.setVisibility(VISIBLE);
        }
    }

    /** Back to a fresh puzzle; clearFailed also forgets the misses so far. */
    public void reset(boolean clearFailed) {
        if (clearFailed) {
            failCount = 0;
        }
        if (waitRes != 0) {
            seekBar.setProgressDrawable(getResources().getDrawable(waitRes));
        }
        seekBar.setEnabled(true);
        seekBar.setProgress(0);
        pictureView.newPuzzle();
    }

    private void check(long time) {
        if (pictureView.isMatch()) {
            pictureView.showPieceOnly(true);
            if (listener != null) {
                showText(listener.onAccess(time));
            }
            return;
        }
        failCount++;
        if (listener == null) {
            return;
        }
        if (failCount >= maxFailedCount) {
            seekBar.setEnabled(false);
            showText(listener.onMaxFailed());
        } else {
            showText(listener.onFailed(failCount));
        }
    }

    /** The picture (a generated gradient pattern) with the gap and the sliding piece. */
    private static class PictureView extends View {
        private final Random random = new Random();
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private Bitmap picture;
        private float gapX;  // fractions of the width/height for the gap's left/top
        private float gapY;
        private float pieceFraction;
        private boolean solved;

        PictureView(Context context) {
            super(context);
            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setColor(Color.WHITE);
            borderPaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
        }

        void newPuzzle() {
            gapX = 0.4F + random.nextFloat() * 0.4F;
            gapY = 0.15F + random.nextFloat() * 0.45F;
            pieceFraction = 0;
            solved = false;
            invalidate();
        }

        void setPieceFraction(float fraction) {
            pieceFraction = fraction;
            invalidate();
        }

        void showPieceOnly(boolean solved) {
            this.solved = solved;
            invalidate();
        }

        private int pieceSize() {
            return Math.min(getWidth(), getHeight()) / 4;
        }

        private float pieceLeft() {
            return pieceFraction * (getWidth() - pieceSize());
        }

        boolean isMatch() {
            return getWidth() > 0 && Math.abs(pieceLeft() - gapX * (getWidth() - pieceSize())) <= TOLERANCE * getWidth();
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            setMeasuredDimension(width, width / 2);
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            if (w <= 0 || h <= 0) {
                return;
            }
            picture = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(picture);
            Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
            p.setShader(new LinearGradient(0, 0, w, h, 0xff4a90e2, 0xffe94e77, Shader.TileMode.CLAMP));
            canvas.drawRect(0, 0, w, h, p);
            p.setShader(null);
            Random r = new Random(w * 31L + h);
            for (int i = 0; i < 12; i++) {
                p.setColor(Color.argb(90, r.nextInt(256), r.nextInt(256), r.nextInt(256)));
                canvas.drawCircle(r.nextInt(w), r.nextInt(h), h / 10F + r.nextInt(Math.max(1, h / 4)), p);
            }
        }

        @Override
        protected void onDraw(Canvas canvas) {
            if (picture == null) {
                return;
            }
            canvas.drawBitmap(picture, 0, 0, null);
            int size = pieceSize();
            int gapLeft = (int) (gapX * (getWidth() - size));
            int top = (int) (gapY * (getHeight() - size));
            Rect gap = new Rect(gapLeft, top, gapLeft + size, top + size);
            if (!solved) {
                paint.setColor(0x99000000);
                canvas.drawRect(gap, paint);
            }
            int left = (int) pieceLeft();
            Rect piece = new Rect(left, top, left + size, top + size);
            canvas.drawBitmap(picture, gap, piece, null);
            canvas.drawRect(piece, borderPaint);
        }
    }
}
