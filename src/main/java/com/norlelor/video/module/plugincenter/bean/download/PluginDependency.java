/*
 * Holds one plugin dependency: the URI of a plugin this one needs and that plugin's version. It
 * can be sent by Java serialization or as an Android Parcel. The Parcel form writes uri and then
 * version, and the protected constructor reads them back in that same order.
 */
package com.norlelor.video.module.plugincenter.bean.download;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class PluginDependency implements Serializable, Parcelable {

    public String uri;   //	当前插件依赖的插件URI
    public String version;  //	依赖的插件版本

    public static final long serialVersionUID = 2669840241706484697L;

    public PluginDependency() {
    }

    @Override
    public String toString() {
        return "PluginDependency{" +
                "uri='" + uri + '\'' +
                ", version='" + version + '\'' +
                '}';
    }

    /**
     * Android uses CREATOR to rebuild instances from a Parcel, through the protected constructor.
     */
    public static final Creator<PluginDependency> CREATOR = new Creator<PluginDependency>() {
        @Override
        public PluginDependency createFromParcel(Parcel parcel) {
            return new PluginDependency(parcel);
        }

        @Override
        public PluginDependency[] newArray(int i) {
            return new PluginDependency[i];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order here must match the reading constructor. Parcel strings may be null and
        // come back as null.
        dest.writeString(uri);
        dest.writeString(version);
    }

    protected PluginDependency(Parcel in) {
        uri = in.readString();
        version = in.readString();
    }
}
