/*
 * Turns player SDK errors into a code string and checks whether that error means the user may not
 * preview or must pay to unlock. Modules 201, 202 and 203 report the server code; every other
 * module reports the numeric code.
 */
package com.norlelor.video.lib.share.ifmanager.bussnessIF.player.utils;

import com.norlelor.sdk.player.ISdkError;
import com.norlelor.video.widget.util.LogUtils;

public class ErrorUtils {
	public static String getErrorCode(ISdkError error) {
		// A null error gives an empty code rather than null.
		if (error == null) {
			return "";
		} else if (error.getModule() == 201 || error.getModule() == 203 || error.getModule() == 202) {
			// Example: module 202 returns its server code string, and module 106 with code 3003
			// returns "3003".
			return error.getServerCode();
		} else {
			return String.valueOf(error.getCode());
		}
	}
	
	public static boolean isUserCannotPreviewCode(String errorCode) {
		// Uses the same six codes as isCannotPreviewServerCode, but checks a code string that was
		// already extracted. A null code matches none of them and gives false.
		boolean ret = "Q00302".equals(errorCode)
				|| "Q00310".equals(errorCode)
				|| "Q00304".equals(errorCode)
				|| "Q00305".equals(errorCode)
				|| "Q00505".equals(errorCode)
				|| "Q00503".equals(errorCode);
		
		LogUtils.i("ErrorUtils", "isUserCannotPreviewCode " + errorCode + " ret=", ret);
		return ret;
	}
	
	public static boolean isUserPaymentUnlockCode(String errorCode){
		boolean ret = "A00000-512".equals(errorCode);
		LogUtils.i("ErrorUtils","isUserPaymentUnlockCode"+errorCode);
		return ret;
	}

    public static boolean isCannotPreviewError(ISdkError error) {
        boolean isCannotPreview = false;
        if (error == null) {
            return isCannotPreview;
        }

        // Only module 201 and module 106 with code 3003 are tested, so modules 202 and 203 always
        // give false here.
        int module = error.getModule();
        //module=201
        if (module == 201) {
            isCannotPreview = isCannotPreviewServerCode(error.getServerCode());
        }
        //module=106,code=3003
        else if (module == 106 && 3003 == error.getCode()) {
            isCannotPreview = isCannotPreviewServerCode(error.getServerCode());
        }

        return isCannotPreview;
    }

    private static boolean isCannotPreviewServerCode(String serverCode) {
        return "Q00302".equals(serverCode)
                || "Q00304".equals(serverCode)
                || "Q00305".equals(serverCode)
                || "Q00310".equals(serverCode)
                || "Q00505".equals(serverCode)
                || "Q00503".equals(serverCode);
    }
}
