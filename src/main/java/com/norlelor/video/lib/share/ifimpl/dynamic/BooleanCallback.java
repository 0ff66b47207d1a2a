package com.norlelor.video.lib.share.ifimpl.dynamic;

/**
 * Callback for requests whose outcome is a message plus a success flag; the pre-request UI hook
 * does nothing.
 */
public abstract class BooleanCallback implements ICallback {
	
	/**
	 * @param msg	  return data
	 * @param success success or failed
	 */
	public abstract void onBooleanResult(String msg, boolean success);
	
	@Override
	public void setDefaultUIPreRequest() {}
}
