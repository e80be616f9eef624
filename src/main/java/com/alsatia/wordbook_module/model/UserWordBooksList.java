/*
 * Gson response model that holds the user's word books. The list accepts either the
 * "userWordBookList" or the "UserWordBookList" JSON key, and it starts as an empty ArrayList until
 * deserialization or the setter replaces it.
 */
package com.alsatia.wordbook_module.model;

import com.google.gson.annotations.SerializedName;
import com.alsatia.net.retrofit.ResponseData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class UserWordBooksList extends ResponseData<UserWordBooksList> implements Serializable {

    @SerializedName(value = "userWordBookList", alternate = "UserWordBookList")
    private List<WordBookInfo> UserWordBookList = new ArrayList<>();

    public List<WordBookInfo> getUserWordBookList() {
        return UserWordBookList;
    }

    public void setUserWordBookList(List<WordBookInfo> wordBookInfoList) {
        UserWordBookList = wordBookInfoList;
    }

}
