package com.alsatia.phonetic.model;

/**
 * One marker found by StringSpecialStyle: where it sits, how many characters its line or arc
 * takes before and after it, the text that replaces it and its span type.
 */
public class SpanStrEntity {
    /**
     * No setter checks its value, so start may pass end or counts go negative unless the caller
     * prevents it.
     */
    private int regularStart;
    private int regularEnd;
    private int preCount;
    private int nextCount;
    /**
     * Ints read 0 until set, so an unset span type is 0.
     */
    private int spanType;
    /**
     * Null until set.
     */
    private String word;

    public int getRegularStart() {
        return regularStart;
    }

    public void setRegularStart(int regularStart) {
        this.regularStart = regularStart;
    }

    public int getRegularEnd() {
        return regularEnd;
    }

    public void setRegularEnd(int regularEnd) {
        this.regularEnd = regularEnd;
    }

    public int getPreCount() {
        return preCount;
    }

    public void setPreCount(int preCount) {
        this.preCount = preCount;
    }

    public int getNextCount() {
        return nextCount;
    }

    public void setNextCount(int nextCount) {
        this.nextCount = nextCount;
    }

    public int getSpanType() {
        return spanType;
    }

    public void setSpanType(int spanType) {
        this.spanType = spanType;
    }

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }
}
