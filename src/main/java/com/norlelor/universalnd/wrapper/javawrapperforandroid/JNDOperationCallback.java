/*
 * Pairs a Java object with a native callback handle that the constructor creates: cancel forwards
 * that handle to native code, and finalize deletes it. Subclasses override onDownloadProcess or
 * onStep to receive progress, and both do nothing by default.
 */
package com.norlelor.universalnd.wrapper.javawrapperforandroid;

public class JNDOperationCallback
{
	private long nativeOperationCallback;
    
    public void cancel() 
    {
    	nativeSetCancelCallback(nativeOperationCallback);
    }
    
    /**
     * Exposes the raw handle, which becomes invalid once this object is finalized.
     */
    public long getNativeOperationCallback()
    {
        return nativeOperationCallback;
    }

    public JNDOperationCallback() {
        nativeOperationCallback = natvieCreateOperationCallback();    	
    }
    
    @Override
	protected void finalize() {
        nativeDeleteOperationCallback(nativeOperationCallback);
	}

    public void onDownloadProcess(String strUrl, double dbDownloaded, double dbTotal, double dbTimeLapse, double dbSpeed ) { };
    public void onStep(String strUrl, JNDPlayerStep step,             String strInfo) { };
    
    private native long natvieCreateOperationCallback();
    private native void nativeDeleteOperationCallback(long nativeCancelCallback);
    private native void nativeSetCancelCallback(long nativeCancelCallback);
}
