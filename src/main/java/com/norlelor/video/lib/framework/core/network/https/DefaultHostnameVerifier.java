/*
 * A HostnameVerifier that passes each check to HttpsURLConnection's default verifier. It looks
 * that default up on every call, so a later change to the default takes effect here.
 */
package com.norlelor.video.lib.framework.core.network.https;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public class DefaultHostnameVerifier implements HostnameVerifier
{
	@Override
	public boolean verify(String hostname, SSLSession session)
	{
		return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
	}
}
