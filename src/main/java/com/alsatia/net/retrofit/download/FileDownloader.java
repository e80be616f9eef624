/*
 * Downloads one URL into one file from a chosen byte offset, using its own OkHttp client whose
 * network interceptor wraps each response body in a DownloadResponseBody carrying this
 * downloader's listener. download enqueues a Range request, and save streams the answer to disk on
 * OkHttp's callback thread. pause cancels the current call and sets a flag that keeps the
 * resulting failure from reaching onError.
 */
package com.alsatia.net.retrofit.download;

import com.alsatia.utils.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.FileChannel;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Description: 下载文件
 */
public class FileDownloader {

    public static final String TAG = "FileDownloader";

    private OkHttpClient mClient;
    private String mUrl;
    private File mDestinationFile;
    private DownloadProgressListener mListener;
    private Call mCall;
    /**
     * Volatile because pause writes it on the caller's thread while onFailure and save read it on
     * OkHttp's callback thread.
     */
    private volatile boolean mPaused;

    public FileDownloader(String url, File destinationFile, DownloadProgressListener listener) {
        mUrl = url;
        mDestinationFile = destinationFile;
        mListener = listener;
        mClient = getProgressClient();
    }

    /**
     * 创建一个call任务
     * @param startsPoint   开始位置
     */
    private Call createCall(long startsPoint){
        // A startsPoint of 1000 sends "bytes=1000-", asking for everything from byte 1000 onward;
        // 0 asks for the whole resource.
        Request request = new Request.Builder()
                .url(mUrl)
                .header("RANGE", "bytes=" + startsPoint + "-")
                .build();
        return mClient.newCall(request);
    }

    /**
     * 通过OkHttp intercept 添加进度监听
     */
    public OkHttpClient getProgressClient() {
        Interceptor interceptor = new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Response originalResponse = chain.proceed(chain.request());
                // mListener is read as each response arrives, so every call on this client is
                // given the same listener.
                return originalResponse.newBuilder()
                        .body(new DownloadResponseBody(originalResponse.body(), mListener))
                        .build();
            }
        };

        return new OkHttpClient.Builder()
                .addNetworkInterceptor(interceptor)
                .build();
    }

    /**
     * 开始下载
     * @param startsPoint   开始位置
     */
    public void download(final long startsPoint) {
        // Cleared so that a paused downloader can be restarted and report errors again; mCall is
        // replaced, so a later pause cancels only this newest call.
        mPaused = false;
        mCall = createCall(startsPoint);
        mCall.enqueue(new Callback() {
            //失败
            @Override
            public void onFailure(Call call, IOException e) {
                if(mListener!=null && !mPaused){
                    mListener.onError(e.getMessage());
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                // OkHttp calls onResponse for every received answer, including error statuses, so
                // save has to check the status itself.
                save(response,startsPoint);
            }
        });
    }


    /**
     * 暂停(取消)
     */
    public void pause(){
        // Set before cancel, so the cancel's failure is never reported as an error.
        mPaused = true;
        if(mCall!=null)
            mCall.cancel();
    }

    /**
     * 将返回的response追加写入到本地文件
     * @param startsPoint   开始位置
     */
    private void save(Response response, long startsPoint) {
        // An unsuccessful answer goes to onError unwritten; a 200 that ignores the range holds
        // the whole file and replaces what was saved.
        ResponseBody body = response.body();
        InputStream in = body.byteStream();
        FileChannel channelOut = null;
        FileOutputStream out = null;
        try {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code());
            }
            // Appends only a 206 (partial content), so the file must already hold exactly
            // startsPoint bytes or the result is misaligned; any other answer overwrites it.
            out = new FileOutputStream(mDestinationFile,response.code() == 206);
            LogUtil.e(TAG, body.contentLength()+"");
            byte[] b = new byte[1024];
            int len;
            // Copies up to 1024 bytes per read until end of stream; a read broken by pause is
            // still caught below but is not reported.
            while ((len = in.read(b)) != -1) {
                out.write(b, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
            if(mListener!=null && !mPaused){
                mListener.onError(e.getMessage());
            }
        } finally {
            try {
                // Closing the body's stream releases the response whether the copy finished,
                // failed or never began.
                in.close();
                if (channelOut != null) {
                    channelOut.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
