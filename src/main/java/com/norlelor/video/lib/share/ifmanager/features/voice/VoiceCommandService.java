/*
 * Contract for creating voice actions: registerCommand binds a numeric action and command,
 * addCommand binds a name, each with a Runnable and a KeyWordType, and each returns an
 * AbsVoiceAction. Stub.asInterface casts a matching object or returns null.
 */
package com.norlelor.video.lib.share.ifmanager.features.voice;

import com.norlelor.tv.voice.service.AbsVoiceAction;
import com.norlelor.tv.voice.service.KeyWordType;
import com.norlelor.video.lib.share.ifmanager.IInterfaceWrapper;

public interface VoiceCommandService extends IInterfaceWrapper {

	public static abstract class Stub implements VoiceCommandService {
		public static VoiceCommandService asInterface(Object extra) {
			if (null != extra && extra instanceof VoiceCommandService) {
				return (VoiceCommandService) extra;
			}
			return null;
		}
		
		@Override
		public Object getInterface() {
			return this;
		}
	}

	public AbsVoiceAction registerCommand(int action, String command, Runnable middleWare, KeyWordType type);
	public AbsVoiceAction addCommand(String name, Runnable middleware, KeyWordType type);
}
