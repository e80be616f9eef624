/*
 * Merges concurrent requests for an AliyunToken into one HTTP GET. Each caller's callback joins a
 * shared list, and only a call made while no request is in flight starts the request. Its single
 * result goes to every waiting callback, and then the list is emptied. The instance is a lazily
 * created singleton, so the list and the loading flag are shared by all callers.
 */
package com.alsatia.phonetic.model;

import com.alsatia.net.HttpCallback;
import com.alsatia.net.HttpHeaders;
import com.alsatia.net.HttpTaskUtil;
import com.alsatia.phonetic.model.response.AliyunToken;
import com.alsatia.utils.LogUtil;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class AliyunTokenReq {
	
	private static AliyunTokenReq mInstance;
	
	private AliyunTokenReq() {	}
	
	public static AliyunTokenReq getInstance() {
		
		if (mInstance == null) {
			synchronized (AliyunTokenReq.class) {
				if (mInstance == null) {
					mInstance = new AliyunTokenReq();
				}
			}
		}
		
		return mInstance;
	}
	
	public static interface TokenRequestCallback {
		public void onResponse(AliyunToken token);
		public void onError();
	}
	
	private List<TokenRequestCallback> mCallbackList = new CopyOnWriteArrayList<AliyunTokenReq.TokenRequestCallback>();
	
	private boolean mLoading = false;
	
	/**
	 * While a request is in flight, later calls only register their callback, and their url and
	 * params are not used. A callback already in the list (compared by equals) is not added twice.
	 */
	public synchronized void requestAliyunToken(String url, Map<String, String> params, TokenRequestCallback callback) {
		
		if (!mCallbackList.contains(callback)) {
			mCallbackList.add(callback);
		}
		
		if (!mLoading) {
			mLoading = true;

			HttpTaskUtil.getTask().reqHttpGet(HttpHeaders.getHeaders(), url, params, new HttpCallback<AliyunToken>() {

				@Override
				public void onSuccess(AliyunToken response) {
					LogUtil.e("onSuccess");
					mLoading = false;
					LogUtil.e("onSuccess: " + (response == null));

					// A null or invalid token is reported to the callers as an error.
					boolean valid = response != null && response.isVaild();

					for (TokenRequestCallback c : mCallbackList) {
						if (c != null && valid) {
							c.onResponse(response);
						} else if (c != null) {
							c.onError();
						}
					}

					mCallbackList.clear();
				}
				
				@Override
				public void onError(String errorMsg) {
					mLoading = false;

					for (TokenRequestCallback c : mCallbackList) {
						if (c != null) {
							c.onError();
						}
					}

					mCallbackList.clear();
				}
			}, AliyunToken.class);
			
		}
		
	}

}
