/*
 * Declares one call that runs a JS bridge method chosen by its int code with BridgeParams and
 * returns a String result. The nested stub returns itself from getInterface and does a
 * null-checked cast in asInterface.
 */
package com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.web;

import com.norlelor.video.lib.share.ifmanager.IInterfaceWrapper;
import com.norlelor.video.webview.data.BridgeParams;

public interface WebBridgeHandler extends IInterfaceWrapper {
	public String onBridgeExecute(int method, final BridgeParams param);

	public abstract class WebBridgeHandlerStub implements WebBridgeHandler {
		public static WebBridgeHandler asInterface(Object obj) {
			if(obj == null || !(obj instanceof WebBridgeHandler)) {
				return null;
			}

			return ((WebBridgeHandler)obj);
		}

		@Override
		public Object getInterface() {
			return this;
		}
	}
}
