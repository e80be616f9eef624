/*
 * Fetches the knowledge points of one module for the detail screen and passes the parsed
 * KnowledgesPoints to the view, or a failure message to requestFail. Unlike the main and type-list
 * presenters, it uses the reqHttpGet overload that takes no header map.
 */
package com.alsatia.phonetic.presenter;

import com.alsatia.account.httpreq.AccessTokenVerifyer;
import com.alsatia.net.HttpTaskUtil;
import com.alsatia.phonetic.PhoneticConstant;
import com.alsatia.phonetic.model.response.KnowledgesPoints;
import com.alsatia.phonetic.view.IPhoneticDetailView;

public class PhoneticDetailPresenter {

    private IPhoneticDetailView mView;

    /**
     * The view is kept for the presenter's whole lifetime and is called from the request
     * callbacks.
     */
    public PhoneticDetailPresenter(IPhoneticDetailView view) {
        mView = view;
    }

    public void moduleKnowledgePoints(String moduleType, String knowledgePointID) {
        // The module type fills the first format placeholder and the knowledge point ID the
        // second, so the order of the two arguments matters.
        String url = String.format(PhoneticConstant.MODULE_KNOWLEDGES_POINTS, moduleType, knowledgePointID);
        // The class literal passed last tells the request which type to parse the response body
        // into.
        HttpTaskUtil.getTask(false).reqHttpGet(url, null, new AccessTokenVerifyer<KnowledgesPoints>() {
            @Override
            public void onSuccess(KnowledgesPoints response) {
                mView.setModuleKnowledgePoints(response);
            }

            // Every failure arrives here first; the coded overload below follows it.
            @Override
            public void onError(String errorMsg) {
                mView.requestFail(errorMsg);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {

            }
        }, KnowledgesPoints.class);
    }
}
