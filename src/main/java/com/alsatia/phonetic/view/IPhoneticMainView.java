/*
 * Receives PhoneticMainPresenter's book info, or a failure message.
 */
package com.alsatia.phonetic.view;

import com.alsatia.phonetic.model.response.PhoneticInfo;

public interface IPhoneticMainView {
    void setPhoneticInfo(PhoneticInfo response);

    void requestFail(String errorMsg);
}
