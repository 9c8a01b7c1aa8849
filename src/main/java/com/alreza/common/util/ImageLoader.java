/*
 * Wraps GlideHelper requests into named presets for network URLs and drawable resources. The
 * presets differ in crop, shape transform and which placeholder and error images they use.
 * configure fills the shared static resource ids, and every preset reads them at call time, so one
 * configure call affects all later loads.
 */
package com.alreza.common.util;

import android.content.Context;
import android.graphics.Color;
import android.widget.ImageView;

import com.alreza.app.GlideHelper;
import com.alreza.common.transform.CircleBorderTransform;
import com.alreza.common.transform.RoundedCornersTransform;

/**
 * All resource ids below are static and stay 0 until configure is called, so loads made
 * before then pass 0.
 */
public class ImageLoader {
    private static int placeholderRes = 0;
    private static int errorRes = 0;
    private static int circlePlaceholderRes = 0;
    private static int circleErrorRes = 0;
    private static int squarePlaceholderRes = 0;
    private static int squareErrorRes = 0;
    private static int thumbPlaceholderRes = 0;
    private static int thumbErrorRes = 0;

    /**
     * 异步加载图片
     *
     * @param url     网络访问地址
     */
    public static void loadImage(Context context, String url, ImageView imgView) {
        // The applied CircleCrop options give a circular result, and the general placeholder and
        // error pair is used.
        GlideHelper.with(context).load(url).centerCrop().apply(com.bumptech.glide.request.RequestOptions.bitmapTransform(new com.bumptech.glide.load.resource.bitmap.CircleCrop())).placeholder(placeholderRes).error(errorRes).into(imgView);
    }

    /**
     * 加载缩略图
     */
    public static void loadThumbnail(Context context, String url, ImageView imgView) {
        // The placeholder and error images are the thumbnail pair set in configure.
        GlideHelper.with(context).load(url).centerCrop().placeholder(thumbPlaceholderRes).error(thumbErrorRes).into(imgView);
    }

    /**
     * 使用默认图片，加载圆形图片
     *
     * @param url     网络访问地址
     */
    public static void loadCircleImage(Context context, String url, ImageView imgView) {
        // Only its placeholder and error pair sets this apart from loadSquareImage; the image
        // itself gets only centerCrop.
        GlideHelper.with(context).load(url).centerCrop().placeholder(circlePlaceholderRes).error(circleErrorRes).into(imgView);
    }

    public static void loadSquareImage(Context context, String url, ImageView imgView) {
        GlideHelper.with(context).load(url).centerCrop().placeholder(squarePlaceholderRes).error(squareErrorRes).into(imgView);
    }

    /**
     * 加载原图
     *
     * @param url     网络访问地址
     */
    public static void loadRaw(Context context, String url, ImageView imgView) {
        // No crop, transform, placeholder or error image is set, so the ImageView's scale type
        // decides how the image fits.
        GlideHelper.with(context).load(url).into(imgView);
    }

    /**
     * 不使用默认图片，加载图片
     *
     * @param url     网络访问地址
     */
    public static void loadWithoutPlaceholder(Context context, String url, ImageView imgView) {
        GlideHelper.with(context).load(url).centerCrop().into(imgView);
    }

    /**
     * 加载原始图片
     */
    public static void loadRawFallback(Context context, String url, ImageView imgView) {
        // Builds the same request as loadRaw.
        GlideHelper.with(context).load(url).into(imgView);
    }

    /**
     * 加载指定ID的图片
     */
    public static void loadResource(Context context, int resId, ImageView imgView) {
        // Loads the drawable resource through Glide, with centerCrop and no placeholder, instead
        // of setting it on the view directly.
        GlideHelper.with(context).load(resId).centerCrop().into(imgView);
    }

    /**
     * 按照指定尺寸加载图片
     */
    public static void loadWithSize(Context context, String imgUrl, int width, int height) {
        // Only fetches and caches the image at width by height pixels; no view is involved.
        GlideHelper.with(context).load(imgUrl).preload(width, height);
    }

    /**
     * 加载带圆形边框的圆形图片
     */
    public static void loadRounded(Context context, String url, ImageView imageView) {
        // The border transform is built with the values 1 and white, and the general placeholder
        // also serves as the error image, so errorRes is not used here.
        GlideHelper.with(context).load(url).centerCrop().transform(new CircleBorderTransform(context, 1, Color.WHITE))
                .placeholder(placeholderRes).error(placeholderRes).into(imageView);
    }

    /**
     * 加载资源ID对应的图片，并且添加圆角
     *
     * @param radius 四个角的圆角半径（dp）
     */
    public static void loadResourceTransformed(Context context, int resId, ImageView imgView, int radius
    ) {
        // Uses the same thumbnail placeholder and error images as loadThumbnail.
        GlideHelper.with(context).load(resId).centerCrop().transform(new RoundedCornersTransform(radius)).placeholder(thumbPlaceholderRes).error(thumbErrorRes).into(imgView);
    }

    /**
     * 加载图片，并且添加圆角
     *
     * @param radius 四个角的圆角半径（dp）
     */
    public static void loadTransformed(Context context, String url, ImageView imgView, int radius
    ) {
        // Uses the same rounded transform and thumbnail pair as loadResourceTransformed, but for a
        // URL; radius is passed to RoundedCornersTransform unchanged.
        GlideHelper.with(context).load(url).centerCrop().transform(new RoundedCornersTransform(radius)).placeholder(thumbPlaceholderRes).error(thumbErrorRes).into
                (imgView);
    }

    /**
     * 加载图片，并且添加圆角，不使用默认图片
     *
     * @param radius 四个角的圆角半径（dp）
     */
    public static void loadTransformedPlain(Context context, String url, ImageView imgView, int radius
    ) {
        // Rounds the corners without any placeholder or error image.
        GlideHelper.with(context).load(url).centerCrop().transform(new RoundedCornersTransform(radius)).into(imgView);
    }

    /**
     * The parameter order differs from the field order: the thumbnail pair comes first, then the
     * circle, general and square pairs. Swapping two ints still compiles and shows the wrong
     * images.
     */
    public static void configure(int thumbPlaceholderRes,
                                 int thumbErrorRes,
                                 int circlePlaceholder,
                                 int circleErrorResId,
                                 int placeholderResId,
                                 int errorResId,
                                 int squarePlaceholder,
                                 int squareError) {
        ImageLoader.thumbPlaceholderRes = thumbPlaceholderRes;
        ImageLoader.thumbErrorRes = thumbErrorRes;
        ImageLoader.circlePlaceholderRes = circlePlaceholder;
        ImageLoader.circleErrorRes = circleErrorResId;
        ImageLoader.placeholderRes = placeholderResId;
        ImageLoader.errorRes = errorResId;
        ImageLoader.squarePlaceholderRes = squarePlaceholder;
        ImageLoader.squareErrorRes = squareError;

    }
}
