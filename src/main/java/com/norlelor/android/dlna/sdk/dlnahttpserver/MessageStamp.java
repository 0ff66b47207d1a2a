/*
 * Mutable holder of a single timestamp, zero by default. The uuid and cmd constructor arguments
 * are accepted but not kept.
 */
package com.norlelor.android.dlna.sdk.dlnahttpserver;

public class MessageStamp {
    private long timestamp;
    public MessageStamp(){
    	timestamp = 0;
    }
    
	public long getTimestamp() {
		return timestamp;
	}
	
	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}
	
	public MessageStamp(String uuid, long ts, byte cmd){
    	timestamp = ts;
    }
    public MessageStamp(String uuid, long ts){
    	timestamp = ts;
    }
}
