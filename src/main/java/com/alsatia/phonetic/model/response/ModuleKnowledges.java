/*
 * Parcelable entity for one knowledge type and its points arranged in rows, held as a list of
 * lists of ModuleKnowledgesListItem. With the sample above, knowledgePoints holds two rows, one of
 * three items and one of two.
 */
package com.alsatia.phonetic.model.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.alsatia.phonetic.model.base.ResponseDataList;

import java.util.List;

public class ModuleKnowledges extends ResponseDataList<ModuleKnowledges> implements Parcelable{

    /**
     * knowledgeType : 长音
     * knowledgePoints : [[{"knowledgePointID":"","knowledgePoint":"[ɔ:]"},{"knowledgePointID":"2002","knowledgePoint":"[ə:]"},{"knowledgePointID":"","knowledgePoint":"[i:]"}],[{"knowledgePointID":"","knowledgePoint":"[u:]"},{"knowledgePointID":"","knowledgePoint":"[a:]"}]]
     */

    public String knowledgeType;
    /**
     * knowledgePointID : 
     * knowledgePoint : [ɔ:]
     */

    public List<List<ModuleKnowledgesListItem>> knowledgePoints;

    /**
     * Reads knowledgeType and then the rows of points, mirroring the write order in writeToParcel.
     */
    protected ModuleKnowledges(Parcel in) {
        knowledgeType = in.readString();
        // readArrayList returns a raw ArrayList in which each row is a nested list. Items are
        // resolved with this class loader, so the sample's rows of three and two items come back
        // as two lists of those sizes.
        knowledgePoints = in.readArrayList(ModuleKnowledgesListItem.class.getClassLoader());
    }

    public static final Creator<ModuleKnowledges> CREATOR = new Creator<ModuleKnowledges>() {
        @Override
        public ModuleKnowledges createFromParcel(Parcel in) {
            return new ModuleKnowledges(in);
        }

        @Override
        public ModuleKnowledges[] newArray(int size) {
            return new ModuleKnowledges[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must stay symmetric with the constructor, which reads back the string and the rows.
        dest.writeString(knowledgeType);
        // writeList writes the row count and then each row as a generic value, which writes each
        // item with its class name, so rows may differ in length.
        dest.writeList(knowledgePoints);
    }

    public String getKnowledgeType() {
        return knowledgeType;
    }

    public void setKnowledgeType(String knowledgeType) {
        this.knowledgeType = knowledgeType;
    }

    public List<List<ModuleKnowledgesListItem>> getKnowledgePoints() {
        return knowledgePoints;
    }

    public void setKnowledgePoints(List<List<ModuleKnowledgesListItem>> knowledgePoints) {
        this.knowledgePoints = knowledgePoints;
    }
}
