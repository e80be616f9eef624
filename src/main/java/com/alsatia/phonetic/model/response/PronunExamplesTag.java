/*
 * Parcelable entity for one tag in an example section: a tag name, a LetterGroupHeader and a list
 * of ExamplesTagItem entries. They are written as a string, a parcelable with its class name and a
 * typed list, and the constructor reads them back in that same order.
 */
package com.alsatia.phonetic.model.response;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class PronunExamplesTag implements Parcelable{

    /**
     * tagName : [ɔ:]
     * letterGroupHeader : {"word":"a","url":"audio address"}
     * examples : [{"phonetic":"[bɔ:l]","word":"ball","url":"audio address"},{"phonetic":"[kɔ:l]","word":"call","url":"audio address"}]
     */

    public String tagName;
    public LetterGroupHeader letterGroupHeader;
    /**
     * phonetic : [bɔ:l]
     * word : ball
     * url : audio address
     */

    public List<ExamplesTagItem> examples;

    protected PronunExamplesTag(Parcel in) {
        // A tag with no name, like the last one in the sample section, leaves tagName null, and
        // readString returns that null.
        tagName = in.readString();
        // readParcelable needs the class loader to resolve the class name stored by
        // writeParcelable, and a header written as null comes back as null.
        letterGroupHeader = in.readParcelable(LetterGroupHeader.class.getClassLoader());
        examples = in.createTypedArrayList(ExamplesTagItem.CREATOR);
    }

    public static final Creator<PronunExamplesTag> CREATOR = new Creator<PronunExamplesTag>() {
        @Override
        public PronunExamplesTag createFromParcel(Parcel in) {
            return new PronunExamplesTag(in);
        }

        @Override
        public PronunExamplesTag[] newArray(int size) {
            return new PronunExamplesTag[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(tagName);
        dest.writeParcelable(letterGroupHeader, flags);
        dest.writeTypedList(examples);
    }

    public String getTagName() {
        return tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public LetterGroupHeader getLetterGroupHeader() {
        return letterGroupHeader;
    }

    public void setLetterGroupHeader(LetterGroupHeader letterGroupHeader) {
        this.letterGroupHeader = letterGroupHeader;
    }

    public List<ExamplesTagItem> getExamples() {
        return examples;
    }

    public void setExamples(List<ExamplesTagItem> examples) {
        this.examples = examples;
    }
}
