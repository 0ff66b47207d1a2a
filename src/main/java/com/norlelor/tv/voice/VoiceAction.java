/*
 * Carries a voice command name plus up to two optional payload objects between Android components
 * as a Parcelable. writeToParcel writes the action string first, then both payloads packed into
 * one Bundle under fixed keys. The Parcel constructor reads them back in that same order, and the
 * framework reaches it through CREATOR.
 */
package com.norlelor.tv.voice;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class VoiceAction implements Parcelable {

	/**
	 * Both keys are used by writing and by reading, so changing one breaks restoring payloads from
	 * existing parcels.
	 */
	private static String obj1Key = "object1";

	private static String obj2Key = "object2";
	
	public String action;
	public Object obj1;
	public Object obj2;
	
	public VoiceAction(String action){
		this(action,null);
	}

    public VoiceAction(String action,Object object1){
        this(action,object1,null);
    }

	public VoiceAction(String action,Object object1,Object object2){
	    this.action = action;
		this.obj1 = object1;
		this.obj2 = object2;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(action);
		Bundle bundle = new Bundle();
		// A payload that is both Serializable and Parcelable is stored as Serializable; one that
		// is neither, or null, is skipped and reads back as null.
		if(obj1 instanceof Serializable){
			bundle.putSerializable(obj1Key,(Serializable)obj1);
		}else if(obj1 instanceof Parcelable){
			bundle.putParcelable(obj1Key,(Parcelable)obj1);
		}
		
		if(obj2 instanceof Serializable){
			bundle.putSerializable(obj2Key,(Serializable)obj2);
		}else if(obj2 instanceof Parcelable){
            bundle.putParcelable(obj2Key,(Parcelable)obj2);
        }
		dest.writeBundle(bundle);
	}

    protected VoiceAction(Parcel in) {
        action = in.readString();
        // Supplying this class's loader lets the Bundle resolve payload classes when their values
        // are unpacked.
        Bundle bundle = in.readBundle(VoiceAction.class.getClassLoader());
        // Each payload is read in its own try so a failure on the first still lets the second
        // load; a failed payload stays null.
        try{
        	obj1 = bundle.get(obj1Key);
        }catch(Exception e){
			e.printStackTrace();
        }
        try{
        	obj2 = bundle.get(obj2Key);
        }catch(Exception e){
			e.printStackTrace();
        }
    }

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
}
