/*
 * Receives PhoneticTypeListPresenter's module knowledge list, already unwrapped from the response,
 * or a failure message.
 */
package com.alsatia.phonetic.view;

import com.alsatia.phonetic.model.response.ModuleKnowledges;

import java.util.List;

public interface IPhoneticTypeListView {
    void setModuleKnowledges(List<ModuleKnowledges> response);

    void requestFail(String errorMsg);
}
