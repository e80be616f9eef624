/*
 * Gson model in which the wrapper extends ResponseData typed to itself and holds one Stat. Each
 * field accepts two spellings through SerializedName alternates. The wrapper starts with an empty
 * Stat, so getWordBookStat is non-null when the key is absent.
 */
package com.alsatia.wordbook_module.model;

import com.google.gson.annotations.SerializedName;
import com.alsatia.net.retrofit.ResponseData;

import java.io.Serializable;

/**
 * Server response of /getFaStatInP2: the leak-filling statistics F1, F2 and F3.
 */
public class WordBookStat extends ResponseData<WordBookStat> implements Serializable {

    @SerializedName(value = "wordBookStat", alternate = "WordBookStat")
    private Stat WordBookStat = new Stat();

    public Stat getWordBookStat() {
        return WordBookStat;
    }

    /**
     * A count missing from the JSON stays 0, the int default.
     */
    public static class Stat implements Serializable {
        @SerializedName(value = "F1", alternate = "f1")
        private int F1;
        @SerializedName(value = "F2", alternate = "f2")
        private int F2;
        @SerializedName(value = "F3", alternate = "f3")
        private int F3;

        public int getF1() {
            return F1;
        }

        public int getF2() {
            return F2;
        }

        public int getF3() {
            return F3;
        }
    }
}
