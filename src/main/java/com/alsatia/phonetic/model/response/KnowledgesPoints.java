/*
 * Response entity for one knowledge point, grouping its base strings, its pronunciation
 * introduction and its example section, and carrying them across a Parcel as three nested
 * Parcelables. Each part is written with writeParcelable and read back with readParcelable in the
 * same order (base, introduction, examples), so both methods must change together. Only these
 * three fields are written, and nothing is written for the ResponseData superclass.
 */
package com.alsatia.phonetic.model.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.alsatia.net.retrofit.ResponseData;

/**
 * 知识点基础实体类
 */
public class KnowledgesPoints extends ResponseData<KnowledgesPoints> implements Parcelable{

    /**
     * knowledgePointBase : {"knowledgePoint":"大舌（德式发音）","knowledgePointPronunciation":""}
     * pronunciationExamples : {"exampleTitle":"巩固练习（听音辨音，体会发音细节）","tags":[{"tagName":"[ɔ:]","letterGroupHeader":{"word":"a","url":"audio address"},"examples":[{"phonetic":"[bɔ:l]","word":"ball","url":"audio address"},{"phonetic":"[kɔ:l]","word":"call","url":"audio address"}]},{"tagName":"[aʊ]","letterGroupHeader":{"word":"abc","url":"audio address"},"examples":[{"phonetic":"[haʊ](怎样)","word":"how","url":"audio address"},{"phonetic":"[naʊ](现在)","word":"now","url":"audio address"}]},{"tagName":"[ɔ:^]","letterGroupHeader":{"word":"abc","url":"audio address"},"examples":[{"phonetic":"[hɔ:^](听音辨识)","word":"how","url":"audio address"},{"phonetic":"[nɔ:^](听觉辨识)","word":"any","url":"audio address"}]},{"letterGroupHeader":{"word":"abc","url":"audio address"},"examples":[{"word":"listen","url":"audio address"},{"word":"read","url":"audio address"}]}]}
     */

    public KnowledgesPointBase knowledgePointBase;
    public KnowPointPronunIntro pronunciationIntroduction;
    public KnowPointPronunExamples pronunciationExamples;

    protected KnowledgesPoints(Parcel in) {
        // Each readParcelable is given the class loader of the expected type, so the class name
        // stored by writeParcelable can be resolved. A part written as null comes back as null.
        knowledgePointBase = in.readParcelable(KnowledgesPointBase.class.getClassLoader());
        pronunciationIntroduction = in.readParcelable(KnowPointPronunIntro.class.getClassLoader());
        pronunciationExamples = in.readParcelable(KnowPointPronunExamples.class.getClassLoader());
    }

    /**
     * newArray only allocates the array, and createFromParcel hands the parcel to the protected
     * constructor, which reads the three parts.
     */
    public static final Creator<KnowledgesPoints> CREATOR = new Creator<KnowledgesPoints>() {
        @Override
        public KnowledgesPoints createFromParcel(Parcel in) {
            return new KnowledgesPoints(in);
        }

        @Override
        public KnowledgesPoints[] newArray(int size) {
            return new KnowledgesPoints[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable stores the object's class name before its fields, and a null part writes
        // only a null marker, so any of the three fields may be null.
        dest.writeParcelable(knowledgePointBase, flags);
        dest.writeParcelable(pronunciationIntroduction, flags);
        dest.writeParcelable(pronunciationExamples, flags);
    }

    public KnowledgesPointBase getKnowledgePointBase() {
        return knowledgePointBase;
    }

    public void setKnowledgePointBase(KnowledgesPointBase knowledgePointBase) {
        this.knowledgePointBase = knowledgePointBase;
    }

    public KnowPointPronunIntro getPronunciationIntroduction() {
        return pronunciationIntroduction;
    }

    public void setPronunciationIntroduction(KnowPointPronunIntro pronunciationIntroduction) {
        this.pronunciationIntroduction = pronunciationIntroduction;
    }

    public KnowPointPronunExamples getPronunciationExamples() {
        return pronunciationExamples;
    }

    public void setPronunciationExamples(KnowPointPronunExamples pronunciationExamples) {
        this.pronunciationExamples = pronunciationExamples;
    }
}
