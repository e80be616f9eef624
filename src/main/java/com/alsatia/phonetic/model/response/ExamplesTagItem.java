/*
 * Carries one example sentence between screens as a Parcelable. The three strings are written and
 * read back in the same order.
 */
package com.alsatia.phonetic.model.response;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One example: English text (with StringSpecialStyle markers), its Chinese text and the URL of its
 * audio.
 */
public class ExamplesTagItem implements Parcelable {
    public String contentEn;
    public String contentCn;
    public String pronunciation;

    /**
     * Reads must follow writeToParcel's order exactly; swapping two lines would swap the fields
     * after a round trip.
     */
    protected ExamplesTagItem(Parcel in) {
        contentEn = in.readString();
        contentCn = in.readString();
        pronunciation = in.readString();
    }

    /**
     * Android rebuilds single items and arrays from a Parcel through this.
     */
    public static final Creator<ExamplesTagItem> CREATOR = new Creator<ExamplesTagItem>() {
        @Override
        public ExamplesTagItem createFromParcel(Parcel in) {
            return new ExamplesTagItem(in);
        }

        @Override
        public ExamplesTagItem[] newArray(int size) {
            return new ExamplesTagItem[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because no field is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(contentEn);
        dest.writeString(contentCn);
        dest.writeString(pronunciation);
    }

    public String getContentEn() {
        return contentEn;
    }

    public String getContentCn() {
        return contentCn;
    }

    public String getPronunciation() {
        return pronunciation;
    }
}
