/*
 * Loads the phonetic book info for the main screen with a GET on PHONETIC_BOOK_INFO. The request
 * sends the shared header map that the application stored in HttpHeaders at startup, and the
 * response is parsed into PhoneticInfo. On success the whole response goes to the view. The
 * string-only error callback passes its message to requestFail.
 */
package com.alsatia.phonetic.presenter;

import com.alsatia.account.httpreq.AccessTokenVerifyer;
import com.alsatia.net.HttpHeaders;
import com.alsatia.net.HttpTaskUtil;
import com.alsatia.phonetic.PhoneticConstant;
import com.alsatia.phonetic.model.response.PhoneticInfo;
import com.alsatia.phonetic.view.IPhoneticMainView;

import java.util.Map;

public class PhoneticMainPresenter {

    private IPhoneticMainView mView;

    public PhoneticMainPresenter(IPhoneticMainView view) {
        mView = view;
    }

    public void getphoneticInfo() {
        String url = PhoneticConstant.PHONETIC_BOOK_INFO;
        // The headers are fetched on each call, so the request sends whatever HttpHeaders holds at
        // that moment, not a copy kept by the presenter.
        Map<String, String> headers = HttpHeaders.getHeaders();
        HttpTaskUtil.getTask(false).reqHttpGet(headers, url, null, new AccessTokenVerifyer<PhoneticInfo>() {
            @Override
            public void onSuccess(PhoneticInfo response) {
                mView.setPhoneticInfo(response);
            }

            @Override
            public void onError(String errorMsg) {
                mView.requestFail(errorMsg);
            }

            // A failure that reports a code has already reached the view through the string-only
            // error above, which is called first.
            @Override
            public void onError(int errorCode, String errorMsg) {

            }
        }, PhoneticInfo.class);
    }
}
