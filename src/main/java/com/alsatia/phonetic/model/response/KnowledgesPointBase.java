/*
 * Parcelable pair of strings for a knowledge point and its pronunciation, written and read back in
 * the same order: knowledgePoint, then knowledgePointPronunciation.
 */
package com.alsatia.phonetic.model.response;

import android.os.Parcel;
import android.os.Parcelable;

public class KnowledgesPointBase implements Parcelable {
    public String knowledgePoint;
    public String knowledgePointPronunciation;

    /**
     * Reads fields in the order writeToParcel writes them, and swapping either side would put each
     * string into the other field. A null string is read back as null, and an empty pronunciation,
     * as in the sample data, stays empty.
     */
    protected KnowledgesPointBase(Parcel in) {
        knowledgePoint = in.readString();
        knowledgePointPronunciation = in.readString();
    }

    public static final Creator<KnowledgesPointBase> CREATOR = new Creator<KnowledgesPointBase>() {
        @Override
        public KnowledgesPointBase createFromParcel(Parcel in) {
            return new KnowledgesPointBase(in);
        }

        @Override
        public KnowledgesPointBase[] newArray(int size) {
            return new KnowledgesPointBase[size];
        }
    };

    public String getKnowledgePoint() {
        return knowledgePoint;
    }

    public void setKnowledgePoint(String knowledgePoint) {
        this.knowledgePoint = knowledgePoint;
    }

    public String getKnowledgePointPronunciation() {
        return knowledgePointPronunciation;
    }

    public void setKnowledgePointPronunciation(String knowledgePointPronunciation) {
        this.knowledgePointPronunciation = knowledgePointPronunciation;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(knowledgePoint);
        dest.writeString(knowledgePointPronunciation);
    }
}
