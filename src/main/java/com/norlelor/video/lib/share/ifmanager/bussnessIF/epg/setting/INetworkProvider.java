/*
 * Declares a provider that builds a GlobalDialog from a context and a string, and reports an
 * action string. The nested stub returns itself from getInterface, and asInterface casts any
 * object to the interface or returns null.
 */
package com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.setting;

import android.content.Context;

import com.norlelor.video.lib.share.common.widget.GlobalDialog;
import com.norlelor.video.lib.share.ifmanager.IInterfaceWrapper;

public interface INetworkProvider extends IInterfaceWrapper
{
	GlobalDialog makeDialogAsNetworkError(Context paramContext, String paramString);

	public static abstract class NetworkProviderStub
		implements INetworkProvider
	{
		public Object getInterface()
		{
			return this;
		}

		public static INetworkProvider asInterface(Object ipInterface)
		{
			if ((ipInterface == null) || (!(ipInterface instanceof INetworkProvider)))
			{
				return null;
			}
			return (INetworkProvider)ipInterface;
		}
	}

	public abstract String getNetworkAction();
	
}
