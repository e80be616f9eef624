/*
 * Loads the knowledge list for one module type with a GET on MODULE_KNOWLEDGES filled with that
 * type, sent with the shared HttpHeaders map. On success it passes only the list inside the
 * response to the view. Unlike the other two presenters, both error overloads here forward their
 * message to requestFail.
 */
package com.alsatia.phonetic.presenter;

import com.alsatia.account.httpreq.AccessTokenVerifyer;
import com.alsatia.net.HttpHeaders;
import com.alsatia.net.HttpTaskUtil;
import com.alsatia.phonetic.PhoneticConstant;
import com.alsatia.phonetic.model.response.ModuleKnowledges;
import com.alsatia.phonetic.view.IPhoneticTypeListView;

import java.util.Map;

public class PhoneticTypeListPresenter {

    private IPhoneticTypeListView mView;

    public PhoneticTypeListPresenter(IPhoneticTypeListView view) {
        mView = view;
    }


    public void moduleKnowledge(String moduleType) {
        // The module type is the single format argument. It fills the only placeholder the URL
        // template is given.
        String url = String.format(PhoneticConstant.MODULE_KNOWLEDGES, moduleType);
        Map<String, String> headers = HttpHeaders.getHeaders();
        HttpTaskUtil.getTask(false).reqHttpGet(headers, url, null, new AccessTokenVerifyer<ModuleKnowledges>() {
            @Override
            public void onSuccess(ModuleKnowledges response) {
                // Only the unwrapped data list reaches the view, which matches
                // IPhoneticTypeListView taking a List instead of the wrapper.
                mView.setModuleKnowledges(response.getData());
            }

            @Override
            public void onError(String errorMsg) {
                mView.requestFail(errorMsg);

            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                // The coded error forwards its message like the string-only one, and the error
                // code itself is not used.
                mView.requestFail(errorMsg);
            }
        }, ModuleKnowledges.class);

    }
}
