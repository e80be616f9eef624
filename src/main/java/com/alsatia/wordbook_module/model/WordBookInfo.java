/*
 * Holds one word book parsed by Gson, where each field accepts a lower-camel or a capitalized JSON
 * key, and turns it into a React Native map for JavaScript. toWritableMap nests every field under
 * a single "currentBook" key using capitalized names. It also adds a "UserID" entry that is always
 * empty. String fields start as "" and int fields at 0, so an object built without JSON still
 * produces a full map.
 */
package com.alsatia.wordbook_module.model;

import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class WordBookInfo implements Serializable {

    /**
     * This field reverses the pattern of the others: the capitalized "UserWordBookID" is the
     * primary key and the lower-case form is the alternate. Gson accepts both on input.
     */
    @SerializedName(value = "UserWordBookID", alternate = "userWordBookID")
    private String userWordBookID = "";
    @SerializedName(value = "wordBookType", alternate = "WordBookType")
    private int wordBookType;
    @SerializedName(value = "wordBookName", alternate = "WordBookName")
    private String wordBookName = "";
    @SerializedName(value = "currStatus", alternate = "CurrStatus")
    private int currStatus;
    @SerializedName(value = "totalWords", alternate = "TotalWords")
    private int totalWords;
    @SerializedName(value = "timeMark", alternate = "TimeMark")
    private String timeMark = "";

    @SerializedName(value = "testType", alternate = "TestType")
    private int testType;

    @SerializedName(value = "progress", alternate = "Progress")
    private int progress;


    /**
     * Output shape: {"currentBook": {"UserID": "", "UserWordBookID": …, "WordBookType": …,
     * "WordBookName": …, "CurrStatus": …, "TotalWords": …, "TimeMark": …, "TestType": …,
     * "Progress": …}}. JavaScript reads the book one level down, under currentBook.
     */
    public WritableMap toWritableMap(){
        WritableMap map = new WritableNativeMap();
        WritableMap subMap = new WritableNativeMap();
        // UserID is not a field of this class, so it is written as "" for every book.
        subMap.putString("UserID","");
        subMap.putString("UserWordBookID",getUserWordBookID());
        subMap.putInt("WordBookType",getWordBookType());
        subMap.putString("WordBookName",getWordBookName());
        subMap.putInt("CurrStatus",getCurrStatus());
        subMap.putInt("TotalWords",getTotalWords());
        subMap.putString("TimeMark",getTimeMark());
        subMap.putInt("TestType",getTestType());
        subMap.putInt("Progress",getProgress());
        map.putMap("currentBook",subMap);
        return map;
    }

    public String getUserWordBookID() {
        return userWordBookID;
    }

    public void setUserWordBookID(String userWordBookID) {
        this.userWordBookID = userWordBookID;
    }

    public int getWordBookType() {
        return wordBookType;
    }

    public void setWordBookType(int wordBookType) {
        this.wordBookType = wordBookType;
    }

    public String getWordBookName() {
        return wordBookName;
    }

    public void setWordBookName(String wordBookName) {
        this.wordBookName = wordBookName;
    }

    public int getCurrStatus() {
        return currStatus;
    }

    public void setCurrStatus(int currStatus) {
        this.currStatus = currStatus;
    }

    public int getTotalWords() {
        return totalWords;
    }

    public void setTotalWords(int totalWords) {
        this.totalWords = totalWords;
    }

    public String getTimeMark() {
        return timeMark;
    }

    public void setTimeMark(String timeMark) {
        this.timeMark = timeMark;
    }

    public int getTestType() {
        return testType;
    }

    public void setTestType(int testType) {
        this.testType = testType;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

}
