/*
 * Keeps one OkHttp client for the whole process, whose network interceptor wraps each response
 * body in a DownloadResponseBody together with the listener registered for that response's URL.
 * Downloaders register a listener by URL string, then take the shared client and enqueue their
 * call. The interceptor looks the listener up when the response arrives, so registration has to
 * happen before the request is sent.
 */
package com.alsatia.net.retrofit.download;

import java.io.IOException;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;

public class DownloadHttpClient {

  private ConcurrentHashMap<String,DownloadProgressListener> mListenerMaps = new ConcurrentHashMap<>();
  private OkHttpClient mClient;
  private static volatile DownloadHttpClient mInstance;
  private Interceptor mInterceptor;
  private OkHttpClient.Builder mBuilder;

  private DownloadHttpClient(){
    mInterceptor = new Interceptor() {

      @Override
      public Response intercept(Chain chain) throws IOException {

        // The map is searched only after the response arrives; a URL with no registered listener
        // still gets a wrapped body, but with a null listener.
        Response originalResponse = chain.proceed(chain.request());
        DownloadProgressListener listener = null;

        Set<String> keySets = mListenerMaps.keySet();
        Iterator<String> it = keySets.iterator();
        while(it.hasNext()){
          String url = it.next();
          // Compared as parsed URLs, so a URL that OkHttp normalises still finds its listener.
          if(originalResponse.request().url().equals(HttpUrl.parse(url))){
            listener =  mListenerMaps.get(url);
            return originalResponse.newBuilder()
                    .body(new DownloadResponseBody(originalResponse.body(),listener))
                    .build();
          }
        }

        return originalResponse.newBuilder()
                .body(new DownloadResponseBody(originalResponse.body(),listener))
                .build();

      }
    };

    mBuilder = new OkHttpClient.Builder()
            .addNetworkInterceptor(mInterceptor);
  }

  /**
   * Double-checked lazy init; the field is volatile, so no thread sees a partly built instance.
   */
  public static  DownloadHttpClient getInstance(){
    if(mInstance == null){
      synchronized (DownloadHttpClient.class){
        if(mInstance == null){
          mInstance = new DownloadHttpClient();
        }
      }
    }

    return mInstance;
  }

  /**
   * The client is built on the first call from the builder that already carries the interceptor;
   * every later call returns that same client.
   */
  public OkHttpClient getOkHttpClient(){
    if(mClient == null){
      mClient = mBuilder.build();
    }

    return mClient;
  }

  /**
   * A second registration under the same URL string replaces the first listener.
   */
  public void addDownloadProgressListener(String url,DownloadProgressListener listener){
    mListenerMaps.put(url,listener);
  }

  public void removeDownloadProgressListener(String url){
    mListenerMaps.remove(url);
  }
}
