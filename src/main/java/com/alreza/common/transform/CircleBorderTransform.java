/*
 * Glide bitmap transformation that crops the source to its largest centred square, draws that
 * square as a circle and strokes an optional ring over the circle's edge. The border width is
 * converted from dp to px once, in the constructor. equals, hashCode and updateDiskCacheKey all
 * key on that px width and on the colour, so Glide treats instances with the same values as the
 * same transformation and shares their cached results.
 */
package com.alreza.common.transform;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Glide 变换：居中裁成圆形，外圈画一道 borderWidth dp 宽、borderColor 颜色的边
 */
public class CircleBorderTransform extends BitmapTransformation {

    private static final String ID = "com.alreza.common.transform.CircleBorderTransform";
    private static final byte[] ID_BYTES = ID.getBytes(Charset.forName("UTF-8"));

    private final float borderWidth;
    private final int borderColor;

    public CircleBorderTransform(Context context, int borderWidth, int borderColor) {
        // Converted to px here: for example, 2 dp at density 3 gives 6 px. The same dp value
        // therefore produces a different cache key on screens of different density.
        this.borderWidth = borderWidth * context.getResources().getDisplayMetrics().density;
        this.borderColor = borderColor;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // The side of the output square is the shorter edge: a 300x200 source gives 200.
        int size = Math.min(toTransform.getWidth(), toTransform.getHeight());
        Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
        result.setHasAlpha(true);
        // Centre the square crop on the source.
        BitmapShader shader = new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Matrix matrix = new Matrix();
        // Shifts the shader so the square is taken from the centre of the source; for 300x200 the
        // shift is -50 on x and 0 on y.
        matrix.setTranslate(-(toTransform.getWidth() - size) / 2f, -(toTransform.getHeight() - size) / 2f);
        shader.setLocalMatrix(matrix);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(shader);
        Canvas canvas = new Canvas(result);
        float r = size / 2f;
        // The radius is inset by half the stroke so that the ring, which is centred on this
        // circle, spans from r - borderWidth to r and stays inside the bitmap. The image circle
        // uses the same inset, so the ring covers its edge.
        canvas.drawCircle(r, r, r - borderWidth / 2f, paint);
        if (borderWidth > 0) {
            Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setColor(borderColor);
            borderPaint.setStrokeWidth(borderWidth);
            canvas.drawCircle(r, r, r - borderWidth / 2f, borderPaint);
        }
        return result;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CircleBorderTransform && ((CircleBorderTransform) o).borderWidth == borderWidth
                && ((CircleBorderTransform) o).borderColor == borderColor;
    }

    @Override
    public int hashCode() {
        // Mixes the same two values that equals compares, so equal instances produce equal hashes.
        return (ID.hashCode() * 31 + Float.floatToIntBits(borderWidth)) * 31 + borderColor;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
        // Eight bytes: four for the float px width, then four for the colour int. They follow the
        // class ID bytes, so another transformation with the same numbers gets a different key.
        messageDigest.update(ByteBuffer.allocate(8).putFloat(borderWidth).putInt(borderColor).array());
    }
}
