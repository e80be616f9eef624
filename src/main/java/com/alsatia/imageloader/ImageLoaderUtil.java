/*
 * Lazily creates one shared GlideImageLoader on the first request and returns that same instance
 * to every later caller, using double-checked locking on the class.
 */
package com.alsatia.imageloader;

import com.alsatia.imageloader.glide.GlideImageLoader;

public class ImageLoaderUtil {

    private static GlideImageLoader mImageLoader;

    public static GlideImageLoader getImageLoader(){
        //双重加锁校验
        if (mImageLoader == null) {
            synchronized (ImageLoaderUtil.class) {
                if (mImageLoader == null) {
                    mImageLoader = new GlideImageLoader();
                }
            }
        }
        return mImageLoader;
    }
}
