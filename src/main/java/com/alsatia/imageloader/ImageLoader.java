/*
 * Declares how callers load an image from a URL string into an ImageView, in variants that add
 * placeholder and error resources, a scale type, circle or rounded-corner cropping, a target size
 * or a thumbnail multiplier. It also has two calls that clear the memory and disk caches. Callers
 * pass a Context with every request, and the implementation does the actual loading.
 */
package com.alsatia.imageloader;

import android.content.Context;
import android.widget.ImageView;

public interface ImageLoader {
    void loadImageView(Context context, String url, ImageView imageView);
    void loadImageViewSkipCache(Context context, String url, ImageView imageView);
    void loadImageViewLoading(Context context, String url, ImageView imageView, int placeHolder, int errorHolder);
    void loadImageViewCrop(Context context, String url, ImageView imageView, ImageView.ScaleType scaleType);
    void loadImageViewCircleCrop(Context context, String url, ImageView imageView);
    void loadImageViewCircleCrop(Context context, String url, ImageView imageView, int padding, int color);
    void loadImageViewCircleCropSkipCache(Context context, String url, ImageView imageView, int padding, int color);
    void loadImageViewSize(Context context, String url, int imgWidth, int imgHeight, ImageView imageView);
    void loadImageViewLoadingSize(Context context, String url, int imgWidth, int imgHeight, ImageView imageView, int placeHolder, int errorHolder);
    void loadImageViewThumbnail(Context context, String url, ImageView imageView, float sizeMultiplier);
    void loadImageViewRoundConnor(Context context, String url, ImageView imageView, int radius, int margin, int corners);

    /**
     * The clear calls take only a Context, so they act on the implementation's caches as a whole
     * and not on one URL or view.
     */
    void guideClearMemory(Context context);
    void guideClearDiskCache(Context context);
}
