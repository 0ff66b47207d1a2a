package com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.web;

import com.norlelor.video.lib.share.ifmanager.IInterfaceWrapper;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.web.model.WebViewDataImpl;

/**
 * Holds the data a web page is opened with: url, extra JSON, title, entry type and display flags.
 */
public interface WebViewDataProvider extends IInterfaceWrapper {

	void setUrl(String url);
	
	/**
	 * jsonStr is stored as a raw JSON string; getExtraData returns it the same way.
	 */
	void setExtraData(String jsonStr);
	
	void setFullScreen(boolean isFullScreen);

	String getUrl();

	String getExtraData();
	
	WebViewDataImpl getWebViewData();

	/**
	 * The page data of getWebViewData() as a JSON string.
	 */
	String getJsonParams();

	String getTitle();
	
	String getEntryType();

	String getReferer();

	void setEntryType(String type);

	void setPageTitle(String title);

	void setShowBackButton(boolean show);
	
	String getChannelId();
	void setChannelId(String channelId);

	void updateLoginPageFocus(String value);
	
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
