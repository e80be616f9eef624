/*
 * Holds a word book's state parsed from JSON and converts it into a flat React Native map: a star
 * level, an initial range, two flags, an error string and a nested WordBookStat.
 * WordBookObject.setLeakFilling overwrites the stat, the book ID and the status with values from
 * the home book. toWritableMap turns the stat's F1–F3 getters into a "WordBookStat" child map and
 * copies most other fields under keys of their own. currStatus is stored but never written to the
 * map.
 */
package com.alsatia.wordbook_module.model;

import android.util.Log;

import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.google.gson.annotations.SerializedName;
import com.alsatia.net.retrofit.ResponseData;

import java.io.Serializable;

public class WordBookLeakFilling extends ResponseData<WordBookLeakFilling> implements Serializable {

    /**
     * The starting values -1 and "a-b" are what toWritableMap sends until parsing or code replaces
     * them.
     */
    @SerializedName(value = "currentStarLevel", alternate = "CurrentStarLevel")
    public int currentStarLevel = -1;

    @SerializedName(value = "currentInitial", alternate = "CurrentInitial")
    public String currentInitial = "a-b";

    @SerializedName(value = "UserWordBookID", alternate = "userWordBookID")
    public String userWordBookID;

    @SerializedName(value = "currStatus", alternate = "CurrStatus")
    public int currStatus;

    @SerializedName(value = "Judgment", alternate = "judgment")
    public boolean Judgment = false;

    @SerializedName(value = "hiddenRightBtn", alternate = "HiddenRightBtn")
    public boolean HiddenRightBtn = false;

    @SerializedName(value = "error", alternate = "Error")
    public String error = "";

    /**
     * Initialized to a fresh WordBookStat because toWritableMap dereferences it without a null
     * check.
     */
    @SerializedName(value = "wordBookStat", alternate = "WordBookStat")
    public WordBookStat WordBookStat = new WordBookStat();

    public WritableMap toWritableMap() {
        WritableMap map = new WritableNativeMap();
        // The WordBookStat field and the object its getWordBookStat() returns must both be
        // non-null. Otherwise this logging and the getF calls below throw a NullPointerException.
        Log.e("WordBookStat", "WordBookStat" + WordBookStat);
        Log.e("getF1", "getF1" + WordBookStat.getWordBookStat().getF1());
        WritableMap child = new WritableNativeMap();
        child.putInt("F1", WordBookStat.getWordBookStat().getF1());
        child.putInt("F2", WordBookStat.getWordBookStat().getF2());
        child.putInt("F3", WordBookStat.getWordBookStat().getF3());
        map.putMap("WordBookStat", child);
        // Output keys differ from the JSON keys in some places. For example, "hiddenRightBtn" is
        // read, but "HiddenRightBtn" is written. Any JavaScript reader has to use these exact
        // names.
        map.putString("userWordBookID", userWordBookID);
        map.putString("error", error);
        map.putBoolean("Judgment", Judgment);
        map.putInt("currentStarLevel", currentStarLevel);
        map.putString("currentInitial", currentInitial);
        map.putBoolean("HiddenRightBtn", HiddenRightBtn);
        return map;
    }
}
