/*
 * Ties a Java callback object to a native handle: the constructor creates it, finalize deletes it,
 * and subclasses supply the start, done and error methods.
 */
package com.norlelor.universalapi.wrapper.javawrapperforandroid;

public abstract class JAPICallback extends JAPIResult {

    /**
     * Zero until the constructor's native call fills it.
     */
    private long jAPICallback = 0;

    public long getJAPICallback()
    {
        return jAPICallback;
    }

    protected void setJAPICallback(long value) {
        this.jAPICallback = value;
    }
	
    public JAPICallback() {
	jAPICallback = createAPICallback();
    }
	
    @Override
    protected void finalize() {
	deleteAPICallback(jAPICallback);
    }

    public abstract void onStart();

    public abstract void onDone();

    public abstract void onError(int i, String s);

    private native long createAPICallback();

    private native void deleteAPICallback(long j);
}
