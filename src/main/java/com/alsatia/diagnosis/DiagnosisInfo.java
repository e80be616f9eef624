/*
 * Holder for diagnosis results. Its nested Info holds the result for one URL. Info is Parcelable
 * so DiagnosisActivity can pass an item to DiagnosisDetailsActivity. The parcel constructor and
 * writeToParcel handle the same ten fields in the same order.
 */
package com.alsatia.diagnosis;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The results of the network diagnosis.
 */
public class DiagnosisInfo {

    /**
     * The check of one URL: carrier and network type, the host and its IPs (system DNS and
     * DNSPod), then the HTTP status or the error, and the time the request took (ms).
     */
    public static class Info implements Parcelable {
        public String carrier;
        public String networkType;
        public String parseHost;
        public String parseHostIP;
        public String dnsPodIP;
        public String message;
        public String errorResult;
        /**
         * 0 when no HTTP status was read.
         */
        public int statusCode;
        public long time;
        public boolean state;

        public Info() {
        }

        /**
         * Reads the fields in exactly the order writeToParcel writes them. If one order changes
         * without the other, every value after the change lands in the wrong field.
         */
        protected Info(Parcel in) {
            carrier = in.readString();
            networkType = in.readString();
            parseHost = in.readString();
            parseHostIP = in.readString();
            dnsPodIP = in.readString();
            message = in.readString();
            errorResult = in.readString();
            statusCode = in.readInt();
            time = in.readLong();
            // The boolean is stored as a byte: 1 for true, 0 for false.
            state = in.readByte() != 0;
        }

        public String getParseHost() {
            return parseHost;
        }

        /**
         * Null strings survive the round trip, because Parcel writes and reads them back as null.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(carrier);
            dest.writeString(networkType);
            dest.writeString(parseHost);
            dest.writeString(parseHostIP);
            dest.writeString(dnsPodIP);
            dest.writeString(message);
            dest.writeString(errorResult);
            dest.writeInt(statusCode);
            dest.writeLong(time);
            dest.writeByte((byte) (state ? 1 : 0));
        }

        @Override
        public int describeContents() {
            // None of the fields is a file descriptor, so 0.
            return 0;
        }

        /**
         * The static CREATOR that Android requires to rebuild an Info from a Parcel and to
         * allocate arrays of Info.
         */
        public static final Creator<Info> CREATOR = new Creator<Info>() {
            @Override
            public Info createFromParcel(Parcel in) {
                return new Info(in);
            }

            @Override
            public Info[] newArray(int size) {
                return new Info[size];
            }
        };
    }
}
