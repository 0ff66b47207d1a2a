/*
 * An ICallback that delivers a list of strings and needs no UI setup before the request.
 */
package com.norlelor.video.lib.share.ifimpl.dynamic;

import java.util.List;

public abstract class StringListCallback implements ICallback {
	
	/**
	 * @param list	return data
	 */
	public abstract void onListResult(List<String> list);
	
	@Override
	public void setDefaultUIPreRequest() {}
}
