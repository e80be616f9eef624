/*
 * Carries a knowledge point's pronunciation introduction between screens as a Parcelable. The
 * title, explanation and image URL are written and read in one fixed order.
 */
package com.alsatia.phonetic.model.response;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Pronunciation introduction of a knowledge point: a title, an explanation and an image URL.
 */
public class KnowPointPronunIntro implements Parcelable {
    public String introductionTitle;
    public String explanation;
    public String imgUrl;

    /**
     * Must read in the same order writeToParcel writes: title, explanation, image URL. Any
     * mismatch scrambles the fields.
     */
    protected KnowPointPronunIntro(Parcel in) {
        introductionTitle = in.readString();
        explanation = in.readString();
        imgUrl = in.readString();
    }

    /**
     * Android rebuilds single objects and arrays from a Parcel through this.
     */
    public static final Creator<KnowPointPronunIntro> CREATOR = new Creator<KnowPointPronunIntro>() {
        @Override
        public KnowPointPronunIntro createFromParcel(Parcel in) {
            return new KnowPointPronunIntro(in);
        }

        @Override
        public KnowPointPronunIntro[] newArray(int size) {
            return new KnowPointPronunIntro[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because nothing here is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(introductionTitle);
        dest.writeString(explanation);
        dest.writeString(imgUrl);
    }

    public String getIntroductionTitle() {
        return introductionTitle;
    }

    public String getExplanation() {
        return explanation;
    }

    public String getImgUrl() {
        return imgUrl;
    }
}
