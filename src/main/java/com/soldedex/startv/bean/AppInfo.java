package com.soldedex.startv.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Latest app release as described by the update server. It is parsed from JSON and handed to the
 * update screens as the "appInfo" intent extra.
 */
public class AppInfo implements Parcelable {
    @JsonProperty(value = "version")
    private int version;
    @JsonProperty(value = "versionName")
    private String versionName;
    @JsonProperty(value = "description")
    private String description;
    @JsonProperty(value = "downloadUrl")
    private String downloadUrl;
    /** Size of the apk; DownLoadService reads it as a float extra. */
    @JsonProperty(value = "size")
    private float size;
    /** MD5 of the apk, in hex. */
    @JsonProperty(value = "checkSum")
    private String checkSum;

    public AppInfo() {
    }

    protected AppInfo(Parcel in) {
        version = in.readInt();
        versionName = in.readString();
        description = in.readString();
        downloadUrl = in.readString();
        size = in.readFloat();
        checkSum = in.readString();
    }

    public static final Creator<AppInfo> CREATOR = new Creator<AppInfo>() {
        @Override
        public AppInfo createFromParcel(Parcel in) {
            return new AppInfo(in);
        }

        @Override
        public AppInfo[] newArray(int size) {
            return new AppInfo[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(version);
        dest.writeString(versionName);
        dest.writeString(description);
        dest.writeString(downloadUrl);
        dest.writeFloat(size);
        dest.writeString(checkSum);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getVersion() {
        return version;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public float getSize() {
        return size;
    }

    public String getCheckSum() {
        return checkSum;
    }
}
