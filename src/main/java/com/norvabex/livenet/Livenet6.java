/*
 * Static facade over a native livenet engine. Each public method passes its arguments unchanged to
 * a private native method of the same name with a Native suffix and returns that method's result,
 * adding no checks or state of its own. The calls group into instance creation and destruction,
 * sink registration, playback control per channel id obtained from GetLivenet6ChannelId, data
 * reads, PCM audio input, and key/value and channel-info exchange.
 */
package com.norvabex.livenet;

/**
 * <h2>Encapsulates the LIVENET6 APIs</h2>
 * 
 */
public class Livenet6 {
	
	
	public static boolean CreateLivenet6Instance() {
		return CreateLivenet6InstanceNative();
	}
	
	public static void DestroyLivenet6Instance() {
		DestroyLivenet6InstanceNative();
	}
	
	
	/**
	 * The sink passed here receives the ILivenet6Sink callbacks. UnadviseSink takes no argument,
	 * so it works on whatever sink is currently registered.
	 */
	public static boolean AdviseSink(ILivenet6Sink livenet6Sink) {
		return AdviseSinkNative( livenet6Sink);
	}
	
	public static boolean UnadviseSink() {
		return UnadviseSinkNative();
	}
	
	public static String GetLivenet6ChannelId(String streamUrl) {
		return GetLivenet6ChannelIdNative(streamUrl);
	}
	
	public static boolean Play(String streamUrl, String channelID) {
		return PlayNative(streamUrl, channelID);
	}
	
	public static boolean Stop( String channelID ) {
		return StopNative( channelID );
	}
	
	public static boolean Resume( String channelID ) {
		return ResumeNative( channelID );
	}

	public static boolean Pause( String channelID ) {
		return PauseNative( channelID );
	}


	public static long Seek(String channelID,  long timeStamp, int bSeekPPSBegin, int bSeekEnd) {
		return SeekNative( channelID,  timeStamp, bSeekPPSBegin, bSeekEnd );
	}

	
	/**
	 * The wanted length is passed in the native parameter declared as nWantedBlockID. The caller's
	 * buffer and its size are passed as they are, and the outcome returns as a ReadDataResult.
	 */
	public static ReadDataResult ReadData(String channelID, long readOffset, int nWantedDataLength, byte[] pReadDataBuffer, int nBufferSize) {
		return ReadDataNative( channelID, readOffset, nWantedDataLength,  pReadDataBuffer, nBufferSize);
	}


	public static boolean GetLivenet6Param(String channelId, byte[] jsonBytes, int i) {
		return GetLivenet6ParamNative(channelId, jsonBytes, i);
	}


	public static void SetValue(String streamID,  String key,  String value) {
		SetValueNative( streamID, key, value);
	}
	
	/**
	 * Moves PCM audio from Java into the native side, the opposite direction to the sink
	 * callbacks.
	 */
	public static void OnGotPCMAudioData(String channelID, byte[] pcmDataBuffer , int pcmDataLength, int nChannels, int SampleRate , double dTimeStamp, double dLagBehind) {
		OnGotPCMAudioDataNative(channelID,  pcmDataBuffer , pcmDataLength,  nChannels,  SampleRate , dTimeStamp,  dLagBehind);
	}
	
	
	public static boolean GetChannelInfo(String channelId, String key, byte[] infobuffer, int bufferlength) {
		return GetChannelInfoNative(channelId,  key, infobuffer , bufferlength);
	}
	
	public static void SetChannelInfo(String channelId, String info) {
		SetChannelInfoNative(channelId, info);
	}

	
	private static native void DestroyLivenet6InstanceNative();
	private static native boolean CreateLivenet6InstanceNative();
	
	private static native boolean AdviseSinkNative(ILivenet6Sink livenet6Sink);
	private static native boolean UnadviseSinkNative();

	private static native boolean PlayNative(String streamUrl, String channelID);
	private static native boolean StopNative( String channelID );
	private static native boolean ResumeNative( String channelID );
	private static native boolean PauseNative( String channelID );
	
	private static native long SeekNative(String channelID,  long timeStamp, int bSeekPPSBegin, int bSeekEnd);

	private static native ReadDataResult ReadDataNative(String channelID, long readOffset, int nWantedBlockID, byte[] pReadDataBuffer, int nBufferSize);
	private static native void SetValueNative(String streamID, String key, String value);
	
	private static native void OnGotPCMAudioDataNative(String channelID, byte[] pcmDataBuffer , int pcmDataLength, int nChannels, int SampleRate , double dTimeStamp, double dLagBehind);
	
	private static native boolean GetLivenet6ParamNative(String channelId, byte[] jsonBytes, int i);
	
	private static native String GetLivenet6ChannelIdNative(String streamUrl);
	
	private static native boolean GetChannelInfoNative(String channelId, String key, byte[] infobuffer, int bufferlength);
	
	private static native void SetChannelInfoNative(String channelId, String info);
}
