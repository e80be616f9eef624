/*
 * Implements the app's image-loading calls with Glide 4. Each method starts a request for the
 * context, loads the URL and applies RequestOptions for placeholders, sizes, caching or a bitmap
 * transformation before binding the result into the ImageView. Two private transformations draw a
 * bordered circle and selectively rounded corners. Each feeds its parameters into the disk cache
 * key, so results with different styles never share a cache entry. The cache-clearing methods move
 * their work to the thread Glide requires: memory on the main thread, disk on a background thread.
 */
package com.alsatia.imageloader.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.widget.ImageView;

import com.alsatia.imageloader.ImageLoader;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;
import com.bumptech.glide.request.RequestOptions;

import java.security.MessageDigest;

/**
 * ImageLoader on Glide 4.
 */
public class GlideImageLoader implements ImageLoader {

    @Override
    public void loadImageView(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).into(imageView);
    }

    @Override
    public void loadImageViewSkipCache(Context context, String url, ImageView imageView) {
        // Bypasses both the memory cache and the disk cache, so each call fetches the URL again.
        Glide.with(context).load(url).apply(skipCache()).into(imageView);
    }

    @Override
    public void loadImageViewLoading(Context context, String url, ImageView imageView, int placeHolder, int errorHolder) {
        Glide.with(context).load(url).apply(new RequestOptions().placeholder(placeHolder).error(errorHolder))
                .into(imageView);
    }

    @Override
    public void loadImageViewCrop(Context context, String url, ImageView imageView, ImageView.ScaleType scaleType) {
        imageView.setScaleType(scaleType);
        // The view's scale type is set as well as the bitmap transform. Only CENTER_CROP crops;
        // every other scale type falls back to FitCenter.
        RequestOptions options = scaleType == ImageView.ScaleType.CENTER_CROP
                ? RequestOptions.bitmapTransform(new CenterCrop()) : RequestOptions.bitmapTransform(new FitCenter());
        Glide.with(context).load(url).apply(options).into(imageView);
    }

    @Override
    public void loadImageViewCircleCrop(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(imageView);
    }

    @Override
    public void loadImageViewCircleCrop(Context context, String url, ImageView imageView, int padding, int color) {
        // padding becomes the ring's stroke width and color becomes its colour.
        Glide.with(context).load(url).apply(RequestOptions.bitmapTransform(new BorderCircleCrop(padding, color)))
                .into(imageView);
    }

    @Override
    public void loadImageViewCircleCropSkipCache(Context context, String url, ImageView imageView, int padding, int color) {
        // Merges the skip-cache options into the transform options, so the bordered circle is
        // neither read from nor written to either cache.
        Glide.with(context).load(url).apply(RequestOptions.bitmapTransform(new BorderCircleCrop(padding, color))
                .apply(skipCache())).into(imageView);
    }

    @Override
    public void loadImageViewSize(Context context, String url, int imgWidth, int imgHeight, ImageView imageView) {
        // Decodes at exactly this width and height instead of the view's size.
        Glide.with(context).load(url).apply(new RequestOptions().override(imgWidth, imgHeight)).into(imageView);
    }

    @Override
    public void loadImageViewLoadingSize(Context context, String url, int imgWidth, int imgHeight, ImageView imageView, int placeHolder, int errorHolder) {
        Glide.with(context).load(url).apply(new RequestOptions().override(imgWidth, imgHeight)
                .placeholder(placeHolder).error(errorHolder)).into(imageView);
    }

    @Override
    public void loadImageViewThumbnail(Context context, String url, ImageView imageView, float sizeMultiplier) {
        // Shows a copy at sizeMultiplier of the full size first, for example 0.1 for a tenth, then
        // swaps in the full image.
        Glide.with(context).load(url).thumbnail(sizeMultiplier).into(imageView);
    }

    @Override
    public void loadImageViewRoundConnor(Context context, String url, ImageView imageView, int radius, int margin, int corners) {
        Glide.with(context).load(url).apply(RequestOptions.bitmapTransform(new RoundCorner(radius, margin, corners)))
                .into(imageView);
    }

    @Override
    public void guideClearMemory(final Context context) {
        // Glide's clearMemory must run on the main thread, so the call is always posted there. It
        // runs after the current message, even when the caller is already on the main thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Glide.get(context).clearMemory();
            }
        });
    }

    @Override
    public void guideClearDiskCache(final Context context) {
        // clearDiskCache must not run on the main thread, so a new thread runs it on each call.
        // The caller does not wait for it to finish.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Glide.get(context).clearDiskCache();
            }
        }).start();
    }

    private static RequestOptions skipCache() {
        return new RequestOptions().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE);
    }

    /**
     * A circle crop inside a ring of the given width and colour.
     */
    private static class BorderCircleCrop extends BitmapTransformation {
        private final int mBorderWidth;
        private final int mBorderColor;

        BorderCircleCrop(int borderWidth, int borderColor) {
            mBorderWidth = borderWidth;
            mBorderColor = borderColor;
        }

        @Override
        protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
            // Glide first crops and masks the source to a circle in a pooled bitmap; the ring is
            // then drawn on top of it.
            Bitmap circle = TransformationUtils.circleCrop(pool, toTransform, outWidth, outHeight);
            Canvas canvas = new Canvas(circle);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(mBorderWidth);
            paint.setColor(mBorderColor);
            // The stroke is centred on its radius, so the radius is pulled in by half the width to
            // keep the ring inside the bitmap. For example, size 100 and width 10 give radius 45,
            // so the stroke runs from 40 to 50.
            float size = Math.min(circle.getWidth(), circle.getHeight());
            canvas.drawCircle(circle.getWidth() / 2f, circle.getHeight() / 2f, (size - mBorderWidth) / 2f, paint);
            return circle;
        }

        @Override
        public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
            // Width and colour are part of the key, so bitmaps with different rings are cached
            // apart.
            messageDigest.update(("BorderCircleCrop" + mBorderWidth + "," + mBorderColor).getBytes(CHARSET));
        }
    }

    /**
     * Rounds the corners named by the bit mask (1 top left, 2 top right, 4 bottom left, 8 bottom
     * right; 0 means all) with the given radius, inset by the margin.
     */
    private static class RoundCorner extends BitmapTransformation {
        private final int mRadius;
        private final int mMargin;
        private final int mCorners;

        RoundCorner(int radius, int margin, int corners) {
            mRadius = radius;
            mMargin = margin;
            // 15 sets all four mask bits, so 0 rounds every corner.
            mCorners = corners == 0 ? 15 : corners;
        }

        @Override
        protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
            // Center-crops to the target size first, so the rounded rectangle is drawn over the
            // final dimensions.
            Bitmap source = TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight);
            int width = source.getWidth();
            int height = source.getHeight();
            // A pooled ARGB_8888 bitmap with alpha keeps the cut-off corners transparent.
            Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
            result.setHasAlpha(true);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            // The shader paints the cropped source through every shape drawn below, so each shape
            // is filled with the picture rather than with a colour.
            paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            Canvas canvas = new Canvas(result);
            // The margin insets all four sides. For example, a width of 200 with margin 10 draws
            // from 10 to 190.
            float right = width - mMargin;
            float bottom = height - mMargin;
            canvas.drawRoundRect(new RectF(mMargin, mMargin, right, bottom), mRadius, mRadius, paint);
            float half = mRadius;
            // Each corner whose bit is clear gets a radius-sized square of the image painted over
            // its curve, which makes it square again. With mask 5 (bits 1 and 4), top left and
            // bottom left stay round while top right and bottom right are squared.
            if ((mCorners & 1) == 0) canvas.drawRect(mMargin, mMargin, mMargin + half, mMargin + half, paint);
            if ((mCorners & 2) == 0) canvas.drawRect(right - half, mMargin, right, mMargin + half, paint);
            if ((mCorners & 4) == 0) canvas.drawRect(mMargin, bottom - half, mMargin + half, bottom, paint);
            if ((mCorners & 8) == 0) canvas.drawRect(right - half, bottom - half, right, bottom, paint);
            return result;
        }

        @Override
        public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
            // All three parameters feed the key, so different corner styles never share disk cache
            // entries.
            messageDigest.update(("RoundCorner" + mRadius + "," + mMargin + "," + mCorners).getBytes(CHARSET));
        }
    }
}
