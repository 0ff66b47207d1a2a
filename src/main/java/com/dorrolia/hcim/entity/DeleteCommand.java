/*
 * BaseCommand subclass with no fields of its own, so it parcels exactly as BaseCommand. Its own
 * CREATOR makes unparceling give back a DeleteCommand rather than a BaseCommand.
 */
package com.dorrolia.hcim.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class DeleteCommand extends BaseCommand implements Parcelable {

    public static final Creator<DeleteCommand> CREATOR = new Creator<DeleteCommand>() {
        @Override
        public DeleteCommand createFromParcel(Parcel in) {
            return new DeleteCommand(in);
        }

        @Override
        public DeleteCommand[] newArray(int size) {
            return new DeleteCommand[size];
        }
    };

    public DeleteCommand(String body) {
        super(body);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    protected DeleteCommand(Parcel in) {
        super(in);
    }
}
