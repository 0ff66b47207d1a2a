package com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.web;

import com.norlelor.video.lib.share.ifmanager.IInterfaceWrapper;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.web.model.WebViewDataImpl;

/**
 * What the web pages keep on the device through the JS bridge (WebBridgeHandler's native data): the
 * score transfer, the uid transfer task and the login page's focus, two strings of multi data, and
 * the page data a web page is opened with (getWebViewData, getJsonParams).
 */
public interface WebViewDataProvider extends IInterfaceWrapper {

	void setUrl(String url);
	
	/**
	 * jsonStr is a JSON object such as {"scoreTransfer":1}; its number is kept.
	 */
	void updateScoreTransfer(String jsonStr);
	
	void setFullScreen(boolean isFullScreen);

	String getUidTransferTask();

	String getLoginPageFocus();
	
	WebViewDataImpl getWebViewData();

	/**
	 * The page data of getWebViewData() as a JSON string.
	 */
	String getJsonParams();

	String getMultiDataFunction();
	
	String getEntryType();

	String getMultiDataContent();

	void setEntryType(String type);

	void setUidTransferTask(String title);

	void setShowBackButton(boolean show);
	
	String getScoreTransfer();
	void setChannelId(String channelId);

	void setLoginPageFocus(String value);
	
	public abstract class Stub implements WebViewDataProvider {
		/**
		 * Casts obj to WebViewDataProvider, or returns null when obj is null or of another type.
		 */
		public static WebViewDataProvider asInterface(Object obj) {
			if(obj == null || !(obj instanceof WebViewDataProvider)) {
				return null;
			}

			return ((WebViewDataProvider)obj);
		}

		@Override
		public Object getInterface() {
			return this;
		}
	}
}
