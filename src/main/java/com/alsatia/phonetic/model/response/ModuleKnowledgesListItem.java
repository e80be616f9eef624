/*
 * Parcelable pair of strings naming one knowledge point: an ID, which the sample data shows may be
 * empty, and the point text.
 */
package com.alsatia.phonetic.model.response;

import android.os.Parcel;
import android.os.Parcelable;

public class ModuleKnowledgesListItem implements Parcelable{
    public String knowledgePointID;
    public String knowledgePoint;

    /**
     * Reads fields in the order writeToParcel writes them, ID first. The class is found through
     * the class loader that ModuleKnowledges passes when it reads its rows back.
     */
    protected ModuleKnowledgesListItem(Parcel in) {
        knowledgePointID = in.readString();
        knowledgePoint = in.readString();
    }

    /**
     * This CREATOR is what lets the nested rows in ModuleKnowledges be rebuilt item by item.
     */
    public static final Creator<ModuleKnowledgesListItem> CREATOR = new Creator<ModuleKnowledgesListItem>() {
        @Override
        public ModuleKnowledgesListItem createFromParcel(Parcel in) {
            return new ModuleKnowledgesListItem(in);
        }

        @Override
        public ModuleKnowledgesListItem[] newArray(int size) {
            return new ModuleKnowledgesListItem[size];
        }
    };

    public String getKnowledgePointID() {
        return knowledgePointID;
    }

    public void setKnowledgePointID(String knowledgePointID) {
        this.knowledgePointID = knowledgePointID;
    }

    public String getKnowledgePoint() {
        return knowledgePoint;
    }

    public void setKnowledgePoint(String knowledgePoint) {
        this.knowledgePoint = knowledgePoint;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(knowledgePointID);
        dest.writeString(knowledgePoint);
    }
}
