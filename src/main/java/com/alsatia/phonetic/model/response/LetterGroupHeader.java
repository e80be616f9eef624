/*
 * Carries a word-list header between screens as a Parcelable. The three strings are written and
 * read back in one fixed order.
 */
package com.alsatia.phonetic.model.response;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Header above a word list: the letter or letter group, a sample word and its pronunciation text.
 */
public class LetterGroupHeader implements Parcelable {
    public String letterOrGroup;
    public String word;
    public String pronunciation;

    /**
     * Reads in writeToParcel's order: letter or group, then word, then pronunciation. Reordering
     * either side mixes up the fields.
     */
    protected LetterGroupHeader(Parcel in) {
        letterOrGroup = in.readString();
        word = in.readString();
        pronunciation = in.readString();
    }

    /**
     * Android rebuilds single headers and arrays from a Parcel through this.
     */
    public static final Creator<LetterGroupHeader> CREATOR = new Creator<LetterGroupHeader>() {
        @Override
        public LetterGroupHeader createFromParcel(Parcel in) {
            return new LetterGroupHeader(in);
        }

        @Override
        public LetterGroupHeader[] newArray(int size) {
            return new LetterGroupHeader[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because nothing here is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(letterOrGroup);
        dest.writeString(word);
        dest.writeString(pronunciation);
    }

    public String getLetterOrGroup() {
        return letterOrGroup;
    }

    public String getWord() {
        return word;
    }

    public String getPronunciation() {
        return pronunciation;
    }
}
