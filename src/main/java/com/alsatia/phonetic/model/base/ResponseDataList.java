package com.alsatia.phonetic.model.base;

import java.util.List;

/**
 * The server's envelope when its data is a list. It is not a ResponseData, so RetrofitCallback
 * delivers the whole envelope and the caller reads the list through getData().
 */
public class ResponseDataList<T> {
    public int code;
    public String message;
    /**
     * Only lowercase keys bind here; unlike ResponseData, "Data" is not read and data stays null.
     */
    public List<T> data;

    public List<T> getData() {
        return data;
    }
}
