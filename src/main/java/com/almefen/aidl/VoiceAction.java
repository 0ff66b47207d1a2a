/*
 * Carries a voice result across Binder: an action string plus up to two payloads, each a
 * Serializable or Parcelable. writeToParcel writes the action, then a Bundle keyed by the two
 * static keys. The Parcel constructor, reached through CREATOR, reads them back in that same
 * order, so the two methods must change together.
 */
package com.almefen.aidl;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 语音结果包装类
 * action 语音结果的action
 * firstPayload 优先payload，存放一个Serializable实例或Parcelable实例
 * secondPayload 次要payload，存放一个Serializable实例或Parcelable实例
 *
 */
public class VoiceAction implements Parcelable{

	public static final Parcelable.Creator<VoiceAction> CREATOR = new Parcelable.Creator<VoiceAction>() {
        @Override
        public VoiceAction createFromParcel(Parcel in) {
            return new VoiceAction(in);
        }

        @Override
        public VoiceAction[] newArray(int size) {
            return new VoiceAction[size];
        }
    };
    
	public String action;

	public Object firstPayload;

	public Object secondPayload;
	
	private static String firstKey  = "object1";
	private static String secondKey = "object2"; 
	
	protected VoiceAction(Parcel in) {
		action = in.readString();
		Bundle bundle = in.readBundle(VoiceAction.class.getClassLoader());
		// Each payload is read in its own try, so a failure on the first still lets the second
		// load; a payload that fails stays null.
		try {
			firstPayload = bundle.get(firstKey);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		try {
			secondPayload = bundle.get(secondKey);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {	
		dest.writeString(action);
		Bundle bundle = new Bundle();
		// Serializable is tested first, so an object that is both goes in as Serializable; a
		// payload that is neither, or null, is left out and reads back as null.
		if (firstPayload instanceof Serializable) {
			bundle.putSerializable(firstKey, (Serializable)firstPayload);
		} else if (firstPayload instanceof Parcelable) {
			bundle.putParcelable(firstKey, (Parcelable)firstPayload);
		}
		
		if (secondPayload instanceof Serializable) {
			bundle.putSerializable(secondKey, (Serializable)secondPayload);
		} else if (secondPayload instanceof Parcelable) {
			bundle.putParcelable(secondKey, (Parcelable)secondPayload);
		}
		
		dest.writeBundle(bundle);
	}
}
