/*
 * Wraps an OkHttp body so that reading it reports progress. The total is reported as soon as the
 * wrapper is built, and the wrapping source counts bytes on every read and reports the running
 * total. Content type and length pass straight through from the wrapped body.
 */
package com.alsatia.net.retrofit.download;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;

/**
 * Counts the bytes read from a body: onPreExecute(total) once, then update(read so far, done).
 */
public class DownloadResponseBody extends ResponseBody {

    private final ResponseBody mResponseBody;
    private final DownloadProgressListener mListener;
    private BufferedSource mBufferedSource;

    public DownloadResponseBody(ResponseBody responseBody, DownloadProgressListener listener) {
        mResponseBody = responseBody;
        mListener = listener;
        if (mListener != null) {
            // Runs in the constructor, before any byte is read. The length is OkHttp's -1 when the
            // server sent none.
            mListener.onPreExecute(contentLength());
        }
    }

    @Override
    public MediaType contentType() {
        return mResponseBody.contentType();
    }

    @Override
    public long contentLength() {
        return mResponseBody.contentLength();
    }

    @Override
    public BufferedSource source() {
        // The source is built once and kept, so the byte count carries across repeated source()
        // calls.
        if (mBufferedSource == null) {
            mBufferedSource = Okio.buffer(new ForwardingSource(mResponseBody.source()) {
                long totalBytesRead = 0L;
                boolean done;

                @Override
                public long read(Buffer sink, long byteCount) throws IOException {
                    long bytesRead = super.read(sink, byteCount);
                    // The end of the stream returns -1, which must not be added to the total.
                    totalBytesRead += bytesRead != -1 ? bytesRead : 0;
                    if (mListener != null && !done) {
                        // done latches on the first -1, so the final update(total, true) fires
                        // only once and later reads report nothing. For example, reads of 4096 and
                        // 1000 bytes followed by -1 report 4096 and 5096 as not done, then 5096 as
                        // done.
                        done = bytesRead == -1;
                        mListener.update(totalBytesRead, done);
                    }
                    return bytesRead;
                }
            });
        }
        return mBufferedSource;
    }
}
