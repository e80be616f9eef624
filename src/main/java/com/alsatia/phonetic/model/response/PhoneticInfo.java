/*
 * Response entity holding an introduction video URL and a list of PhoneticInfoModule entries. They
 * are parcelled in that order with writeString and writeTypedList, and read back with readString
 * and createTypedArrayList. Both fields are private and reached only through the getters and
 * setters.
 */
package com.alsatia.phonetic.model.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.alsatia.net.retrofit.ResponseData;

import java.util.List;

/**
 * 个人拼读中心首页
 */
public class PhoneticInfo extends ResponseData<PhoneticInfo> implements Parcelable {

    private String introductionVideoUrl;
    /**
     * moduleNo : 1
     * moduleName : 元音
     */

    private List<PhoneticInfoModule> modules;

    protected PhoneticInfo(Parcel in) {
        introductionVideoUrl = in.readString();
        // PhoneticInfoModule.CREATOR rebuilds each module, and a module list written as null is
        // read back as null rather than as an empty list.
        modules = in.createTypedArrayList(PhoneticInfoModule.CREATOR);
    }

    public static final Creator<PhoneticInfo> CREATOR = new Creator<PhoneticInfo>() {
        @Override
        public PhoneticInfo createFromParcel(Parcel in) {
            return new PhoneticInfo(in);
        }

        @Override
        public PhoneticInfo[] newArray(int size) {
            return new PhoneticInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(introductionVideoUrl);
        dest.writeTypedList(modules);
    }

    public String getIntroductionVideoUrl() {
        return introductionVideoUrl;
    }

    public void setIntroductionVideoUrl(String introductionVideoUrl) {
        this.introductionVideoUrl = introductionVideoUrl;
    }

    public List<PhoneticInfoModule> getModules() {
        return modules;
    }

    public void setModules(List<PhoneticInfoModule> modules) {
        this.modules = modules;
    }

}
