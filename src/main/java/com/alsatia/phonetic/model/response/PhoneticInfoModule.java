/*
 * Carries one phonetic module between screens as a Parcelable. Its client-side selected flag
 * travels with it, so the highlight survives the round trip.
 */
package com.alsatia.phonetic.model.response;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One module of the phonetic book, e.g. moduleType P_PhoneticSymbol, moduleName 元音. selected is
 * set on the client only, to highlight the current module in the drawer.
 */
public class PhoneticInfoModule implements Parcelable {
    public String moduleType;
    public String moduleName;
    public boolean selected;

    protected PhoneticInfoModule(Parcel in) {
        moduleType = in.readString();
        moduleName = in.readString();
        // A Parcel has no boolean, so selected travels as a byte: 1 for true and 0 for false. Any
        // non-zero byte reads back as true.
        selected = in.readByte() != 0;
    }

    public static final Creator<PhoneticInfoModule> CREATOR = new Creator<PhoneticInfoModule>() {
        @Override
        public PhoneticInfoModule createFromParcel(Parcel in) {
            return new PhoneticInfoModule(in);
        }

        @Override
        public PhoneticInfoModule[] newArray(int size) {
            return new PhoneticInfoModule[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must match the constructor's reads: type, name, then the selected byte.
        dest.writeString(moduleType);
        dest.writeString(moduleName);
        dest.writeByte((byte) (selected ? 1 : 0));
    }

    public String getModuleType() {
        return moduleType;
    }

    public String getModuleName() {
        return moduleName;
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * Only changes this object; redrawing the drawer is left to the caller.
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
