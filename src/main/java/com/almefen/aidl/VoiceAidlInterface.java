/*
 * Client side of a Binder interface for a voice service. asInterface turns an IBinder into a
 * VoiceAidlInterface, and Proxy packs each call's arguments into a Parcel headed by DESCRIPTOR and
 * sends it with the matching transaction code. The remote side must use the same descriptor, codes
 * and argument order, because each Proxy method writes fields in the declared parameter order and
 * reads the reply in turn. Callbacks cross as binders, so registerCallback and unregisterCallback
 * pass the callback's asBinder(), or null.
 */
package com.almefen.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface VoiceAidlInterface extends IInterface {
	
	public abstract static class Stub extends Binder implements VoiceAidlInterface {
		
		public static VoiceAidlInterface asInterface(IBinder obj) {
			if (obj == null) return null;
			// A binder living in this process returns its own object, which is used directly; a
			// remote binder yields null here and gets a Proxy.
			IInterface localInterface = obj.queryLocalInterface(DESCRIPTOR);
			if (localInterface != null && localInterface instanceof VoiceAidlInterface) {
				return (VoiceAidlInterface) localInterface;
			} else {
				return new Proxy(obj);
			}
		}

		private static class Proxy implements VoiceAidlInterface {
			
			private IBinder remote;
			
			Proxy (IBinder remote) {
				this.remote = remote;
			}
			
			@Override
			public IBinder asBinder() {
				return remote;
			}

			@Override
			public void registerCallback(VoiceDirectiveCallback callback) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					// A null callback is sent as a null binder rather than failing locally.
					data.writeStrongBinder(callback != null ? callback.asBinder() : null);
					remote.transact(TRANSACTION_registerCallback, data, reply, 0);
					// Rethrows, in this process, any exception the remote side wrote into the
					// reply.
					reply.readException();
				} finally {
					// Parcels come from a pool and go back to it in finally, on success or
					// failure.
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void sendVoiceInfo(String packageName, String directiveId, String directiveResult) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeString(packageName);
					data.writeString(directiveId);
					data.writeString(directiveResult);
					remote.transact(TRANSACTION_sendVoiceInfo, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public String getVoiceInfo(String packageName, String directiveType, String params) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeString(packageName);
					data.writeString(directiveType);
					data.writeString(params);
					remote.transact(TRANSACTION_getVoiceInfo, data, reply, 0);
					reply.readException();
					// The string is read before finally recycles the reply.
					return reply.readString();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void unregisterCallback(VoiceDirectiveCallback callback) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeStrongBinder(callback != null ? callback.asBinder() : null);
					remote.transact(TRANSACTION_unregisterCallback, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}
		}
	}

	public static final String DESCRIPTOR = "com.almefen.aidl.IVoiceAidlInterface";
	
	/**
	 * Codes are offsets from FIRST_CALL_TRANSACTION and do not follow declaration order:
	 * sendVoiceInfo is 0, getVoiceInfo 1, unregisterCallback 2 and registerCallback 3.
	 */
	static final int TRANSACTION_registerCallback = IBinder.FIRST_CALL_TRANSACTION + 3;
	
	static final int TRANSACTION_sendVoiceInfo = IBinder.FIRST_CALL_TRANSACTION + 0;
	
	static final int TRANSACTION_getVoiceInfo = IBinder.FIRST_CALL_TRANSACTION + 1;
	
	static final int TRANSACTION_unregisterCallback = IBinder.FIRST_CALL_TRANSACTION + 2;
	
	public void registerCallback(VoiceDirectiveCallback callback) throws RemoteException ;
	
	/**
	 * 发送语音结果
	 * 
	 * @param packageName    语音来源的包名
	 * @param directiveId    directiveId
	 * @param directiveData  语音命令的结果
	 */
	public void sendVoiceInfo(String packageName, String directiveId, String directiveData) throws RemoteException ;

	/**
	 * @param packageName     调用者的包名
	 * @param directiveType   业务类型
	 * @param pagePath        页面路径
	 * @return String 
	 * @throws RemoteException
	 */
	public String getVoiceInfo(String packageName, String directiveType, String pagePath) throws RemoteException;
	
	public void unregisterCallback(VoiceDirectiveCallback callback) throws RemoteException ;
}
