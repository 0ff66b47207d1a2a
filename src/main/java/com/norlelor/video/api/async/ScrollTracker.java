package com.norlelor.video.api.async;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/**
 * The ApiCaller that does the HTTP work: GETs the api path on each domain in turn, recording the
 * status of each failed try, and returns the first successful body. Without relayGet only the
 * first domain is tried.
 */
public class ScrollTracker extends BaseApiCaller {
	private static final int CONNECT_TIMEOUT_MS = 10 * 1000;
	private static final int READ_TIMEOUT_MS = 15 * 1000;
	private final String name;

	public ScrollTracker(String name) {
		super(name);
		this.name = name;
	}

	public ScrollTracker(String name, int maxThreadCount) {
		super(name, maxThreadCount);
		this.name = name;
	}

	public ScrollTracker(String name, int maxThreadCount, boolean delayEnabled) {
		super(name, maxThreadCount, delayEnabled);
		this.name = name;
	}

	@Override
	protected String getTag() {
		return name;
	}

	@Override
	protected String request(String urlWithoutHost, List<String> domainList, boolean relayGet, List<Integer> errorCodeOutput) {
		List<String> domains = domainList == null || domainList.isEmpty()
				? java.util.Collections.singletonList("") : domainList;
		IOException last = null;
		for (String domain : domains) {
			try {
				return get(domain + urlWithoutHost, errorCodeOutput);
			} catch (IOException e) {
				last = e;
				if (!relayGet) {
					break;
				}
			}
		}
		throw new IllegalStateException("request failed on every domain: " + urlWithoutHost, last);
	}

	private static String get(String url, List<Integer> errorCodeOutput) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			connection.setConnectTimeout(CONNECT_TIMEOUT_MS);
			connection.setReadTimeout(READ_TIMEOUT_MS);
			int code = connection.getResponseCode();
			if (code < 200 || code >= 300) {
				errorCodeOutput.add(code);
				throw new IOException("HTTP " + code + " " + url);
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
			in.close();
			return out.toString("UTF-8");
		} finally {
			connection.disconnect();
		}
	}
}
