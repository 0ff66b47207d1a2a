/*
 * Receives the outcome of a WeChat binding check: bound, not bound, or an API failure.
 */
package com.norlelor.video.lib.share.ifimpl.ucenter.subscribe;

import com.norlelor.tvapi.tv3.ApiException;

public interface BindWechatStatusCallback {
	public void onBind();
	public void onNotBind();
	public void onException(ApiException e);
}
