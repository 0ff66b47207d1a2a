/*
 * Upload command with an empty body and no fields of its own; its Parcel code only writes and
 * reads the BaseCommand state.
 */
package com.dorrolia.hcim.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 上传命令实体类
 */
public class UploadCommand extends BaseCommand implements Parcelable {
    public UploadCommand() {
        super("");
    }

    public static final Creator<UploadCommand> CREATOR = new Creator<UploadCommand>() {
        @Override
        public UploadCommand createFromParcel(Parcel in) {
            return new UploadCommand(in);
        }

        @Override
        public UploadCommand[] newArray(int size) {
            return new UploadCommand[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Nothing is added beyond the base state, so the Parcel constructor reads only what
        // BaseCommand wrote.
        super.writeToParcel(dest, flags);
    }

    protected UploadCommand(Parcel in) {
        super(in);
    }
}
