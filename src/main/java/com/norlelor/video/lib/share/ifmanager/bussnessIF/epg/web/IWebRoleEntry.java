/*
 * Declares two calls that show role pages, one for VIP and one for an album. The nested stub
 * returns itself from getInterface, and its asInterface returns null for anything that does not
 * implement the interface.
 */
package com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.web;

import android.content.Context;

import com.norlelor.video.lib.share.ifmanager.IInterfaceWrapper;

public interface IWebRoleEntry extends IInterfaceWrapper {
	public void showRoleInVip(final Context context);

	public void showRoleInAlbum(final Context context);

	public abstract class WebRoleEntryStub implements IWebRoleEntry {
		public static IWebRoleEntry asInterface(Object obj) {
			if((obj == null) || !(obj instanceof IWebRoleEntry)) {
				return null;
			}

			return ((IWebRoleEntry)obj);
		}

		@Override
		public Object getInterface() {
			return this;
		}
	}
}
