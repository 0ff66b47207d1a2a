/*
 * Item reporting fixed type 2004 and width -1 that stores a loading resource id.
 */
package com.norlelor.uikit.item;

import com.norlelor.uikit.contract.LoadingContract;

public class LoadingItem extends Item implements LoadingContract.Presenter {

	/**
	 * Stays -1 until setLoadingResource is called.
	 */
	private int mLoadingResource = -1;

	@Override
	public int getLoadingResource() {
		return mLoadingResource;
	}

	public void setLoadingResource(int resource) {
		mLoadingResource = resource;
	}

	@Override
	public int getType() {
		return 2004;
	}

	@Override
	public int getWidth() {
		return -1;
	}
}
