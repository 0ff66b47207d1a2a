/*
 * Defines the callback a voice client hands to the service, and the receiving Stub that serves it
 * over Binder. Stub attaches itself under DESCRIPTOR. For each incoming call, onTransact checks
 * the interface token, reads the arguments in the caller's order, calls the matching method on the
 * subclass and writes a no-exception marker before any result. Nullable parcelable arguments
 * arrive behind an int flag, where 0 means null, and VoiceAction is rebuilt through its CREATOR.
 */
package com.almefen.aidl;

import android.os.Binder;
import android.os.IInterface;
import android.os.ParcelFileDescriptor;

import java.util.List;

public interface VoiceDirectiveCallback extends IInterface{
	/**
	 * 当接收到一个语音指令时触发回调方法。
	 * 
	 * @param voiceAction 语音的具体信息
	 */
	void onVoiceAction(VoiceAction voiceAction);

	/**
	 * 处理结果上报
	 * 
	 * @param directiveId 命令ID
	 * @param result      处理结果
	 * @param outParcelFileDescriptor 结果数据的文件描述符
	 */
	void onDirectiveResult(String directiveId, int result, ParcelFileDescriptor outParcelFileDescriptor);

	/**
	 * 客户端注册的上下文
	 * 
	 * @return String 客户端注册的上下文
	 */
	String getRegisterClientContext();

	/**
	 *  获取客户端包名
	 */
	String getPackageName();

	/**
	 * 获取客户端当前是否想处理语音指令。
	 * 
	 * @return 为true表示客户端想处理语音指令；为false则表示客户端不需要处理语音指令。
	 */
	boolean isEnabled();
	
	/**
	 * 返回完整的支持的action列表
	 */
	List<String> getSupportedActions();  

	public static abstract class Stub extends Binder implements VoiceDirectiveCallback
	{

		public Stub()
		{
			// Lets queryLocalInterface(DESCRIPTOR) on this binder return this object, so callers
			// in the same process skip marshalling.
			this.attachInterface(this, DESCRIPTOR);
		}

		@Override
		public android.os.IBinder asBinder()
		{
			return this;
		}

		@Override
		public boolean onTransact(int code, android.os.Parcel data,
				android.os.Parcel reply, int flags) throws android.os.RemoteException
		{
			switch (code)
			{
				// The framework's descriptor query carries no interface token, so it is answered
				// without enforceInterface.
				case INTERFACE_TRANSACTION:
				{
					reply.writeString(DESCRIPTOR);
					return true;
				}
				case TRANSACTION_getRegisterClientContext:
				{
					data.enforceInterface(DESCRIPTOR);
					String _result = this.getRegisterClientContext();
					reply.writeNoException();
					reply.writeString(_result);
					return true;
				}
				case TRANSACTION_getPackageName:
				{
					data.enforceInterface(DESCRIPTOR);
					String _result = this.getPackageName();
					reply.writeNoException();
					reply.writeString(_result);
					return true;
				}
				case TRANSACTION_isEnabled:
				{
					data.enforceInterface(DESCRIPTOR);
					boolean _result = this.isEnabled();
					reply.writeNoException();
					// Booleans cross as ints: 1 for true, 0 for false.
					reply.writeInt((_result ? 1 : 0));
					return true;
				}
				case TRANSACTION_onDirectiveResult:
				{
					data.enforceInterface(DESCRIPTOR);
					java.lang.String _arg0;
					_arg0 = data.readString();
					int _arg1 = data.readInt();
					android.os.ParcelFileDescriptor _arg2=null;
					// A non-zero flag means a ParcelFileDescriptor follows; with 0 the argument
					// stays null.
					if ((0 != data.readInt()))
					{
						_arg2 = android.os.ParcelFileDescriptor.CREATOR.createFromParcel(data);
					}
					
					this.onDirectiveResult(_arg0, _arg1, _arg2);
					reply.writeNoException();
					return true;
				}
				case TRANSACTION_onVoiceAction:
				{
					data.enforceInterface(DESCRIPTOR);
					com.almefen.aidl.VoiceAction _arg0;
					if ((0 != data.readInt())) {
						_arg0 = com.almefen.aidl.VoiceAction.CREATOR.createFromParcel(data);
					}
					else {
						_arg0 = null;
					}
					this.onVoiceAction(_arg0);
					reply.writeNoException();
					return true;
				}
				case TRANSACTION_getSupportedActions:
			{
				data.enforceInterface(DESCRIPTOR);
				List<String> list = null;
				list = this.getSupportedActions();
				reply.writeNoException();
				reply.writeStringList(list);
				return true;
			}
			}
			// Codes outside this switch fall through to Binder's default handling.
			return super.onTransact(code, data, reply, flags);
		}

		private static final java.lang.String DESCRIPTOR = "com.almefen.aidl.IVoiceDirectiveCallback";
		/**
		 * The caller must send these exact codes and DESCRIPTOR; onDirectiveResult is 0 and
		 * getSupportedActions is 5.
		 */
		static final int TRANSACTION_onDirectiveResult = android.os.IBinder.FIRST_CALL_TRANSACTION + 0;
		static final int TRANSACTION_getRegisterClientContext = android.os.IBinder.FIRST_CALL_TRANSACTION + 1;
		static final int TRANSACTION_getPackageName = android.os.IBinder.FIRST_CALL_TRANSACTION + 2;
		static final int TRANSACTION_isEnabled = android.os.IBinder.FIRST_CALL_TRANSACTION + 3;
		static final int TRANSACTION_onVoiceAction = android.os.IBinder.FIRST_CALL_TRANSACTION + 4;
		static final int TRANSACTION_getSupportedActions	 = android.os.IBinder.FIRST_CALL_TRANSACTION + 5;
	}
}
