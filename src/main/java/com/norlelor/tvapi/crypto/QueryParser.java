/*
 * Wraps a single URL string and looks up a query parameter by name. The lookup returns the whole
 * "name=value" pair rather than just the value. The constructor is private, so instances can only
 * be created from inside this class.
 */
package com.norlelor.tvapi.crypto;

import java.net.MalformedURLException;
import java.net.URL;

public final class QueryParser {

	private URL url = null;
	private String originalUrl = "";
	
	/**
	 * A malformed URL leaves url null, and getQueryParam then returns the original string
	 * unchanged for every name.
	 */
	private QueryParser(String inputUrl) {
		originalUrl = inputUrl;
		try {
			url = new URL(originalUrl);
		} catch (MalformedURLException e) {
			e.printStackTrace();
			url = null;
		}
	}
	
	public final String getQueryParam(String name) {
		String ret = "";
		if (url != null) {
			String query = url.getQuery();
			// a URL without a query has no parameters
			String[] pairs = query == null ? new String[0] : query.split("&");
			boolean found = false;
			for (String pair : pairs) {
				if (pair.equals(name) || pair.startsWith(name + "=")) {
					ret = pair;
					found = true;
					break;
				}
			}
			if (!found) {
				ret = name + "=";
			}
		} else {
			ret = originalUrl;
		}
		return ret;
	}
}
