/*
 * Builds a new SubscribeProviderImpl on each call and hands it back only as an ISubscribeProvider.
 */
package com.norlelor.video.lib.share.ifimpl.ucenter.subscribe;

import com.norlelor.video.lib.share.ifmanager.bussnessIF.ucenter.ISubscribeProvider;

public class SubscribeProviderCreator {
	public static ISubscribeProvider create() {
		return new SubscribeProviderImpl();
	}
}
