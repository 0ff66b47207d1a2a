/*
 * Returns a new ErrorCodeProvider on every create() call, exposed only as an ErrorCodeManager.
 */
package com.norlelor.video.lib.share.ifimpl.errorcode;

import com.norlelor.video.lib.share.ifmanager.bussnessIF.errorcode.ErrorCodeManager;

public class ErrorCodeProviderCreater {
	public static ErrorCodeManager create() {
		return new ErrorCodeProvider();
	}
}
