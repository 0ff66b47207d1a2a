/*
 * Declares the calls that open the app's web windows: login, purchase, cashier, device and WeChat
 * binding, carnival votes and lottery, and concurrency. Each takes a Context and either a
 * WebIntentParams or explicit values, and returns the WebWindow it opened. Flags such as exitUser
 * or isExit, and listeners for purchase or binding results, are passed per call. The nested stub
 * supplies getInterface and a checked asInterface cast, leaving only the show methods to be
 * written.
 */
package com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.web;

import android.content.Context;

import com.norlelor.video.lib.share.ifmanager.IInterfaceWrapper;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.web.model.WebIntentParams;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.web.window.WebWindow;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.web.window.listener.BindDeviceIdListener;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.web.window.listener.PurchaseListener;

public interface IWebEntry extends IInterfaceWrapper {
	public WebWindow showLoginWindow(final Context context, final boolean exitUser, WebIntentParams param);

	public WebWindow showPurchaseWindow(final Context context, final WebIntentParams param, final boolean exitUser, PurchaseListener listener);

	public WebWindow showHalfCashierWindow(final Context context, final WebIntentParams param);

	public WebWindow showHalfCashierTvodWindow(final Context context, final WebIntentParams param);

	public WebWindow showHalfLoginWindow(final Context context, final WebIntentParams param);

	public WebWindow showHalfBindWeChatWindow(final Context context, final WebIntentParams params);

	public WebWindow showHalfCarnivalPopvoteWindow(final Context context, final WebIntentParams params);

	public WebWindow showHalfCarnivalIntvoteWindow(final Context context, final WebIntentParams params);

	public WebWindow showHalfCarnivalLotteryWindow(final Context context, final WebIntentParams params);

	/**
	 * This overload takes the QR code size and ltime as separate values instead of a
	 * WebIntentParams. isFullscreen chooses the window form, and the listener receives the binding
	 * result.
	 */
	public WebWindow showBindDeviceIdWindow(final Context context, final int qrSize, final String ltime, boolean isFullscreen, final BindDeviceIdListener listener);

	public WebWindow showBindDeviceIdWindow(final Context context, final WebIntentParams params, boolean isFullscreen, final BindDeviceIdListener listener);

	public WebWindow showConcurrentWindow(final Context context, final boolean isExit, final WebIntentParams params);

	public WebWindow showBindWeChatWindow(Context context, boolean isExit, WebIntentParams param);

	public abstract class WebEntryStub implements IWebEntry {
		/**
		 * Returns the object cast to IWebEntry, or null when it is null or does not implement the
		 * interface, so the caller must check for null.
		 */
		public static IWebEntry asInterface(Object obj) {
			if((obj == null) || !(obj instanceof IWebEntry)) {
				return null;
			}

			return ((IWebEntry)obj);
		}

		@Override
		public Object getInterface() {
			return this;
		}
	}
}
