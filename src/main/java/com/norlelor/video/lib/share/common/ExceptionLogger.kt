/*
 * Logs a caught exception at error level under the "tryCatch" tag, using its string form.
 */
package com.norlelor.video.lib.share.common

import com.norlelor.video.widget.util.LogUtils

object ExceptionLogger {
    @JvmStatic
    fun onCatch(e: Exception) {
        LogUtils.e("tryCatch", "onCatch: $e")
    }
}
