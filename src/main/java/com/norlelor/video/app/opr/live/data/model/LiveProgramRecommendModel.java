/*
 * Extends a program entry with a list of EPGData items and parcels that list after the parent's
 * fields, so the parent's parcel layout must come first and stay unchanged.
 */
package com.norlelor.video.app.opr.live.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.norlelor.tvapi.tv3.result.model.EPGData;

import java.util.ArrayList;
import java.util.List;

public class LiveProgramRecommendModel extends LiveProgramModel implements Parcelable {
	private List<EPGData> query;

	/**
	 * Runs the parent no-arg constructor implicitly, so status starts at -1.
	 */
	public LiveProgramRecommendModel() {
	}

	public List<EPGData> getQuery() {
		return query;
	}

	public void setQuery(List<EPGData> query) {
		this.query = query;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeList(this.query);
	}

	protected LiveProgramRecommendModel(Parcel in) {
		super(in);
		// A new list is filled from the parcel using EPGData's class loader, so query is non-null
		// after unparceling.
		this.query = new ArrayList<EPGData>();
		in.readList(this.query, EPGData.class.getClassLoader());
	}

	public static final Parcelable.Creator<LiveProgramRecommendModel> CREATOR = new Parcelable.Creator<LiveProgramRecommendModel>() {
		@Override
		public LiveProgramRecommendModel createFromParcel(Parcel source) {
			return new LiveProgramRecommendModel(source);
		}

		@Override
		public LiveProgramRecommendModel[] newArray(int size) {
			return new LiveProgramRecommendModel[size];
		}
	};
}
