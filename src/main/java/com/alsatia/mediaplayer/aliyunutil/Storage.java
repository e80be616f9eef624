/*
 * Two file helpers. One picks a video download directory and falls back to the app's files
 * directory; the other copies a bundled asset out to storage and reports whether the copy
 * succeeded.
 */
package com.alsatia.mediaplayer.aliyunutil;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public final class Storage {

    /**
     * 视频下载目录，不存在时创建；创建不了时用应用的 files 目录
     */
    public static File getVideoDir(Context context, String dir) {
        File file = new File(dir);
        // mkdirs runs only when the path is not already a directory. If it fails, for instance
        // because a plain file sits at that path, the files directory is used instead.
        if (!file.isDirectory() && !file.mkdirs()) {
            return context.getFilesDir();
        }
        return file;
    }

    /**
     * 从 assets 复制阿里云的加密文件 encryptedApp.dat 到 destPath，没有这个文件时返回 false
     */
    public static boolean moveEncryptedToStorage(AssetManager assets, String destPath) {
        try {
            InputStream in = assets.open("encryptedApp.dat");
            File dest = new File(destPath);
            dest.getParentFile().mkdirs();
            OutputStream out = new FileOutputStream(dest);
            // Copies in 4096-byte chunks until read reports the end of the stream with -1.
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            out.close();
            in.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
