/*
 * Parcelable holder for one pronunciation-example section: a title plus a list of
 * PronunExamplesTag entries, each of which parcels itself through its own CREATOR. The constructor
 * and writeToParcel must handle the same fields in the same order, the title first and then the
 * tag list.
 */
package com.alsatia.phonetic.model.response;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class KnowPointPronunExamples implements Parcelable {

    /**
     * pronunciationExamples : {"exampleTitle":"巩固练习（听音辨音，体会发音细节）","tags":[{"tagName":"[ɔ:]","letterGroupHeader":{"word":"a","url":"audio address"},"examples":[{"phonetic":"[bɔ:l]","word":"ball","url":"audio address"},{"phonetic":"[kɔ:l]","word":"call","url":"audio address"}]},{"tagName":"[aʊ]","letterGroupHeader":{"word":"abc","url":"audio address"},"examples":[{"phonetic":"[haʊ](怎样)","word":"how","url":"audio address"},{"phonetic":"[naʊ](现在)","word":"now","url":"audio address"}]},{"tagName":"[ɔ:^]","letterGroupHeader":{"word":"abc","url":"audio address"},"examples":[{"phonetic":"[hɔ:^](听音辨识)","word":"how","url":"audio address"},{"phonetic":"[nɔ:^](听觉辨识)","word":"any","url":"audio address"}]},{"letterGroupHeader":{"word":"abc","url":"audio address"},"examples":[{"word":"listen","url":"audio address"},{"word":"read","url":"audio address"}]}]}
     */

    public String exampleTitle;
    /**
     * tagName : [ɔ:]
     * letterGroupHeader : {"word":"a","url":"audio address"}
     * examples : [{"phonetic":"[bɔ:l]","word":"ball","url":"audio address"},{"phonetic":"[kɔ:l]","word":"call","url":"audio address"}]
     */

    public List<PronunExamplesTag> tags;

    protected KnowPointPronunExamples(Parcel in) {
        exampleTitle = in.readString();
        // createTypedArrayList rebuilds each tag through PronunExamplesTag.CREATOR, and a list
        // written as null comes back as null. With the sample above, the four tags come back as a
        // list of four.
        tags = in.createTypedArrayList(PronunExamplesTag.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(exampleTitle);
        // writeTypedList writes the list size and then each tag's own fields, which is the layout
        // createTypedArrayList in the constructor expects to read.
        dest.writeTypedList(tags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses this CREATOR to rebuild instances from a parcel, including when they sit inside
     * typed lists.
     */
    public static final Creator<KnowPointPronunExamples> CREATOR = new Creator<KnowPointPronunExamples>() {
        @Override
        public KnowPointPronunExamples createFromParcel(Parcel in) {
            return new KnowPointPronunExamples(in);
        }

        @Override
        public KnowPointPronunExamples[] newArray(int size) {
            return new KnowPointPronunExamples[size];
        }
    };

    public String getExampleTitle() {
        return exampleTitle;
    }

    public void setExampleTitle(String exampleTitle) {
        this.exampleTitle = exampleTitle;
    }

    public List<PronunExamplesTag> getTags() {
        return tags;
    }

    public void setTags(List<PronunExamplesTag> tags) {
        this.tags = tags;
    }
}
