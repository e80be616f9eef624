package com.alsatia.phonetic.view;

import com.alsatia.phonetic.model.response.KnowledgesPoints;

/**
 * Callbacks from PhoneticDetailPresenter to the detail screen, for success or failure.
 */
public interface IPhoneticDetailView {
    void setModuleKnowledgePoints(KnowledgesPoints response);
    void requestFail(String errorMsg);
}
